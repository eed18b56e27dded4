/*
 * Adapts PaymentManager's result listener to a JS callback. It replies with the string "true" on
 * success and "false" on failure.
 */
package com.belvitia.fresh.ui.activity

import com.github.lzyzsd.jsbridge.CallBackFunction
import app.util.PaymentManager

/**
 * Payment callback adapter.
 */
class PayCallback(private val callback: CallBackFunction?) : PaymentManager.PaymentListener {

    override fun onPaySuccess() {
        callback!!.onCallBack(true.toString())
    }

    override fun onPayFailed() {
        callback!!.onCallBack(false.toString())
    }
}
