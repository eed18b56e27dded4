/*
 * Bridge handler that answers every request with the fixed name "Planet Plan" and uses its input
 * only for logging.
 */
package com.belvitia.fresh.ui.activity

import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Handler for js get app name request.
 */
object GetNameHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        LogUtils.d("data=$data,appName=生鲜到家")
        // Needs a non-null callback to reply.
        function!!.onCallBack("Planet Plan")
    }
}
