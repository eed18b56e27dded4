package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import b.g.e.b_2

import c.d.a.a.l
import c.d.a.a.o
import c.d.a.a.t

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import app.base.BaseActivity
import com.belvitia.fresh.bean.ResponseData
import com.belvitia.fresh.bean.UpdateInfo
import app.callback.ResponseCallback
import app.event.MarkerTwo
import app.network.ApiClient
import app.network.UrlConfig
import app.ui.cart.UpdateDialog
import com.belvitia.fresh.util.AccountManager
import com.belvitia.fresh.util.AppPreferences
import com.belvitia.fresh.util.ProductUrlBuilder
import com.belvitia.fresh.util.ResponseHandler

import d.a.q.d_2

import i.a.a.c_2

import j.a.a_2

@Route(path = "/mine/settings")
class SettingActivity : BaseActivity(), View.OnClickListener {

    // The first update check only marks the version row; later checks report to the user
    private var firstCheck = true

    fun initTitleBar() {
        findViewById<TextView>(R.id.mTitle).text = "设置"
        findViewById<ImageView>(R.id.mBack).setOnClickListener {
            finish()
        }

        c.d.a.a.d_2.a(this, b_2.a(this, R.color.bar_color))
        //设置电量高度
        val layoutParams = findViewById<RelativeLayout>(R.id.mTopBar).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = c.d.a.a.d_2.a()

        // The params are assigned back so the changed top margin is applied to the view.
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

    fun onStoragePermissionGranted() {
        t.a(getString(R.string.request_permission_storage))
        o.b()
    }

    fun onStoragePermissionRefused() {
        t.a(R.string.refuse_storage_permision)
    }

    fun onPermissionRequest(request: a_2) {
        request.a()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.mVersionArea -> {
                checkUpdateVersionWithPermissionCheck(this)
            }
            R.id.mAboutUs -> AccountManager.openWeb(ProductUrlBuilder.buildUrl(UrlConfig.getApiUrl("about_us")))
            R.id.mLoginOut -> {
                run {
                    l.b("当前退出用户:" + AppPreferences.getUserName())
                    JPushInterface.stopPush(this)
                    AccountManager.logout()
                    c_2.d().a(MarkerTwo())
                }
            }

            R.id.mDeactivate -> {
                startActivity(Intent(this, DeactivateActivity::class.java))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Let the permission helper handle the result
        onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * The value returned by the request chain is discarded, and this lint warning is silenced for
     * that reason.
     */
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        ApiClient.getService().checkVersion().a(ResponseHandler.ApiHelper.applySchedulers()).a(d_2<ResponseData<UpdateInfo>> { response ->
            ResponseHandler.ApiHelper.handleResponse(response, object : ResponseCallback<UpdateInfo>() {
                override fun onSuccess(data: UpdateInfo) {
                    // Only the first successful response marks the version row; taps on the
                    // version area report to the user. firstCheck is cleared only here, so if the
                    // first check fails, the next success still just marks the row.
                    if (firstCheck) {
                        firstCheck = false
                        // The red point shows whenever the two version values differ, not only
                        // when the newest is higher. An id of 0 leaves that drawable slot empty.
                        findViewById<TextView>(R.id.version).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                if (data.currentVersion == data.newestVersion) 0 else R.drawable.red_point, 0)
                    } else {
                        if (data.currentVersion == data.newestVersion) {
                            t.b("已是最新版本")
                        } else {
                            // The dialog receives the negation of isForce, not isForce itself.
                            UpdateDialog(data.url, data.isForce.not()).a(this@SettingActivity.l(), "")
                        }
                    }
                }

                override fun onFailure(error: String) {
                    l.b("检查更新失败")
                }
            })
        }, ThrowableLogger)
    }

    /**
     * Receives the Throwable handler slot of the request. It never touches firstCheck and never
     * reaches onFailure.
     */
    private object ThrowableLogger: d_2<Throwable> {
        override fun a(throwable: Throwable) {
            throwable.printStackTrace()
            ResponseHandler.ApiHelper.onRequestError()
        }
    }
}
