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
import app.fresh.core.network.ApiManager
import app.ui.widget.GridSpacingItemDecoration
import app.fresh.core.util.AccountManager
import app.fresh.core.util.AppPreferences
import app.fresh.core.util.CartManager
import app.fresh.core.util.ProductUrlBuilder
import app.fresh.core.util.ResponseHandler
import c.d.a.a.d_2
import c.d.a.a.e_2
import c.d.a.a.f_2
import c.d.a.a.j_2
import c.d.a.a.l
import c.d.a.a.t
import c.n.a.a.k.b_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.GroupProductBean
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ProductBean
import com.belvitia.fresh.ui.adapter.RecommendProductAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/product/search")
class SearchActivity : BaseActivity() {

    // Paging cursor from the last response. Null asks for the first page, and every new search or
    // recommendation load resets it.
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
        e_2.a(cancelButton, 0.5F)
        e_2.a(clearHistory, 0.5F)
        adjustTitleBar()
        setupSearchBar()
    }


    /**
     * 调整title
     */
    private fun adjustTitleBar() {
        d_2.a(this, ContextCompat.getColor(this, R.color.white))
        val layoutParams = titleBar.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = d_2.a()
        titleBar.layoutParams = layoutParams
    }

    /**
     * 设置搜索框
     */
    private fun setupSearchBar() {
        getDrawable(R.drawable.icon_clear_input)
        searchEditText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input returns false, so the IME search action is not
                // consumed and no search runs.
                val content = searchEditText.text!!.trim().toString()
                if (TextUtils.isEmpty(content)) {
                    return@setOnEditorActionListener false
                }
                AppPreferences.saveSearchHistory(content)
                j_2.a(view)
                keyword = content
                showSearchResults()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        j_2.b(searchEditText)
        cancelButton.setOnClickListener { _: View ->
            finish()
        }
        // The cancel listener is set above this point because an empty history returns early. In
        // that case the history views are never made visible.
        val history = AppPreferences.getSearchHistory()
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
        historyTagFlow.setOnTagClickListener { v, position, parent ->
            keyword = history[position]
            showSearchResults()
            searchEditText.setText(history[position])
            return@setOnTagClickListener true
        }
        historyTagFlow.adapter = tagAdapter
        // Clears the tag views and the stored history. The history section itself stays visible.
        clearHistory.setOnClickListener { clearHistory ->
            historyTagFlow.removeAllViews()
            AppPreferences.clearSearchHistory()
        }
    }

    /**
     * 展示空状态
     */
    private fun showEmptyHint() {
        // Reached when a search's first page is empty. The list switches to recommendations, and
        // load-more is rebound to fetch recommendations instead of search results.
        showLoading()
        historyTagFlow.visibility = View.GONE
        historyLayout.visibility = View.GONE
        emptyHint.visibility = View.VISIBLE
        productRecyclerView.i(0)
        productRefresh.a(b_2 { refreshLayout ->
            firstPage = false
            loadRecommendProducts()
        })
        // Reset before the request so the first recommendation page replaces the list instead of
        // appending.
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
        // The recycler view is set up only the first time results appear. Later searches reuse it.
        if (productRefresh.visibility == View.GONE) {
            productRefresh.visibility = View.VISIBLE
            setupRecyclerView()
        } else {
            productRecyclerView.i(0)
        }
        // The load-more listener is replaced on every search, so paging follows the current mode.
        productRefresh.a(b_2 { refreshLayout ->
            firstPage = false
            searchProducts()
        })
        // Must be reset before searchProducts, or results would append to the previous keyword's
        // list.
        firstPage = true
        cursor = null
        searchProducts()
    }

    /**
     * 初始化recyclerView
     */
    private fun setupRecyclerView() {
        productRecyclerView.adapter = productAdapter
        productRecyclerView.layoutManager = GridLayoutManager(this, 2)
        productRecyclerView.a(GridSpacingItemDecoration(2,
                f_2.a(12f), f_2.a(12f), true))
        productAdapter.setOnItemClickListener { adapter, view, position ->
            val product = productAdapter.getItem(position)!!
            AccountManager.openUrl(ProductUrlBuilder.productUrl(product.id))
        }
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            val groupBean = productAdapter.getItem(position)
            if (groupBean != null) {
                // The cart stores ProductBean, so the group item's fields are copied into one and
                // added with quantity 1.
                val productBean = ProductBean(groupBean.id, groupBean.name, groupBean.icon,
                        groupBean.desc, discountPrice = groupBean.discountPrice,
                        originPrice = groupBean.originPrice)
                CartManager.addToCart(1, productBean)
                t.b("成功添加购物车")
            }
        }
    }

    /**
     * 拉取推荐商品列表
     */
    @SuppressLint("CheckResult")
    fun loadRecommendProducts() {
        val service = ApiManager.getService()
        service.getRecommends(cursor)
                .compose(ResponseHandler.rxTransformer())
                .subscribe(io.reactivex.functions.Consumer { responseData ->
                    ResponseHandler.handleList(responseData, object : ListCallback<GroupProductBean> {
                        override fun onSuccess(data: ListData<GroupProductBean>) {
                            hideLoading()
                            // The cursor is saved before branching, so the next load-more
                            // continues from this page.
                            cursor = data.cursor
                            if (firstPage) {
                                productAdapter.setNewData(data.dataList)
                                productRefresh?.d()
                            } else {
                                productAdapter.addData(data.dataList)
                                productRefresh?.b()
                            }
                        }

                        override fun onFailure(error: String) {
                            l.b("拉取数据失败!")
                            // Both finish calls run because either a refresh or a load-more may be
                            // pending.
                            productRefresh?.d()
                            productRefresh?.b()
                            hideLoading()
                        }
                    })
                }, io.reactivex.functions.Consumer {
                    it.printStackTrace()
                    hideLoading()
                    ResponseHandler.handleError()
                    productRefresh?.d()
                    productRefresh?.b()
                })
    }


    /**
     * 搜索商品列表
     */
    @SuppressLint("CheckResult")
    fun searchProducts() {
        // Nothing is requested until a keyword has been entered or picked from history.
        if (keyword == null) {
            return
        }
        val service = ApiManager.getService()
        service.searchProducts(keyword!!, cursor)
                .compose(ResponseHandler.rxTransformer())
                .subscribe(io.reactivex.functions.Consumer { responseData ->
                    ResponseHandler.handleList(responseData, object : ListCallback<GroupProductBean> {
                        override fun onSuccess(data: ListData<GroupProductBean>) {
                            hideLoading()
                            cursor = data.cursor
                            if (firstPage) {
                                // Only an empty first page switches to recommendations. An empty
                                // later page just appends nothing.
                                if (data.dataList.isEmpty()) {
                                    showEmptyHint()
                                } else {
                                    productAdapter.setNewData(data.dataList)
                                    productRefresh?.d()
                                }
                            } else {
                                productAdapter.addData(data.dataList)
                                productRefresh?.b()
                            }
                        }

                        override fun onFailure(error: String) {
                            l.b("拉取数据失败!")
                            productRefresh?.d()
                            productRefresh?.b()
                            hideLoading()
                        }
                    })
                }, io.reactivex.functions.Consumer {
                    it.printStackTrace()
                    hideLoading()
                    ResponseHandler.handleError()
                    productRefresh?.d()
                    productRefresh?.b()
                })
    }

    private fun createTagView(context: Context, tag: String) =
            TextView(context).apply {
                text = tag
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.edit_text_color))
                textSize = 12F
                val paddingSize = f_2.a(18F)
                setPadding(paddingSize, 0, paddingSize, 0)
                val heightSize = f_2.a(30f)
                height = heightSize
                setBackgroundResource(R.drawable.shape_round_gray_16dp)
            }

}
