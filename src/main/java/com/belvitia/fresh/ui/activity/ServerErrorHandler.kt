/*
 * Bridge handler for error codes reported by the page. Only the exact code "1004" acts: it clears
 * AppPreferences and, one second later, has LogoutRunnable relaunch the app.
 */
package com.belvitia.fresh.ui.activity

import android.os.Handler
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import app.util.AppPreferences

/**
 * Handler for server error codes.
 */
object ServerErrorHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        if (!TextUtils.isEmpty(data)) {
            LogUtils.d("H5服务器错误码=$data")
            if ("1004" == data) {
                AppPreferences.clear()
                // Handler() posts to the calling thread's Looper, so this must run on a thread
                // that has one.
                Handler().postDelayed(LogoutRunnable, 1000)
            }
        }
    }
}
