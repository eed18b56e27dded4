/*
 * Builds the order confirmation screen, either from a product list passed in the intent or, when
 * none is passed, by fetching an earlier order by its "order_id" extra. renderOrderDetails
 * inflates one row per product and computes totalAmount, which is reused as the amount for both
 * order creation and payment. showAddress records addressId for submission. A confirm tap either
 * creates the order on the server and then starts payment, or, once orderId is known, goes
 * straight to payment. PaymentManager then reports back through onPaySuccess or onPayFailed.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.belvitia.fresh.R
import app.base.BaseActivity
import com.belvitia.fresh.bean.AddressBean
import com.belvitia.fresh.bean.OrderAaginBean
import com.belvitia.fresh.bean.OrderIdBean
import com.belvitia.fresh.bean.OrderProductBean
import app.callback.ResponseCallback
import app.network.ApiClient
import app.network.UrlConfig
import app.util.AccountManager
import app.util.AppPreferences
import app.shop.core.util.CartManager
import app.shop.core.util.ImageLoader
import app.util.PaymentManager
import app.shop.core.util.PriceFont
import app.util.ProductUrlBuilder
import core.shop.app.util.ApiHelper
import kotlinx.android.synthetic.main.activity_create_order.*

/**
 * 创建订单
 */
@Route(path = "/product/settle")
class CreateOrderActivity : BaseActivity(), View.OnClickListener, PaymentManager.PaymentListener {
    // Null until it is filled from the intent extra or from the reloaded order. renderOrderDetails
    // dereferences it, so it must be set before that call.
    var products: ArrayList<OrderProductBean>? = null
    // Set by route injection. Once it is non-null, a confirm tap pays this order instead of
    // creating a new one.
    @JvmField
    @Autowired(name = "order_id")
    var orderId: Int? = null
    // Only set by showAddress, from either the picked address or the reloaded order.
    private var addressId: Int? = null
    // Product subtotal plus delivery fee, set by renderOrderDetails and sent as both the order
    // amount and the payment amount.
    var totalAmount = 0f
    // Ids of the products passed in. They are removed from the cart only after the server creates
    // the order, and the list stays empty for a reloaded order.
    val productIds = arrayListOf<Int>()

    override fun getLayoutId() = R.layout.activity_create_order
    override fun initViews() {
        initTitleBar()
        products = intent.getParcelableArrayListExtra("products")
        // A missing "products" extra sends the screen down the reload path below.
        if (null != products) {
            renderOrderDetails()
            products!!.forEach {
                productIds.add(it.id)
            }
        } else {
            // No product list passed: load the products of an earlier order
            val orderId = intent.getIntExtra("order_id", -1)
            // A missing extra defaults to -1, so a zero or negative id closes the screen without
            // any request.
            if (orderId <= 0) {
                finish()
                return
            }
            loadOrderDetail(orderId)
        }
        selectAddress.setOnClickListener(this)
        confirmOrder.setOnClickListener(this)
    }

    private fun initTitleBar() {
        mTitle.text = "确认订单"
        mBack.setOnClickListener { finish() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // Pushes the top bar down by the status bar height. The cast assumes the bar sits inside a
        // RelativeLayout.
        val params = mTopBar.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        mTopBar.layoutParams = params
    }

    private fun renderOrderDetails() {
        var total = 0f
        var index = 0
        products!!.forEach {
            // Inflated with no parent, so each row's size comes from the 65dp LayoutParams passed
            // to addView.
            val productItem = LayoutInflater.from(this).inflate(R.layout.order_product_item, null)
            ImageLoader.load(this, UrlConfig.getImageUrl(it.icon), productItem.findViewById<ImageView>(R.id.productImg), null)
            val productName = productItem.findViewById<TextView>(R.id.productName)
            productName.text = it.name
            val productCount = productItem.findViewById<TextView>(R.id.productCount)
            productCount.text = String.format("x%s", it.count)
            val productPrice = productItem.findViewById<TextView>(R.id.productPrice)
            productPrice.text = String.format("￥%s", it.price)
            // The growing index keeps items in list order ahead of any children already in the
            // layout.
            productLayout.addView(productItem, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(65f)))
            // Each price is parsed to a float and multiplied by its count, e.g. 10.5 x 2 plus 3 x
            // 1 gives a subtotal of 24.
            total += it.price.toFloat() * it.count
            index++
        }
        transitFee.text = String.format("￥%s", AppPreferences.getDeliveryFee())
        totalPrice.text = String.format("￥%.2f", total)
        // The delivery fee is added once per order, not per item: with a fee of 5 the subtotal of
        // 24 becomes 29, shown as "29.00".
        totalAmount = total + AppPreferences.getDeliveryFee().toFloat()
        orderTotalPrice.typeface = PriceFont.getTypeface()
        orderTotalPrice.text = PriceFont.format(this, String.format("%.2f", totalAmount))
    }

