/*
 * Bridge handler that turns the page's product JSON into a ProductBean, adds it to CartManager and
 * shows a toast. It never calls the JS callback, so the page gets no reply.
 */
package com.belvitia.fresh.ui.activity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import app.shop.core.util.CartManager

import com.belvitia.fresh.bean.ProductBean

/**
 * Handler for js add to cart request.
 */
object AddToCartHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        LogUtils.d("Js 请求添加购物车:$data")
        // Gson maps the JSON fields sent by the page onto ProductBean.
        val product = Gson().fromJson(data, ProductBean::class.java)
        CartManager.addToCart(1, product)
        ToastUtils.showShort("购物车添加成功")
    }
}
