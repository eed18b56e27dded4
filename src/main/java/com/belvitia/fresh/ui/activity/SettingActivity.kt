/*
 * Settings screen reached through the "/mine/settings" route, with rows for about-us, version,
 * logout and account deactivation. initViews sets up the title bar, binds the rows to onClick,
 * writes a fixed version label and starts one update check. The firstCheck flag, shared across
 * checkUpdate calls, makes that startup result only mark the version row with a red dot. Later
 * checks report to the user with a toast or an UpdateDialog. Permission results are forwarded to
 * the generated permission helper.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import app.base.BaseActivity
import com.belvitia.fresh.bean.ResponseData
import com.belvitia.fresh.bean.UpdateInfo
import app.callback.ResponseCallback
import app.event.LogoutEvent
import app.network.ApiClient
import app.network.UrlConfig
import app.ui.cart.UpdateDialog
import app.util.AccountManager
import app.util.AppPreferences
import app.util.ProductUrlBuilder
import core.shop.app.util.ApiHelper

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

import permissions.dispatcher.PermissionRequest
import app.permission2.CheckUpdatePermissionsKt.checkUpdateVersionWithPermissionCheck
import app.permission2.CheckUpdatePermissionsKt.onRequestPermissionsResult

@Route(path = "/mine/settings")
class SettingActivity : BaseActivity(), View.OnClickListener {

    // The first update check only marks the version row; later checks report to the user
    private var firstCheck = true

    fun initTitleBar() {
        findViewById<TextView>(R.id.mTitle).text = "设置"
        findViewById<ImageView>(R.id.mBack).setOnClickListener {
            finish()
        }

        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        //设置电量高度
        val layoutParams = findViewById<RelativeLayout>(R.id.mTopBar).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()

        // The params are set back on the view so the changed margin is applied.
        findViewById<RelativeLayout>(R.id.mTopBar).layoutParams = layoutParams
    }


    override fun getLayoutId() = R.layout.activity_setting_layout

    override fun initViews() {
        initTitleBar()
        bindClickListeners()
        findViewById<TextView>(R.id.mVersionCode).text = "1.0.0"
        checkUpdate()
    }

    fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.mComment).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mVersionArea).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mAboutUs).setOnClickListener(this)
        findViewById<TextView>(R.id.mLoginOut).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mDeactivate).setOnClickListener(this)
    }

    fun showStoragePermissionTip() {
        ToastUtils.showLong(getString(R.string.request_permission_storage))
        PermissionUtils.launchAppDetailsSettings()
    }

    fun onStoragePermissionRefused() {
        ToastUtils.showLong(R.string.refuse_storage_permision)
    }

    /**
     * Continues the pending permission request without showing any rationale to the user.
     */
    fun onPermissionRequest(request: PermissionRequest) {
        request.proceed()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.mVersionArea -> {
                // A version tap goes through the permission-check wrapper rather than calling
                // checkUpdate directly.
                checkUpdateVersionWithPermissionCheck(this)
            }
            R.id.mAboutUs -> AccountManager.openUrl(ProductUrlBuilder.build(UrlConfig.getApiUrl("about_us")))
            R.id.mLoginOut -> {
                // The nickname is read before logout, while the account data is still present.
                LogUtils.d("当前退出用户:" + AppPreferences.getNickName())
                // Push is stopped first, then the account is cleared, then LogoutEvent tells
                // subscribers to react. This screen itself is not finished here.
                JPushInterface.stopPush(this)
                AccountManager.logout()
                EventBus.getDefault().post(LogoutEvent())
            }

            R.id.mDeactivate -> {
                startActivity(Intent(this, DeactivateActivity::class.java))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The superclass handles the result first, then the helper receives the same request code
        // and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Let the permission helper handle the result
        onRequestPermissionsResult(this, requestCode, grantResults)
    }

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // The returned Disposable is dropped, which is why CheckResult is suppressed. Stream
        // errors go to ThrowableLogger, while API-level results go through handleResponse.
        ApiClient.apiService.checkUpgrade().compose(ApiHelper.applySchedulers()).subscribe(Consumer<ResponseData<UpdateInfo>> { response ->
            ApiHelper.handleResponse(response, object : ResponseCallback<UpdateInfo> {
                override fun onSuccess(data: UpdateInfo) {
                    if (firstCheck) {
                        firstCheck = false
                        // Only the relative end drawable is set. For example, current "1.2" and
                        // newest "1.3" shows red_point, while equal versions pass 0, which clears
                        // it.
                        findViewById<TextView>(R.id.version).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                if (data.currentVersion == data.newestVersion) 0 else R.drawable.red_point, 0)
                    } else {
                        if (data.currentVersion == data.newestVersion) {
                            ToastUtils.showShort("已是最新版本")
                        } else {
                            // The second argument is the inverse of isForce, so a forced update
                            // passes false. The dialog is shown with an empty tag.
                            UpdateDialog(data.url, data.isForce.not()).show(this@SettingActivity.supportFragmentManager, "")
                        }
                    }
                }

                // API-level failures are only logged, so a manual check that fails gives the user
                // no feedback.
                override fun onFailure(error: String) {
                    LogUtils.d("检查更新失败")
                }
            })
        }, ThrowableLogger)
    }

    /**
     * A single shared instance handles transport or stream errors: it prints the stack trace, then
     * hands off to ApiHelper.handleError.
     */
    private object ThrowableLogger: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
            ApiHelper.handleError()
        }
    }
}
