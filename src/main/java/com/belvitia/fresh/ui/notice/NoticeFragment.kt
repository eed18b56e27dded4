/*
 * Shows a cursor-paged list of messages with pull-to-refresh and load-more. A refresh clears
 * cursor and sets isRefresh, so its response replaces the adapter data. A load-more keeps the
 * cursor, and its response is appended. Each successful response stores its cursor for the next
 * load-more, and tapping a message with a url opens it.
 */
package com.belvitia.fresh.ui.notice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitia.fresh.R
import app.base.BaseFragment
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ListResponseData
import com.belvitia.fresh.bean.MessageBean
import app.callback.ListCallback
import app.util.AccountManager
import core.shop.app.util.ApiHelper
import app.network.ApiClient
import com.belvitia.fresh.ui.adapter.NoticeAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_notice_layout.*

class NoticeFragment : BaseFragment() {

    // Holds only the latest request's subscription, since each loadPage call overwrites it.
    private var disposable: io.reactivex.disposables.Disposable? = null
    // Paging cursor from the last successful response. Null asks for the first page; refresh
    // resets it, while load-more reuses it.
    var cursor: String? = null
    // Read when a response arrives, to choose between replacing and appending the list and which
    // indicator to stop.
    var isRefresh = true
    val mAdapter = NoticeAdapter(false)

    override fun initViews() {
        initRefresh()
        initRecycler()
        // autoRefresh triggers the refresh listener, so the first page loads through the same path
        // as a pull.
        mNoticeRefresh.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            if (it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun initRefresh() {
        mNoticeRefresh.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                cursor = null
                isRefresh = true
                loadPage(cursor)
            }
        })
        mNoticeRefresh.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                isRefresh = false
                loadPage(cursor)
            }
        })
        mAdapter.setOnItemClickListener(NoticeClickListener)
    }

    private fun initRecycler() {
        mNoticeRecycleView.adapter = mAdapter
        mNoticeRecycleView.layoutManager = LinearLayoutManager(context)
        mAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.list_empty, null))
        mAdapter.emptyView.visibility = View.GONE
    }

    private fun loadPage(cursor: String?) {
        disposable = ApiClient.apiService.getMessages(cursor)
                .compose(ApiHelper.applySchedulers<ListResponseData<MessageBean>>())
                .subscribe(object : Consumer<ListResponseData<MessageBean>> {
                    override fun accept(responseData: ListResponseData<MessageBean>) {
                        ApiHelper.handleResponse(responseData, object : ListCallback<MessageBean> {
                            override fun onSuccess(data: ListData<MessageBean>) {
                                if (isRefresh) {
                                    // The empty view is shown only for an empty first page. An
                                    // empty load-more page just appends nothing.
                                    if (data.dataList.size == 0) {
                                        mAdapter.emptyView.visibility = View.VISIBLE
                                    }
                                    mAdapter.setNewData(data.dataList)
                                    // Safe calls because the synthetic view can be null if the
                                    // response arrives after the view is gone.
                                    mNoticeRefresh?.finishRefresh()
                                } else {
                                    mAdapter.addData(data.dataList)
                                    mNoticeRefresh?.finishLoadMore()
                                }
                                // Every successful page, whether refresh or load-more, stores the
                                // cursor used by the next load-more.
                                this@NoticeFragment.cursor = data.cursor
                            }

                            override fun onFailure(errorMessage: String) {
                                LogUtils.d("拉去数据失败!")
                                // Both finishLoadMore() and finishRefresh() are called on failure, whatever
                                // the value of isRefresh.
                                mNoticeRefresh?.finishLoadMore()
                                mNoticeRefresh?.finishRefresh()
                            }
                        })
                    }
                }, object : Consumer<Throwable> {
                    // Stream errors stop both indicators, print the trace and then call
                    // ApiHelper.handleError.
                    override fun accept(throwable: Throwable) {
                        mNoticeRefresh?.finishLoadMore()
                        mNoticeRefresh?.finishRefresh()
                        throwable.printStackTrace()
                        ApiHelper.handleError()
                    }
                })

    }

    private object NoticeClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The adapter's item is cast to MessageBean. A null or empty url makes the tap do
            // nothing.
            val message = adapter.data[position] as MessageBean
            if (!TextUtils.isEmpty(message.url)) {
                AccountManager.openUrl(message.url)
            }
        }
    }
}
