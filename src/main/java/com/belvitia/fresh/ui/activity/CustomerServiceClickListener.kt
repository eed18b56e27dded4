/*
 * Click listener that opens the customer service page through AccountManager.
 */
package com.belvitia.fresh.ui.activity

import android.view.View

import app.network.UrlConfig
import app.util.AccountManager
import app.util.ProductUrlBuilder

/**
 * Customer service button click listener.
 */
object CustomerServiceClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // The API URL under the key "customer_service" is passed through ProductUrlBuilder.build
        // before it is opened.
        AccountManager.openUrl(
            ProductUrlBuilder.build(UrlConfig.getApiUrl("customer_service"))
        )
    }
}
