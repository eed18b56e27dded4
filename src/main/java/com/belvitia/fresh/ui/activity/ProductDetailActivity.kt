/*
 * Shows a product page in the web view inherited from WebViewActivity, with a native cart badge
 * and add-to-cart button over it. initViews loads the detail URL for productId, shows this
 * product's stored cart count and starts an asynchronous fetch whose result fills product. The add
 * button does nothing until that fetch succeeds. productId is read in initViews, so the intent's
 * id must already be injected by then; otherwise -1 goes into both the URL and the request.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.callback.ResponseCallback
import app.network.ApiClient
import app.network.UrlConfig
import app.util.AccountManager
import app.util.AppPreferences
import app.shop.core.util.CartManager
import app.util.ProductUrlBuilder
import core.shop.app.util.ApiHelper
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.ProductBean
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_product_detail.*

/**
 * 产品详情页面
 */
@Route(path = "/product/detail")
class ProductDetailActivity : WebViewActivity() {

    //产品id
    @Autowired(name = "id")
    @JvmField
    var productId: Int = -1
    //产品实体类
    var product: ProductBean? = null
    //请求disposable
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_product_detail
    }

    override fun initViews() {
        super.initViews()
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // For productId 42 this asks UrlConfig for the API URL of "detail?id=42"; the `!!` below
        // relies on this assignment.
        webUrl = UrlConfig.getApiUrl("detail?id=${productId}")
        mWebView.loadUrl(webUrl!!)
        syncCookies()
        // Shows the count CartManager already stores for this product, before the network fetch
        // finishes.
        updateCartCount()
        loadProductDetail()
        addShoppingCart.setOnClickListener({ v ->
            if (!AppPreferences.isLoggedIn()) {
                // Guests are sent to the login URL and nothing is added.
                AccountManager.openUrl(ProductUrlBuilder.loginUrl())
                return@setOnClickListener
            }
            // product is null until loadProductDetail succeeds, so clicks before that or after a
            // failed fetch are ignored.
            product?.let {
                val count = CartManager.addToCart(1, it)
                // The badge is shown whatever count addToCart returns, unlike updateCartCount,
                // which hides it at zero.
                shoppingCartCount.text = count.toString()
                shoppingCartCount.visibility = View.VISIBLE
            }
        })
        shoppingCartIcon.setOnClickListener({ v ->
            if (!AppPreferences.isLoggedIn()) {
                AccountManager.openUrl(ProductUrlBuilder.loginUrl())
                return@setOnClickListener
            }
            AccountManager.openUrl(ProductUrlBuilder.buildUrl(3))
        })
    }

    override fun setupTopBar() {
        BarUtils.setStatusBarColor(this,
        ContextCompat.getColor(this, R.color.white))
        // The cast requires the web view's parent to be a ConstraintLayout; a top margin of one
        // status-bar height keeps the page below the white status bar.
        val layoutParams = mWebView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        mWebView.layoutParams = layoutParams
    }

    /**
     * 拉取产品详情
     */
    @SuppressLint("CheckResult")
    private fun loadProductDetail() {
        // Every outcome below (success, failure or stream error) calls hideLoading to close this.
        showLoading()
        val observable = ApiClient.apiService.getProductDetail(productId)
        // Kept so onDestroy can cancel a request still in flight.
        disposable = observable
                .compose(ApiHelper.applySchedulers())
                .subscribe(Consumer { responseData ->
                    ApiHelper.handleResponse(responseData, object : ResponseCallback<ProductBean> {
                        override fun onSuccess(data: ProductBean) {
                            LogUtils.d("获取商品详情成功")
                            hideLoading()
                            product = data
                        }

                        override fun onFailure(error: String) {
                            hideLoading()
                            // Failure is only logged, and product stays null.
                            LogUtils.d("error=" + error)
                        }
                    })
                }, Consumer {
                    hideLoading()
                    it.printStackTrace()
                    ApiHelper.handleError()
                })
    }

    /**
     * 更新购物车角标
     */
    private fun updateCartCount() {
        // A count of 0 hides the badge; a count of 3 shows it with "3".
        val count = CartManager.getNumber(productId)
        shoppingCartCount.visibility = if (count == 0) View.GONE else View.VISIBLE
        shoppingCartCount.text = count.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a subscription that exists and is still active is disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
