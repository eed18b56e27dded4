/*
 * Provides a product search screen. On entry it focuses the search field and shows saved search
 * history as tappable tags. Submitting a keyword from the keyboard, or tapping a tag, sets keyword
 * and calls showSearchResults, which resets paging and fetches the first page through
 * searchProducts. Load-more on productRefresh fetches later pages with the cursor from the
 * previous response. If the first search page is empty, showEmptyHint switches load-more to
 * loadRecommendProducts, so the same list and adapter show recommendations instead. keyword,
 * cursor and firstPage are shared between the load-more listeners and the response callbacks.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import app.callback.ListCallback
import app.network.ApiClient
import app.ui.widget.GridSpacingItemDecoration
import app.util.AccountManager
import app.util.AppPreferences
import app.shop.core.util.CartManager
import app.util.ProductUrlBuilder
import core.shop.app.util.ApiHelper
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.GroupProductBean
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ProductBean
import com.belvitia.fresh.ui.adapter.RecommendProductAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/product/search")
class SearchActivity : BaseActivity() {

    // Reset to null before each first-page request and replaced by data.cursor after each
    // successful page, so the next load-more continues from where the last page ended.
    private var cursor: String? = null
    //搜索关键词
    private var keyword: String? = null
    //推荐商品列表适配器
    private val productAdapter = RecommendProductAdapter()
    //是否是第一页
    var firstPage = true


    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
        // Both buttons drop to half opacity while pressed.
        ClickUtils.applyPressedViewAlpha(cancelButton, 0.5F)
        ClickUtils.applyPressedViewAlpha(clearHistory, 0.5F)
        adjustTitleBar()
        setupSearchBar()
    }


    /**
     * 调整title
     */
    private fun adjustTitleBar() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // The cast requires titleBar's parent to be a LinearLayout; the top margin pushes the bar
        // below the white status bar.
        val layoutParams = titleBar.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        titleBar.layoutParams = layoutParams
    }

    /**
     * 设置搜索框
     */
    private fun setupSearchBar() {
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the system.
        searchEditText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Input is trimmed, so "  milk " searches "milk"; blank input returns false and
                // starts no search.
                val content = searchEditText.text!!.trim().toString()
                if (TextUtils.isEmpty(content)) {
                    return@setOnEditorActionListener false
                }
                // Only searches typed here are saved; tapping a history tag does not save again.
                AppPreferences.saveSearchHistory(content)
                KeyboardUtils.hideSoftInput(view)
                keyword = content
                showSearchResults()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The keyboard opens as soon as the screen starts.
        KeyboardUtils.showSoftInput(searchEditText)
        cancelButton.setOnClickListener { _: View ->
            finish()
        }
        val history = AppPreferences.getSearchHistory()
        // With no history the method returns here, so the history views keep their layout
        // visibility and clearHistory gets no click listener.
        if (history.isEmpty()) {
            return
        }
        historyLayout.visibility = View.VISIBLE
        historyTagFlow.visibility = View.VISIBLE
        val tagAdapter = object : TagAdapter<String>(history) {
            override fun getView(parent: FlowLayout?, position: Int, item: String): View {
                return createTagView(this@SearchActivity, item)
            }
        }
        // Uses the history list captured above: it sets keyword and starts the search, then shows
        // the tag text in the field.
        historyTagFlow.setOnTagClickListener { v, position, parent ->
            keyword = history[position]
            showSearchResults()
            searchEditText.setText(history[position])
            return@setOnTagClickListener true
        }
        historyTagFlow.adapter = tagAdapter
        clearHistory.setOnClickListener {
            // Removes the shown tags as well as the stored history.
            historyTagFlow.removeAllViews()
            AppPreferences.clearSearchHistory()
        }
    }

    /**
     * 展示空状态
     */
    private fun showEmptyHint() {
        // Called from searchProducts when the first result page is empty. It reopens the loading
        // indicator, because searchProducts' onSuccess has just hidden it. It also replaces the
        // load-more listener so later pages come from loadRecommendProducts.
        showLoading()
        historyTagFlow.visibility = View.GONE
        historyLayout.visibility = View.GONE
        emptyHint.visibility = View.VISIBLE
        productRecyclerView.scrollToPosition(0)
        productRefresh.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout ->
            firstPage = false
            loadRecommendProducts()
        })
        // Resets paging so the first recommendation page replaces whatever the list held via
        // setNewData.
        firstPage = true
        cursor = null
        loadRecommendProducts()
    }

    /**
     * 展示搜索结果
     */
    private fun showSearchResults() {
        showLoading()
        historyTagFlow.visibility = View.GONE
        historyLayout.visibility = View.GONE
        emptyHint.visibility = View.GONE
        // setupRecyclerView runs only while the list is still hidden, so the adapter and item
        // decoration are attached once; later searches just scroll back to the top.
        if (productRefresh.visibility == View.GONE) {
            productRefresh.visibility = View.VISIBLE
            setupRecyclerView()
        } else {
            productRecyclerView.scrollToPosition(0)
        }
        // Replacing the listener also undoes a switch to recommendations made by an earlier
        // showEmptyHint.
        productRefresh.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout ->
            firstPage = false
            searchProducts()
        })
        // Resets paging; the cursor is null, so searchProducts asks for the first page.
        firstPage = true
        cursor = null
        searchProducts()
    }

    /**
     * 初始化recyclerView
     */
    private fun setupRecyclerView() {
        productRecyclerView.adapter = productAdapter
        // Two columns with 12dp spacing.
        productRecyclerView.layoutManager = GridLayoutManager(this, 2)
        productRecyclerView.addItemDecoration(GridSpacingItemDecoration(2,
                SizeUtils.dp2px(12f), SizeUtils.dp2px(12f), true))
        productAdapter.setOnItemClickListener { adapter, view, position ->
            val product = productAdapter.getItem(position)!!
            AccountManager.openUrl(ProductUrlBuilder.buildProductUrl(product.id))
        }
        // Converts the GroupProductBean into a ProductBean (id, name, icon, desc and both prices)
        // and adds one of it to the cart.
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            val groupBean = productAdapter.getItem(position)
            if (groupBean != null) {
                val productBean = ProductBean(groupBean.id, groupBean.name, groupBean.icon,
                        groupBean.desc, discountPrice = groupBean.discountPrice,
                        originPrice = groupBean.originPrice)
                CartManager.addToCart(1, productBean)
                ToastUtils.showShort("成功添加购物车")
            }
        }
    }

    /**
     * 拉取推荐商品列表
     */
    @SuppressLint("CheckResult")
    fun loadRecommendProducts() {
        val service = ApiClient.apiService
        service.getRecommends(cursor)
                .compose(ApiHelper.applySchedulers())
                .subscribe(Consumer { responseData ->
                    ApiHelper.handleResponse(responseData, object : ListCallback<GroupProductBean> {
                        override fun onSuccess(data: ListData<GroupProductBean>) {
                            hideLoading()
                            // The cursor is stored before the branch, so both the first page and
                            // later pages advance paging.
                            cursor = data.cursor
                            // firstPage true replaces the list and ends the refresh indicator;
                            // false appends the page and ends load-more.
                            if (firstPage) {
                                productAdapter.setNewData(data.dataList)
                                productRefresh?.finishRefresh()
                            } else {
                                productAdapter.addData(data.dataList)
                                productRefresh?.finishLoadMore()
                            }
                        }

                        override fun onFailure(error: String) {
                            LogUtils.d("拉取数据失败!")
                            // Both indicators are finished, so whichever one is running stops.
                            productRefresh?.finishRefresh()
                            productRefresh?.finishLoadMore()
                            hideLoading()
                        }
                    })
                }, Consumer {
                    it.printStackTrace()
                    hideLoading()
                    ApiHelper.handleError()
                    productRefresh?.finishRefresh()
                    productRefresh?.finishLoadMore()
                })
    }


    /**
     * 搜索商品列表
     */
    @SuppressLint("CheckResult")
    fun searchProducts() {
        // Returns without a request, and without hiding any loading indicator, when no keyword is
        // set.
        if (keyword == null) {
            return
        }
        val service = ApiClient.apiService
        service.searchProducts(keyword!!, cursor)
                .compose(ApiHelper.applySchedulers())
                .subscribe(Consumer { responseData ->
                    ApiHelper.handleResponse(responseData, object : ListCallback<GroupProductBean> {
                        override fun onSuccess(data: ListData<GroupProductBean>) {
                            hideLoading()
                            cursor = data.cursor
                            if (firstPage) {
                                // An empty first page hands over to showEmptyHint; that call's
                                // recommendation request then finishes the refresh indicator
                                // itself.
                                if (data.dataList.isEmpty()) {
                                    showEmptyHint()
                                } else {
                                    productAdapter.setNewData(data.dataList)
                                    productRefresh?.finishRefresh()
                                }
                            } else {
                                // Later pages are appended as returned, even when empty.
                                productAdapter.addData(data.dataList)
                                productRefresh?.finishLoadMore()
                            }
                        }

                        override fun onFailure(error: String) {
                            LogUtils.d("拉取数据失败!")
                            productRefresh?.finishRefresh()
                            productRefresh?.finishLoadMore()
                            hideLoading()
                        }
                    })
                }, Consumer {
                    it.printStackTrace()
                    hideLoading()
                    ApiHelper.handleError()
                    productRefresh?.finishRefresh()
                    productRefresh?.finishLoadMore()
                })
    }

    // Builds one history tag: centered 12sp text, 18dp horizontal padding, 30dp height and a
    // rounded gray background.
    private fun createTagView(context: Context, tag: String) =
            TextView(context).apply {
                text = tag
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.edit_text_color))
                textSize = 12F
                val paddingSize = SizeUtils.dp2px(18F)
                setPadding(paddingSize, 0, paddingSize, 0)
                height = SizeUtils.dp2px(30f)
                setBackgroundResource(R.drawable.shape_round_gray_16dp)
            }

}
