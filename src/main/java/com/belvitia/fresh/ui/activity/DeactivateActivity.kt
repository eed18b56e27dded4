/*
 * Lets the user delete their account. A tap on the deactivate button opens a confirmation dialog,
 * and confirming sends the delete request. On success, stored preferences are wiped and the app
 * restarts. On either kind of failure only the loading indicator is hidden, and the error path
 * also hands off to ApiHelper.handleError.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.belvitia.fresh.R
import app.base.BaseActivity
import com.belvitia.fresh.bean.EmptyData
import app.callback.EmptyCallback
import app.network.ApiClient
import app.util.AppPreferences
import core.shop.app.util.ApiHelper
import app.ui.widget.ReleaseDialog
import kotlinx.android.synthetic.main.activity_deactivate_layout.*

/**
 * 注销账号
 */
class DeactivateActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_deactivate_layout

    override fun initViews() {
        initTitleBar()
        mDeactivate.setOnClickListener {
            showDeactivateConfirm()
        }
    }

    private fun initTitleBar() {
        mTitle.text = "注销帐号"
        mBack.setOnClickListener { finish() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // Here the top bar's parent is a LinearLayout, so its params are cast to that type before
        // the status bar height is set as the top margin.
        val params = mTopBar.layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        mTopBar.layoutParams = params
    }

    private fun showDeactivateConfirm() {
        val dialog = ReleaseDialog(this, "", "确认要注销该帐号吗?")
        // Only the confirm action sends the request, and the dialog is dismissed before it starts.
        dialog.setConfirmListener {
            dialog.dismiss()
            requestDeactivation()
        }
        dialog.show()
    }

    @SuppressLint("CheckResult")
    private fun requestDeactivation() {
        showLoading()
        ApiClient.apiService.deleteAccount()
                .compose(ApiHelper.applySchedulers())
                .subscribe({
                    ApiHelper.handleResponse(it, object : EmptyCallback {
                        override fun onSuccess(data: EmptyData) {
                            hideLoading()
                            // Preferences are cleared before the relaunch, so the restarted app
                            // reads none of the old account's stored values.
                            AppPreferences.clear()
                            AppUtils.relaunchApp()
                        }

                        override fun onFailure(error: String) {
                            hideLoading()
                        }
                    })
                }, {
                    // hideLoading runs in all three outcomes, so the indicator does not stay up
                    // once the request ends.
                    hideLoading()
                    it.printStackTrace()
                    ApiHelper.handleError()
                })
    }
}
