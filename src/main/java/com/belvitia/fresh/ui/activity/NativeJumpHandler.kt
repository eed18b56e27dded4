/*
 * Bridge handler that opens a URL sent by the page through AccountManager. It does nothing for
 * null or empty input and never replies.
 */
package com.belvitia.fresh.ui.activity

import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import app.util.AccountManager

/**
 * Handler for js request to jump to native page.
 */
object NativeJumpHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        if (!TextUtils.isEmpty(data)) {
            LogUtils.d("Js 请求跳转Native:$data")
            AccountManager.openUrl(data)
        }
    }
}
