package app.core.common.upload

import app.callback.ResponseCallback
import app.network.ApiClient
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.QiniuToken
import com.belvitia.fresh.bean.ResponseData
import com.blankj.utilcode.util.Utils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import core.shop.app.util.ApiHelper

/**
 * 上传文件: takes an upload token from the server, then uploads the file with the Qiniu SDK to the
 * upload address (the shop server's /upload) and reports to the callback.
 */
class UploadTask(private val localPath: String, private val callback: UploadCallback) {

    fun upload() {
        ApiClient.apiService.getUploadToken()
                .compose(ApiHelper.applySchedulers<ResponseData<QiniuToken>>())
                .subscribe({
                    ApiHelper.handleResponse(it, object : ResponseCallback<QiniuToken> {
                        override fun onSuccess(response: QiniuToken) {
                            put(response)
                        }

                        override fun onFailure(errorMsg: String?) {
                            callback.onUploadFailure(localPath, null, errorMsg)
                        }
                    })
                }) {
                    it.printStackTrace()
                    callback.onUploadFailure(localPath, null, it.message)
                }
    }

    private fun put(uploadToken: QiniuToken) {
        // The server address setting, as ApiClient reads it.
        val uploadUrl = Utils.getApp().getString(R.string.server_url).trimEnd('/') + "/upload"
        // FixedZone takes the address without its scheme; useHttps picks the scheme.
        val config = Configuration.Builder()
                .zone(FixedZone(arrayOf(uploadUrl.substringAfter("://"))))
                .useHttps(uploadUrl.startsWith("https"))
                .build()
        val options = UploadOptions(null, null, false,
                UpProgressHandler { key, percent -> callback.onUploadProgress(localPath, key, percent) }, null)
        UploadManager(config).put(localPath, uploadToken.key, uploadToken.token, UpCompletionHandler { key, info, _ ->
            if (info.isOK) callback.onUploadSuccess(localPath, key)
            else callback.onUploadFailure(localPath, key, info.error)
        }, options)
    }
}
