package app.core.common.upload

/**
 * 上传结果回调. remoteKey is the key the file is stored under.
 */
interface UploadCallback {
    fun onUploadSuccess(localPath: String, remoteKey: String?)

    // Optional: has a body, so an implementer's super call reaches it.
    fun onUploadProgress(localPath: String, remoteKey: String?, progress: Double) {}

    fun onUploadFailure(localPath: String, remoteKey: String?, errorMessage: String?)
}
