/*
 * Lets the signed-in user change nickname and avatar. initViews fills the form from AppPreferences
 * and records the starting nickname, and the avatar area runs a permission-checked Matisse picker
 * whose single result lands in avatarUri through onActivityResult. The commit button decides what
 * changed: a nickname-only change goes straight to updateUserInfo, while a picked avatar is first
 * resolved to a file path and uploaded through UploadTask. onUploadSuccess then sends the returned
 * key with the field's nickname. A successful update saves the returned LoginInfo, sets RESULT_OK
 * and finishes.
 */
package com.belvitia.fresh.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.permission.ViewIds
import app.base.BaseActivity
import app.callback.ResponseCallback
import app.util.AppPreferences
import core.shop.app.util.ApiHelper
import app.network.DisposableManager
import app.network.ApiClient
import app.network.ImageLoader
import app.network.UrlConfig
import app.permission2.ChooseImagePermissionsKt
import app.core.common.upload.UploadCallback
import app.core.common.upload.UploadTask
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.LoginInfo
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import permissions.dispatcher.PermissionRequest

/**
 * 类说明:修改用户信息
 */
@Route(path = "/mine/edit")
class EditUserInfoActivity : BaseActivity(), UploadCallback {
    /**
     * Request code passed to Matisse in openImagePicker and checked in onActivityResult, so the
     * two uses must stay equal.
     */
    private val chooseImageRequestCode = 3
    /**
     * Image picked in this session; it stays null until the picker returns exactly one item, and a
     * non-null value is what makes saving upload an avatar.
     */
    private var avatarUri: Uri? = null
    /**
     * Nickname as loaded from AppPreferences, compared with the field on save to detect an edit
     * and to send null for an unchanged nickname.
     */
    private var originalNickName: String? = null
    /**
     * Holds the editInfo subscription so onDestroy can clear it.
     */
    private val disposables = DisposableManager()

    //图片选取
    fun openImagePicker() {
        // Allows one image only, which matches onActivityResult accepting a result list only when
        // its size is 1.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(ImageLoader())
                .forResult(chooseImageRequestCode)
    }

