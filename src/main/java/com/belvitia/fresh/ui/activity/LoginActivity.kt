/*
 * Logs a user in with a phone number and an SMS code. The first button asks the server to send a
 * code, and the second checks both fields and shows the terms dialog; the login request goes out
 * only after the user agrees. Both requests run on ApiHelper's schedulers, pass through its
 * dispatch by status, and are collected in one DisposableManager that onDestroy clears. A
 * successful login stores the login info, sets the API token, posts LoginEvent and finishes with
 * RESULT_OK.
 */
package com.belvitia.fresh.ui.activity

import android.app.Activity
import android.text.TextUtils
import app.base.BaseActivity
import app.callback.EmptyCallback
import app.callback.ResponseCallback
import app.event.LoginEvent
import app.network.ApiClient
import app.network.DisposableManager
import app.ui.widget.ProtocolDialog
import app.util.AppPreferences
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.EmptyData
import com.belvitia.fresh.bean.EmptyResponseData
import com.belvitia.fresh.bean.LoginInfo
import com.belvitia.fresh.bean.ResponseData
import com.blankj.utilcode.util.ToastUtils
import core.shop.app.util.ApiHelper
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 类说明:手机号验证码登录
 */
@Route(path = "/app/login")
class LoginActivity : BaseActivity() {
    /**
     * Collects the subscriptions of both requests so onDestroy can clear them together.
     */
    private val disposables = DisposableManager()

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        mGetVerifyCode.setOnClickListener { sendVerifyCode() }
        mPhoneLogin.setOnClickListener { loginPhone() }
    }

    /**
     * The value is trimmed, so a phone made only of spaces counts as empty in the checks below.
     */
    private fun phone() = mInputPhone.text.toString().trim()

    //发送验证码
    private fun sendVerifyCode() {
        val phone = phone()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        showLoading()
        // The purpose "login" is sent with the phone, and hideLoading runs on both the answer path
        // and the error path.
        disposables.add(ApiClient.apiService.verifyCode(phone, "login")
                .compose(ApiHelper.applySchedulers<EmptyResponseData>())
                .subscribe({
                    hideLoading()
                    // A status other than 200 reaches onFailure with the server's message, or an
                    // empty string if there was none.
                    ApiHelper.handleResponse(it, object : EmptyCallback {
                        override fun onSuccess(response: EmptyData?) {
                            ToastUtils.showShort("验证码已发送")
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtils.showShort(errorMsg)
                        }
                    })
                }) {
                    // A request that failed before any answer has no server message, so the
                    // generic network toast is shown instead.
                    hideLoading()
                    it.printStackTrace()
                    ApiHelper.handleError()
                })
    }

    //登录
    private fun loginPhone() {
        val phone = phone()
        val code = mVerifyCode.text.toString().trim()
        // The phone is checked before the code, so with both fields empty only the phone prompt
        // shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        // The terms come before the login request: Agree goes on with it, Decline stays here.
        val protocolDialog = ProtocolDialog(this)
        protocolDialog.setConfirmListener {
            protocolDialog.dismiss()
            // Sends the phone and code read when the button was clicked; edits made while the
            // dialog is open are not sent.
            requestLogin(phone, code)
        }
        protocolDialog.show()
    }

    private fun requestLogin(phone: String, code: String) {
        showLoading()
        disposables.add(ApiClient.apiService.loginPhone(phone, code)
                .compose(ApiHelper.applySchedulers<ResponseData<LoginInfo>>())
                .subscribe({
                    hideLoading()
                    ApiHelper.handleResponse(it, object : ResponseCallback<LoginInfo> {
                        override fun onSuccess(response: LoginInfo) {
                            // The login info is saved before the token is set and LoginEvent is
                            // posted, so listeners reacting to the event already find the login
                            // stored.
                            AppPreferences.saveLoginInfo(response)
                            ApiClient.setToken(response.token)
                            // The web tabs reload their pages with the token cookie.
                            EventBus.getDefault().post(LoginEvent())
                            // MainActivity moves to the tab that asked for login on RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtils.showShort(errorMsg)
                        }
                    })
                }) {
                    hideLoading()
                    it.printStackTrace()
                    ApiHelper.handleError()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the requests on destroy keeps a late answer from being handled by a closed
        // screen.
        disposables.clear()
    }
}
