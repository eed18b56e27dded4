package app.util

import android.app.Activity
import app.callback.ResponseCallback
import app.event.WxPayCompletedEvent
import app.network.ApiClient
import app.ui.widget.PaymentDialog
import com.alipay.sdk.app.PayTask
import com.belvitia.fresh.bean.AliPayResult
import com.belvitia.fresh.bean.PayProofBean
import com.belvitia.fresh.bean.ResponseData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.shop.app.util.ApiHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付: PaymentDialog picks the method ("wx" or "ali"), start_pay gives the proof for the order,
 * and the proof goes to that pay service; the result reaches the listener.
 */
class PaymentManager private constructor() {

    interface PaymentListener {
        fun onPaySuccess()

        fun onPayFailed()
    }

    // The listener of the WeChat payment waiting for WXPayEntryActivity's result.
    private var wxListener: PaymentListener? = null

    fun pay(activity: Activity, orderId: Int, amount: String, listener: PaymentListener) {
        PaymentDialog(activity, amount.toFloat(), PaymentDialog.PaymentListener { method ->
            startPay(activity, orderId, method, listener)
        }).show()
    }

    private fun startPay(activity: Activity, orderId: Int, method: String, listener: PaymentListener) {
        ApiClient.apiService.startPay(orderId, method)
                .compose(ApiHelper.applySchedulers<ResponseData<PayProofBean>>())
                .subscribe({
                    ApiHelper.handleResponse(it, object : ResponseCallback<PayProofBean> {
                        override fun onSuccess(response: PayProofBean) {
                            if (method == "wx") wxPay(activity, response.proof, listener)
                            else aliPay(activity, response.proof, listener)
                        }

                        override fun onFailure(errorMsg: String?) {
                            listener.onPayFailed()
                        }
                    })
                }) {
                    it.printStackTrace()
                    ApiHelper.handleError()
                    listener.onPayFailed()
                }
    }

    // The WeChat proof is the JSON of the app pay request.
    private fun wxPay(activity: Activity, proof: String, listener: PaymentListener) {
        val json = Gson().fromJson(proof, JsonObject::class.java)
        val req = PayReq()
        req.appId = json.get("appid").asString
        req.partnerId = json.get("partnerid").asString
        req.prepayId = json.get("prepayid").asString
        req.nonceStr = json.get("noncestr").asString
        req.timeStamp = json.get("timestamp").asString
        req.packageValue = json.get("package").asString
        req.sign = json.get("sign").asString
        wxAppId = req.appId
        // WeChat answers only an app id registered with it.
        val api = WXAPIFactory.createWXAPI(activity, req.appId)
        api.registerApp(req.appId)
        // False when WeChat is not installed: the payment fails at once.
        if (api.sendReq(req)) {
            wxListener = listener
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        } else {
            listener.onPayFailed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayCompleted(event: WxPayCompletedEvent) {
        EventBus.getDefault().unregister(this)
        val listener = wxListener ?: return
        wxListener = null
        if (event.errorCode == BaseResp.ErrCode.ERR_OK) listener.onPaySuccess() else listener.onPayFailed()
    }

    // The Alipay proof is the order info string; PayTask blocks, so it runs on an io thread.
    private fun aliPay(activity: Activity, proof: String, listener: PaymentListener) {
        Observable.fromCallable { PayTask(activity).pay(proof, true) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (AliPayResult(it).resultStatus == "9000") listener.onPaySuccess() else listener.onPayFailed()
                }) {
                    it.printStackTrace()
                    listener.onPayFailed()
                }
    }

    companion object {
        private val instance = PaymentManager()

        // The app id of the last WeChat payment, for WXPayEntryActivity's IWXAPI.
        @JvmStatic
        var wxAppId: String? = null

        @JvmStatic
        fun getInstance(): PaymentManager = instance
    }
}