    //初始化标题
    private fun initTitleBar() {
        val mTitle = findViewById<TextView>(ViewIds.mTitle)
        mTitle.text = getString(R.string.user_info)
        findViewById<ImageView>(ViewIds.mBack).setOnClickListener { onBackPressed() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // The cast requires the top bar's parent to be a LinearLayout, and setting the top margin
        // to the status bar height pushes the bar down by exactly that height.
        val params = findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams = params
    }


    /**
     * Shows the storage-permission message, then opens this app's system settings page so the user
     * can grant the permission there.
     */
    fun showStoragePermissionTip() {
        ToastUtils.showLong(getString(R.string.request_permission_storage))
        PermissionUtils.launchAppDetailsSettings()
    }


    //点击事件
    private fun initClickListeners() {
        // The picker opens through the permission-checking wrapper rather than by calling
        // openImagePicker directly, so storage access is requested first.
        findViewById<LinearLayout>(ViewIds.avatarArea).setOnClickListener { ChooseImagePermissionsKt.chooseImageWithPermissionCheck(this) }
        findViewById<TextView>(ViewIds.mCommitButton).setOnClickListener { saveNickNameAndAvatar() }
        // Tapping anywhere on the container hides the keyboard opened for the nickname field.
        findViewById<LinearLayout>(ViewIds.container).setOnClickListener { KeyboardUtils.hideSoftInput(findViewById<EditText>(ViewIds.mNickName)) }
        findViewById<LinearLayout>(ViewIds.nickNameArea).setOnClickListener {
            findViewById<EditText>(ViewIds.mNickName).requestFocus()
            findViewById<EditText>(ViewIds.mNickName).isCursorVisible = true
            KeyboardUtils.showSoftInput(this)
        }
    }

    /**
     * 存储权限拒绝
     */
    fun onStoragePermissionRefused() {
        ToastUtils.showLong(R.string.refuse_storage_permision)
    }


    //设置头像和显示账户名
    private fun loadUserInfo() {
        // UrlConfig turns the stored avatar value into a full URL; with no stored avatar nothing
        // is loaded here.
        AppPreferences.getAvatar()?.let {
            val imgUrl = UrlConfig.getImageUrl(it)
            app.shop.core.util.ImageLoader.load(this, imgUrl, findViewById(ViewIds.mHead), R.drawable.default_avatar)
        }
        findViewById<TextView>(ViewIds.mAccountText).text = AppPreferences.account
        findViewById<EditText>(ViewIds.mNickName).setText(AppPreferences.getNickName())
        // Recorded after filling the field so that saveNickNameAndAvatar can tell whether the user
        // edited it.
        originalNickName = AppPreferences.getNickName()
        // Puts the cursor after the last character of the loaded nickname.
        AppPreferences.getNickName()?.let { findViewById<EditText>(ViewIds.mNickName).setSelection(it.length) }
    }

    //Uri转换路径
    private fun getRealPathFromUri(uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        var path: String? = null
        try {
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
                path = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
        } finally {
            if (cursor != null)
                cursor.close()
        }
        return path
    }

    /**
     * 进行权限请求
     */
    fun handlePermissionRequest(request: PermissionRequest) {
        // Continues the pending permission request without showing a rationale first.
        request.proceed()
    }

    /**
     * 上传头像
     */
    private fun uploadAvatar(localPath: String) {
        // This activity is the UploadTask's callback, and the loading view stays up until
        // onUploadSuccess or onUploadFailure hides it.
        showLoading()
        LogUtils.d("上传的地址:" + localPath)
        val uploadTask = UploadTask(localPath, this)
        uploadTask.upload()
    }

    /**
     * 上传单成功
     */
    override fun onUploadSuccess(localPath: String, remoteKey: String?) {
        hideLoading()
        // Sends the uploaded key together with the field's current text, so the nickname goes
        // along even when it was not edited.
        updateUserInfo(remoteKey, findViewById<EditText>(ViewIds.mNickName).text.toString())
    }

    override fun onUploadProgress(localPath: String, remoteKey: String?, progress: Double) {
        super.onUploadProgress(localPath, remoteKey, progress)
    }

    /**
     * 上传失败
     */
    override fun onUploadFailure(localPath: String, remoteKey: String?, errorMessage: String?) {
        // Posted to the UI thread because the loading view and the toast are touched here.
        runOnUiThread {
            hideLoading()
            ToastUtils.showLong(R.string.upload_failed)
            LogUtils.d("上传图片失败:localPath=$localPath,remoteKey=$remoteKey,des=$errorMessage")
        }
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo(avatar: String?, nickName: String?) {
        // Either argument may be null; saveNickNameAndAvatar passes null for the nickname when it
        // is unchanged and for the avatar when none was picked.
        showLoading()
        disposables.add(ApiClient.apiService.editInfo(avatar, nickName)
                .compose(ApiHelper.applySchedulers())
                .subscribe({
                    // handleResponse unpacks the response into onSuccess with a LoginInfo or into
                    // onFailure with a message.
                    ApiHelper.handleResponse(it, object : ResponseCallback<LoginInfo> {
                        override fun onSuccess(data: LoginInfo) {
                            hideLoading()
                            // Saving the returned info means the next loadUserInfo shows the new
                            // values, and RESULT_OK tells the caller that an update happened.
                            AppPreferences.saveLoginInfo(data)
                            ToastUtils.showShort(getString(R.string.update_user_info_success))
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFailure(error: String) {
                            // This only logs, so no message is shown to the user.
                            hideLoading()
                            LogUtils.d("更新用户信息失败:$error")
                        }
                    })
                }) {
                    // On a stream error, loading is hidden and ApiHelper.handleError reports the
                    // problem.
                    hideLoading()
                    it.printStackTrace()
                    ApiHelper.handleError()
                })

    }

    /**
     * 保存昵称和头像
     */
    private fun saveNickNameAndAvatar() {
        val nickName = findViewById<EditText>(ViewIds.mNickName).text.toString()
        val pickedAvatar = avatarUri
        // Example with loaded nickname abc: an empty field stops here with a toast. Typing xyz
        // without picking an image calls updateUserInfo(null, xyz). Picking an image uploads it
        // whatever the field holds. Leaving abc and picking nothing shows no_change_yet.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showLong(R.string.username_empty)
        } else if (pickedAvatar != null || nickName != originalNickName) {
            // Uri.EMPTY marks that no image was picked, so the next check separates the
            // nickname-only path from the upload path.
            val finalAvatar = pickedAvatar ?: Uri.EMPTY
            // finalNickName is used only on the nickname-only path; the upload path reads the
            // nickname from the field again in onUploadSuccess.
            val finalNickName = if (nickName == originalNickName) null else nickName
            if (finalAvatar == Uri.EMPTY) updateUserInfo(null, finalNickName)
            else {
                val filePath = getRealPathFromUri(finalAvatar, null, null)
                LogUtils.d("filePath=$filePath")
                if (filePath != null) {
                    uploadAvatar(filePath)
                } else throw NullPointerException()
            }
        } else ToastUtils.showLong(R.string.no_change_yet)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_user_info
    }

    override fun initViews() {
        initTitleBar()
        initClickListeners()
        loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here drops the editInfo subscription once the activity is being destroyed.
        disposables.clear()
        // fixSoftInputLeaks releases the input method's reference to this activity.
        KeyboardUtils.fixSoftInputLeaks(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with another request code, or a result that is not OK, leaves avatarUri
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == chooseImageRequestCode) {
            val result = Matisse.obtainResult(data)
            if (result.size == 1) {
                avatarUri = result[0]
                // Shows the picked image as a preview; nothing is uploaded until the commit button
                // is pressed.
                avatarUri?.let { app.shop.core.util.ImageLoader.load(this, it, findViewById(ViewIds.mHead), R.drawable.default_avatar) }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults) // NOTE: delegate the permission handling to the dispatcher
        // Hands the grant results to ChooseImagePermissionsKt, the same helper that started the
        // request from the avatar area.
        ChooseImagePermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
