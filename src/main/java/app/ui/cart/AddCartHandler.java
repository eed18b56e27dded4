/*
 * Passes a page's add-to-cart bridge call to the native cart. The shared INSTANCE is registered by
 * WebFragment under the name addProductCart. A call parses the JSON payload into a ProductBean,
 * passes it to CartManager.CartStore.addToCart with 1 as the first argument, and then shows a
 * short toast.
 */
package app.ui.cart;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import app.shop.core.util.CartManager;

import com.belvitia.fresh.bean.ProductBean;

public final class AddCartHandler implements BridgeHandler {
    /**
     * The handler keeps no state, so one shared instance serves every WebFragment that registers
     * it.
     */
    public static final AddCartHandler INSTANCE = new AddCartHandler();

    @Override
    public final void handler(String data, CallBackFunction callback) {
        LogUtils.d("Js 请求添加购物车:" + data);
        ProductBean productInfo = new com.google.gson.Gson().fromJson(data, ProductBean.class);
        CartManager.CartStore.addToCart(1, productInfo);
        ToastUtils.showShort("购物车添加成功");
    }
}
