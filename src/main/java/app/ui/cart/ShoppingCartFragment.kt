/*
 * Shows the shopping cart page: cart rows refreshed from the server using the product ids held in
 * CartStore, a summary bar with select-all, total and settlement, and a paged grid of recommended
 * products below it. loadCartProducts is the entry point for cart data and is called from
 * onResume, visibility changes, lazyLoad and after a recommendation is added. It saves the server
 * answer in CartStore and hands it to showProducts, which either shows the empty state or calls
 * updateCartSummary. The recommendation grid shares a cursor and a refreshing flag across its
 * loads: true replaces the grid, false appends to it. initViews must run before any cart load,
 * because productAdapter is lateinit.
 */
package app.ui.cart

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.ViewIds
import app.base.BaseLazyFragment
import app.callback.ListCallback
import app.network.ApiClient
import app.ui.widget.GridSpacingItemDecoration
import app.util.AccountManager
import core.shop.app.util.ApiHelper
import app.util.AppPreferences
import app.shop.core.util.CartManager.CartStore
import app.shop.core.util.PriceFont
import app.util.ProductUrlBuilder
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.GroupProductBean
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ListResponseData
import com.belvitia.fresh.bean.OrderProductBean
import com.belvitia.fresh.bean.ProductBean
import com.belvitia.fresh.ui.activity.CreateOrderActivity
import com.belvitia.fresh.ui.adapter.RecommendProductAdapter
import com.belvitia.fresh.ui.adapter.ShoppingCartAdapter
import java.util.ArrayList

