package com.belvitia.fresh.wxapi

import android.app.Activity
import android.os.Bundle
import app.event.WxPayCompletedEvent
import app.util.PaymentManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 类说明:微信支付结果. WeChat starts it with the payment result; the result goes to
 * PaymentManager as a WxPayCompletedEvent (errorCode 0 is paid). It has no layout.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!WXAPIFactory.createWXAPI(this, PaymentManager.wxAppId).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(WxPayCompletedEvent(resp.errCode, resp.errStr))
        finish()
    }
}
