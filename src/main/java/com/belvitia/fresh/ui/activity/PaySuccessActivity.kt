/*
 * Shows the payment-success screen. initViews sets up the title bar and reads order_id from the
 * launching intent, and the goDetail button opens that order's detail page through
 * AccountManager.openUrl.
 */
package com.belvitia.fresh.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.permission.ViewIds
import app.base.BaseActivity
import app.util.AccountManager
import app.util.ProductUrlBuilder
import app.network.UrlConfig
import com.blankj.utilcode.util.BarUtils
import com.belvitia.fresh.R

/**
 *类说明:支付成功页面
 */
class PaySuccessActivity : BaseActivity() {




    private fun initTitleBar() {
        findViewById<TextView>(ViewIds.mTitle).text = "支付成功"
        // Back finishes this screen directly.
        findViewById<ImageView>(ViewIds.mBack).setOnClickListener { finish() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        val params = findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams = params
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initViews() {
        initTitleBar()
        // -1 is used when the intent carries no order_id, and that value is still passed on to the
        // detail URL.
        val orderId = intent.getIntExtra("order_id",-1)

        findViewById<TextView>(ViewIds.goDetail).setOnClickListener(GoDetailClickListener(orderId))
    }

    /**
     * Captures orderId at creation. For id 42, ProductUrlBuilder builds from
     * getApiUrl("order_detail?order_id=42").
     */
    class GoDetailClickListener(val orderId: Int):View.OnClickListener {
        override fun onClick(v: View) {
            AccountManager.openUrl(ProductUrlBuilder.build(
                    UrlConfig.getApiUrl("order_detail?order_id=${orderId}")))
        }

    }


}