class ShoppingCartFragment : BaseLazyFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    override fun getLayoutId(): Int = R.layout.fragment_shopping_cart
    private lateinit var productAdapter: ShoppingCartAdapter
    private val recommendAdapter = RecommendProductAdapter()
    /**
     * Page token for the recommendation list. Null asks for the first page, and each successful
     * load replaces it with the token the server returns.
     */
    private var cursor: String? = null
    /**
     * Decides whether the next recommendation answer replaces the grid (true) or appends to it
     * (false). Only initRecommend sets it back to true, so after one load-more every later load
     * appends.
     */
    private var refreshing = true

    override fun onResume() {
        super.onResume()
        // Reloads on resume only while the page is marked visible to the user. Hidden pages load
        // through onVisibilityChanged or lazyLoad instead.
        if (userVisibleHint) {
            loadCartProducts()
        }
    }

    override fun initViews() {
        adjustTitleMargin()

        requireView().findViewById<TextView>(ViewIds.settlement).setOnClickListener(this)

        // Any item change the adapter reports recomputes select-all and the total from the whole
        // list, so the summary never depends on which row changed.
        productAdapter = ShoppingCartAdapter(object : ShoppingCartAdapter.ItemChangedListener {
            override fun onItemChanged(item: ProductBean) {
                updateCartSummary()
            }
        })
        requireView().findViewById<TextView>(ViewIds.deliveryFee).text = String.format("配送费\uffe5%s", AppPreferences.getDeliveryFee())
        requireView().findViewById<RecyclerView>(ViewIds.mProductRecycle).apply {
            isNestedScrollingEnabled = false
            adapter = productAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // The empty view is attached once and hidden here. showProducts makes it visible when
            // the cart turns out to be empty.
            productAdapter.setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.shopping_cart_empty, null))
            productAdapter.emptyView.visibility = View.GONE
        }
        requireView().findViewById<CheckBox>(ViewIds.selectAll).setOnCheckedChangeListener(this)

        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.delete -> {
                    // The id is read before remove(position), because afterwards that index points
                    // at the next row or past the end.
                    CartStore.removeProduct(productAdapter.data[position].id)
                    productAdapter.remove(position)
                    updateCartSummary()

                    // Deleting the last row switches to the empty state, which also disables
                    // select-all and settlement.
                    if (productAdapter.data.isEmpty()){
                        showProducts(mutableListOf())
                    }
                }
                R.id.productLayout -> {
                    val item = productAdapter.getItem(position) as ProductBean
                    AccountManager.openUrl(ProductUrlBuilder.buildProductUrl(item.id))
                }
            }
        }

        initRecommend()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // The pager can show this page before its view exists (MainActivity opened on the cart
        // tab); lazyLoad loads it once the view is there.
        if (view == null) return
        if (visible) loadCartProducts()
    }

    override fun lazyLoad() {
        loadCartProducts()
    }

    private fun calculateTotal(): Float {
        // Only rows that are selected, not deleted and not sold out count, each as price times
        // count. For example, 3.50 × 2 plus 1.20 × 1 gives 8.20.
        return productAdapter.data.filter { !it.isDeleted && !it.isSoldOut && it.isSelected }.fold(0f) { total, product -> total + product.discountPrice.toFloat() * product.selectCount }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Applies the choice to every stored product through CartStore, then redraws all rows.
        CartStore.selectAll(isChecked)
        productAdapter.notifyDataSetChanged()

        // Checked enables settlement and shows the delivery fee. Unchecked writes zero texts and
        // disables settlement without recomputing the total.
        if (isChecked) {
            requireView().findViewById<TextView>(ViewIds.extraDesc).text =
                String.format("另需配送费\uffe5%s", AppPreferences.getDeliveryFee())
            requireView().findViewById<TextView>(ViewIds.totalPrice).text =
                String.format("\uffe5%.2f", calculateTotal())
            requireView().findViewById<TextView>(ViewIds.settlement).isEnabled = true
        } else {
            requireView().findViewById<TextView>(ViewIds.extraDesc).text = "另需配送费\uffe50"
            requireView().findViewById<TextView>(ViewIds.totalPrice).text = "\uffe50.00"
            requireView().findViewById<TextView>(ViewIds.settlement).isEnabled = false
        }
    }

    override fun onClick(view: View?) {
        // Only the settlement button acts, and the view is asserted non-null.
        if (view!!.id == R.id.settlement) {
            val intent = Intent(requireContext(), CreateOrderActivity::class.java)
            ArrayList<OrderProductBean>().apply {
                this@ShoppingCartFragment.productAdapter.data
                    .filter { it.isSelected }
                    .forEach { productBean ->
                        add(OrderProductBean(productBean.id, productBean.name, productBean.icon,
                            productBean.selectCount, productBean.discountPrice))
                    }
                // Every selected row goes into the order in list order, with its count and
                // discount price, as a parcelable list under the key "products".
                intent.putParcelableArrayListExtra("products", this)
            }
            startActivity(intent)
        }
    }

    private fun adjustTitleMargin() {
        val titleLayoutParams = requireView().findViewById<TextView>(ViewIds.title).layoutParams as LinearLayout.LayoutParams
        // The title is moved down by the status bar height. The params must be assigned back for
        // the change to apply, and the cast requires a LinearLayout parent.
        titleLayoutParams.topMargin = BarUtils.getStatusBarHeight()
        requireView().findViewById<TextView>(ViewIds.title).layoutParams = titleLayoutParams
    }

    private fun initRecommend() {
        // Resets paging so the first load fetches page one and replaces the grid.
        refreshing = true
        cursor = null
        requireView().findViewById<RecyclerView>(ViewIds.recommendRecyclerView).apply {
            isNestedScrollingEnabled = false
            adapter = recommendAdapter
            layoutManager = GridLayoutManager(requireContext(), 2)
            // Two columns with 12dp spacing between items in both directions.
            addItemDecoration(GridSpacingItemDecoration(2, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f), true))
        }
        recommendAdapter.setOnItemClickListener { _, _, position ->
            val item = recommendAdapter.getItem(position) as GroupProductBean
            AccountManager.openUrl(ProductUrlBuilder.buildProductUrl(item.id))
        }
        // 推荐产品加入购物车
        recommendAdapter.setOnItemChildClickListener { _, _, position ->
            val groupProductBean = recommendAdapter.getItem(position)
            groupProductBean?.let {
                // The cart entry carries only id, name, icon, description and the two prices. The
                // following loadCartProducts fetches the full server data for every stored id.
                val product = ProductBean(it.id, it.name, it.icon, it.desc, discountPrice = it.discountPrice, originPrice = it.originPrice)
                CartStore.addToCart(1, product)  // 数量默认为1
                ToastUtils.showShort("成功添加购物车")

                // cartProducts 数据改变，更新界面
                loadCartProducts()
            }
        }

        // 加载下一页
        requireView().findViewById<SmartRefreshLayout>(ViewIds.productRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                // Switches to append mode before requesting the page after the stored cursor.
                setRefreshing(false)
                loadRecommendProducts()
            }
        })

        // 滑到底部时加载下一页
        requireView().findViewById<NestedScrollView>(ViewIds.scrollView).setOnScrollChangeListener { v: NestedScrollView, _, scrollY: Int, _, oldScrollY: Int ->
            val contentHeight = v.getChildAt(0).measuredHeight
            val nestScrollHeight = v.measuredHeight
            val offset = (contentHeight - nestScrollHeight)
            if (scrollY == offset) {
                if (oldScrollY < scrollY) {
                    setRefreshing(false)
                    loadRecommendProducts()
                }
            }
        }

        loadRecommendProducts()
    }

    /**
     * Public setter and getter for the flag that the load callbacks read.
     */
    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    @SuppressLint("CheckResult")
    fun loadRecommendProducts() {
        // A null cursor requests the first page; otherwise the page after the last one received.
        ApiClient.apiService.getGroupProducts(cursor)
            .compose(ApiHelper.applySchedulers())
            .subscribe({ listResponse: ListResponseData<GroupProductBean> ->
                ApiHelper.handleResponse(listResponse, object : ListCallback<GroupProductBean> {
                    override fun onSuccess(data: ListData<GroupProductBean>) {
                        hideLoading()
                        // 更新 cursor
                        cursor = data.cursor

                        // Refresh mode replaces the grid and ends the pull-to-refresh state;
                        // append mode adds rows and ends the load-more state.
                        if (isRefreshing()) {
                            recommendAdapter.setNewData(data.dataList)
                            view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishRefresh()
                        } else {
                            recommendAdapter.addData(data.dataList)
                            view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishLoadMore()
                        }
                    }

                    override fun onFailure(error: String) {
                        LogUtils.d("拉取数据失败!")
                        // Both finishRefresh() and finishLoadMore() are called on failure, covering
                        // the refresh and append branches of onSuccess.
                        view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishLoadMore()
                        hideLoading()
                    }
                })
            }, { e ->
                e.printStackTrace()
                // Stream errors, unlike API failures reported through onFailure, also call the
                // shared error handler before ending both layout states.
                hideLoading()
                ApiHelper.handleError()
                view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(ViewIds.productRefresh)?.finishLoadMore()
            })
    }

    private fun updateCartSummary() {
        // Rows that are deleted or sold out are ignored, so select-all stays checked when every
        // remaining row is selected.
        var everyProductSelected = true
        productAdapter.data.forEach {
            if (!it.isDeleted && !it.isSoldOut && !it.isSelected) {
                everyProductSelected = false
            }
        }
        // 同步全选状态时先移除监听，避免触发 onCheckedChanged
        requireView().findViewById<CheckBox>(ViewIds.selectAll).setOnCheckedChangeListener(null)
        // Removing the listener first keeps this programmatic change from calling
        // CartStore.selectAll.
        requireView().findViewById<CheckBox>(ViewIds.selectAll).isChecked = everyProductSelected
        requireView().findViewById<CheckBox>(ViewIds.selectAll).setOnCheckedChangeListener(this)
        // Re-enabled here because showProducts disables select-all in the empty state.
        requireView().findViewById<CheckBox>(ViewIds.selectAll).isEnabled = true

        val totalPrice = calculateTotal()
        // The delivery fee line is shown only when the total is above zero.
        requireView().findViewById<TextView>(ViewIds.extraDesc).text =
            if (totalPrice > 0) String.format("另需配送费\uffe5%s", AppPreferences.getDeliveryFee())
            else "另需配送费\uffe50"
        requireView().findViewById<TextView>(ViewIds.totalPrice).typeface = PriceFont.getTypeface()
        // The total is formatted to two decimals before PriceFont.format wraps it; for example,
        // 8.2 becomes "8.20".
        requireView().findViewById<TextView>(ViewIds.totalPrice).text = PriceFont.format(requireContext(), "%.2f".format(totalPrice))
        // Settlement stays disabled while nothing with a price is selected.
        requireView().findViewById<TextView>(ViewIds.settlement).isEnabled = totalPrice > 0
    }

    @SuppressLint("CheckResult")
    fun loadCartProducts() {
        // With no stored ids no request is made, and the empty state is shown at once.
        val productIds = CartStore.getProductIds()
        if (productIds.isEmpty()) {
            showProducts(mutableListOf())
            return
        }

        // doOnError runs the shared error handler before the subscriber's error branch prints the
        // stack trace.
        ApiClient.apiService.updateCart(productIds)
            .compose(ApiHelper.applySchedulers())
            .doOnError { ApiHelper.handleError() }
            .subscribe({ listResponse: ListResponseData<ProductBean> ->
                ApiHelper.handleResponse(listResponse, object : ListCallback<ProductBean> {
                    override fun onSuccess(data: ListData<ProductBean>) {
                        // Saving comes before the view check, so CartStore matches the server even
                        // when nothing is drawn.
                        CartStore.saveProducts(data.dataList)
                        // Left before the answer came: the store is kept, and there is no view to show it.
                        if (view == null) {
                            return
                        }
                        productAdapter.setNewData(data.dataList)

                        productAdapter.emptyView.visibility = View.GONE
                        // Passes the adapter's own list, so an empty server answer also leads to
                        // the empty state.
                        showProducts(productAdapter.data)
                    }

                    override fun onFailure(error: String) {
                        ToastUtils.showShort(error)
                    }
                })
            }, { e -> e.printStackTrace() })
    }

    private fun showProducts(products: MutableList<ProductBean>) {
        if (products.isEmpty()) {
            // Clears the rows, shows the empty view, hides the delivery fee and resets the
            // summary.
            productAdapter.setNewData(mutableListOf())
            productAdapter.emptyView.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.deliveryFee).visibility = View.GONE
            // The select-all listener is still attached here, so unchecking a checked box also
            // calls onCheckedChanged(false) and CartStore.selectAll(false).
            requireView().findViewById<CheckBox>(ViewIds.selectAll).isChecked = false
            requireView().findViewById<CheckBox>(ViewIds.selectAll).isEnabled = false
            requireView().findViewById<TextView>(ViewIds.extraDesc).text = "另需配送费\uffe50"
            requireView().findViewById<TextView>(ViewIds.totalPrice).text = "\uffe50.00"
            requireView().findViewById<TextView>(ViewIds.settlement).isEnabled = false
        } else {
            requireView().findViewById<TextView>(ViewIds.deliveryFee).visibility = View.VISIBLE

            // A non-empty list shows the delivery fee and recomputes the selection state and
            // total.
            updateCartSummary()
        }
    }

}
