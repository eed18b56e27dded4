/*
 * Shows the announcement list in a pull-to-refresh layout, one cursor page at a time. A refresh
 * clears cursor and sets isRefresh, so loadPage's answer replaces the list. Load more clears
 * isRefresh, so the answer is appended, and each successful answer stores the server's next cursor
 * for the following call. Tapping an item that has a url opens it with AccountManager.openUrl, and
 * onDestroy disposes the last request.
 */
package app.core.common.ui.cart

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.callback.ListCallback
import app.network.ApiClient
import app.util.AccountManager
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ListResponseData
import com.belvitia.fresh.bean.MessageBean
import com.belvitia.fresh.ui.adapter.NoticeAdapter
import com.blankj.utilcode.util.LogUtils
import core.shop.app.util.ApiHelper
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_system_message.*

/**
 * 类说明:系统消息 (the announcement list; NoticeFragment beside it shows the message list)
 */
class SystemMessageFragment : BaseFragment() {

    // The request of the latest loadPage call; onDestroy disposes it so its answer is no longer
    // delivered once the fragment is destroyed.
    private var disposable: Disposable? = null
    // Null requests the first page; each page stores the cursor the server returned.
    var cursor: String? = null
    // True when the next page replaces the list, false when it is appended.
    var isRefresh = true
    val mAdapter = NoticeAdapter(true)

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_message
    }

    override fun initViews() {
        systemRefresh.setOnRefreshListener {
            cursor = null
            isRefresh = true
            loadPage(cursor)
        }
        systemRefresh.setOnLoadMoreListener {
            isRefresh = false
            loadPage(cursor)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val message = mAdapter.data[position]
            if (!TextUtils.isEmpty(message.url)) {
                AccountManager.openUrl(message.url)
            }
        }
        mSystemRecycle.adapter = mAdapter
        mSystemRecycle.layoutManager = LinearLayoutManager(context)
        // Shown only when a refresh returns no items.
        mAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.list_empty, null))
        // Hidden until a refresh comes back empty, so it does not show before the first page
        // arrives.
        mAdapter.emptyView.visibility = View.GONE
        // Fires the refresh listener above, which loads the first page with a null cursor.
        systemRefresh.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun loadPage(cursor: String?) {
        disposable = ApiClient.apiService.getAnnouncements(cursor)
                .compose(ApiHelper.applySchedulers<ListResponseData<MessageBean>>())
                .subscribe({
                    ApiHelper.handleResponse(it, object : ListCallback<MessageBean> {
                        override fun onSuccess(data: ListData<MessageBean>) {
                            if (isRefresh) {
                                if (data.dataList.isEmpty()) {
                                    mAdapter.emptyView.visibility = View.VISIBLE
                                }
                                mAdapter.setNewData(data.dataList)
                                // The ?. skips the call when the layout view is already gone by
                                // the time the answer arrives.
                                systemRefresh?.finishRefresh()
                            } else {
                                mAdapter.addData(data.dataList)
                                systemRefresh?.finishLoadMore()
                            }
                            // Written through the outer reference because loadPage's cursor
                            // parameter shadows the field; for example, after the first page
                            // returns cursor "c1", the next load more sends "c1".
                            this@SystemMessageFragment.cursor = data.cursor
                        }

                        override fun onFailure(errorMsg: String?) {
                            LogUtils.d("拉取系统消息失败:$errorMsg")
                            // isRefresh is not checked here, so both indicators are stopped
                            // whichever one started the request.
                            systemRefresh?.finishLoadMore()
                            systemRefresh?.finishRefresh()
                        }
                    })
                }) {
                    // Errors of the request itself end up here rather than in onFailure; the
                    // indicators are stopped the same way before ApiHelper.handleError runs.
                    systemRefresh?.finishLoadMore()
                    systemRefresh?.finishRefresh()
                    it.printStackTrace()
                    ApiHelper.handleError()
                }
    }
}