    @SuppressLint("CheckResult")
    private fun loadOrderDetail(orderId: Int) {
        // hideLoading is only called on success. Both failure paths close the activity instead.
        showLoading()
        ApiClient.apiService.getAgainOrder(orderId)
                .compose(ApiHelper.applySchedulers())
                .subscribe({
                    ApiHelper.handleResponse(it, object : ResponseCallback<OrderAaginBean> {
                        override fun onSuccess(data: OrderAaginBean) {
                            hideLoading()
                            // The fetched products replace the list before rendering, but
                            // productIds is not filled on this path.
                            products = data.products
                            // Builds an address from the order's own fields so that showAddress
                            // can set addressId and fill the contact views.
                            showAddress(AddressBean(data.addressId, data.name, data.phone, "", data.address))
                            renderOrderDetails()
                            // Confirming needs an address id, and the reloaded order has just
                            // supplied one.
                            confirmOrder.isEnabled = true
                        }

                        override fun onFailure(error: String) {
                            finish()
                        }
                    })
                }, {
                    it.printStackTrace()
                    finish()
                })
    }

    // Called after a reload and on return from the address picker. It swaps the hint for the
    // filled address block.
    fun showAddress(addressInfo: AddressBean) {
        addressId = addressInfo.id
        addressHint.visibility = View.GONE
        addressLayout.visibility = View.VISIBLE
        contactName.text = addressInfo.name
        contactPhone.text = addressInfo.phone
        contactAddress.text = addressInfo.area + addressInfo.address
    }

    @SuppressLint("CheckResult")
    private fun submitOrder() {
        // The comment is trimmed, and an empty one is left out of the request entirely.
        val comment = editComment.text.trim().toString()
        // Serializes the full product list through Gson with its generic type, so it becomes a
        // JSON array under "products".
        val productsNode = Gson().toJsonTree(
                products, object : TypeToken<ArrayList<OrderProductBean>>() {}.type)
                .asJsonArray
        val params = JsonObject().apply {
            addProperty("address_id", addressId!!)
            // The same total shown on screen, delivery fee included.
            addProperty("amount", totalAmount)
            addProperty("transit_fee", AppPreferences.getDeliveryFee().toFloat())
            add("products", productsNode)
            if (!TextUtils.isEmpty(comment)) {
                addProperty("comment", comment)
            }
        }
        if (null == addressId) {
            return
        }
        ApiClient.apiService.createOrder(params)
                .compose(ApiHelper.applySchedulers())
                .subscribe({
                    ApiHelper.handleResponse(it, object : ResponseCallback<OrderIdBean> {
                        // Nothing is done on failure, so orderId stays null and a later tap
                        // submits the order again.
                        override fun onFailure(error: String) = Unit

                        override fun onSuccess(data: OrderIdBean) {
                            // Storing the id makes later confirm taps skip creation and retry
                            // payment for this order.
                            orderId = data.orderId
                            // The cart is cleared before payment starts, so these items leave the
                            // cart even if payment then fails.
                            CartManager.removeProducts(productIds)
                            PaymentManager.getInstance().pay(this@CreateOrderActivity, orderId!!, totalAmount.toString(), this@CreateOrderActivity)
                        }
                    })
                }, { it.printStackTrace() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current address unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Matches the request code used when AddressListActivity is opened in onClick.
            123 -> {
                val addressInfo: AddressBean = data!!.getParcelableExtra("address")
                showAddress(addressInfo)
                confirmOrder.isEnabled = true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.selectAddress -> startActivityForResult(
                    Intent(this, AddressListActivity::class.java),
                    123)
            R.id.confirmOrder -> {
                // An existing order id means the order already exists on the server, so only
                // payment is retried.
                if (null != orderId) {
                    PaymentManager.getInstance().pay(this, orderId!!, totalAmount.toString(), this)
                } else {
                    submitOrder()
                }
            }
        }
    }

    override fun onPaySuccess() {
        val intent = Intent(this, PaySuccessActivity::class.java)
        // Hands the created or injected order id to the success screen, then closes this one.
        intent.putExtra("order_id", orderId)
        startActivity(intent)
        finish()
    }

    override fun onPayFailed() {
        if (null == orderId) return
        // On failure, the order detail page for this id is opened through AccountManager and this
        // screen closes. Without an id, the screen stays open.
        AccountManager.openUrl(ProductUrlBuilder.build(UrlConfig.getApiUrl("order_detail?order_id=" + orderId)))
        finish()
    }
}
