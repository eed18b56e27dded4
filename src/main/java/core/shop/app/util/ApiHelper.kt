package core.shop.app.util

import app.callback.EmptyCallback
import app.callback.ListCallback
import app.callback.ResponseCallback
import com.blankj.utilcode.util.ToastUtils
import com.belvitia.fresh.bean.BaseResponseData
import com.belvitia.fresh.bean.EmptyData
import com.belvitia.fresh.bean.EmptyResponseData
import com.belvitia.fresh.bean.ListResponseData
import com.belvitia.fresh.bean.ResponseData
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Response handling shared by every request: the thread switch, the dispatch by status to
 * onSuccess / onFailure, and the message for a failed request.
 */
object ApiHelper {

    /**
     * The status the server sends with a successful answer; any other status is a failure whose
     * message goes to onFailure.
     */
    const val STATUS_SUCCESS = 200

    /**
     * Requests run on the IO scheduler and results arrive on the main thread.
     */
    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> handleResponse(response: ResponseData<T>, callback: ResponseCallback<T>) {
        if (isSuccess(response)) {
            callback.onSuccess(response.data)
        } else {
            callback.onFailure(response.message ?: "")
        }
    }

    fun <T> handleResponse(response: ListResponseData<T>, callback: ListCallback<T>) {
        if (isSuccess(response)) {
            callback.onSuccess(response.data)
        } else {
            callback.onFailure(response.message ?: "")
        }
    }

    /**
     * The payload of an empty answer may be absent; onSuccess still gets an EmptyData.
     */
    fun handleResponse(response: EmptyResponseData, callback: EmptyCallback) {
        if (isSuccess(response)) {
            callback.onSuccess(response.data ?: EmptyData())
        } else {
            callback.onFailure(response.message ?: "")
        }
    }

    /**
     * For a request that failed before any answer (no network, timeout, unreadable body).
     */
    fun handleError() {
        ToastUtils.showShort("网络异常，请稍后重试")
    }

    private fun isSuccess(response: BaseResponseData): Boolean {
        return response.status == STATUS_SUCCESS
    }
}
