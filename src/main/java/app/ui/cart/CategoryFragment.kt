/*
 * Shows a product browser built from a group of genera buttons, a radio group of categories for
 * the chosen genera, and a list of that category's products. lazyLoad starts the chain. loadGenera
 * fills the genera group and checks the first button, which calls loadCategories. showCategories
 * rebuilds the category group and checks the first category, whose listener sets selectedCategory
 * and calls loadProducts. Category lists are cached per genera id in productCategoryMap, so
 * returning to a genera skips its request. Tapping a product or the search icon opens a URL
 * through AccountManager.
 */
package app.ui.cart

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitia.fresh.R
import app.base.BaseLazyFragment
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.bean.ListResponseData
import com.belvitia.fresh.bean.ProductBean
import com.belvitia.fresh.bean.ProductCategory
import com.belvitia.fresh.bean.ProductGeneras
import app.callback.ListCallback
import app.util.AccountManager
import core.shop.app.util.ApiHelper
import app.util.ProductUrlBuilder
import app.network.ApiClient
import com.belvitia.fresh.ui.adapter.ProductAdapter
import com.belvitia.fresh.ui.cutomer.GenerasRadioButton
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseLazyFragment(), View.OnClickListener {

    // Category whose products are shown. It is null until a category is checked and is reset to
    // null each time showCategories rebuilds the group. The checked-change listener compares its
    // id so that re-checking the same category is ignored.
    private var selectedCategory: ProductCategory? = null
    // Cache of category lists keyed by genera id, filled only by a successful request. A hit in
    // loadCategories shows the list with no network call. Nothing in this class removes entries,
    // so a list stays as first loaded.
    private var productCategoryMap = HashMap<Int, List<ProductCategory>>()

    private var productAdapter = ProductAdapter()

    override fun initViews() {
        initTopLayout()
        mProductRecycle.adapter = productAdapter
        mProductRecycle.layoutManager = LinearLayoutManager(context)
        // The empty view is attached once and hidden at start. showCategories and loadProducts
        // then toggle it when a list turns out empty.
        productAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.list_empty, null))
        productAdapter.emptyView.visibility = View.GONE
        productAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // getItem's result is nullable, and a null item is ignored. Otherwise the product
                // id builds the URL that is opened.
                val item = productAdapter.getItem(position)
                item?.let {
                    AccountManager.openUrl(ProductUrlBuilder.buildProductUrl(item.id))
                }
            }
        }
        searchIcon.setOnClickListener(SearchClickListener)
    }

    @SuppressLint("CheckResult")
    override fun lazyLoad() {
        // Starts the whole load chain: genera, then the first genera's categories, then the first
        // category's products.
        loadGenera()
    }

    // Redraws the existing product rows whenever the fragment becomes visible, without reloading
    // data.
    override fun onVisibilityChanged(userVisible: Boolean) {
        if (userVisible) {
            productAdapter.notifyDataSetChanged()
        }
    }

    private fun initTopLayout() {
        val layoutParams = topLayout.layoutParams as LinearLayout.LayoutParams
        val statusBarHeight = com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
        // Pushes the top bar below the status bar by an extra 10dp, for example a 24px status bar
        // at density 3 gives 24 + 30 = 54px. The cast requires topLayout's parent to be a
        // LinearLayout.
        layoutParams.topMargin = statusBarHeight + SizeUtils.dp2px(10f)
        topLayout.layoutParams = layoutParams
    }

    @SuppressLint("CheckResult")
    private fun loadGenera() {
        ApiClient.apiService.getGeneras()
                .compose(ApiHelper.applySchedulers<ListResponseData<ProductGeneras>>())
                .subscribe(object : Consumer<ListResponseData<ProductGeneras>> {
                    override fun accept(responseData: ListResponseData<ProductGeneras>) {
                        ApiHelper.handleResponse(responseData, object : ListCallback<ProductGeneras> {
                            override fun onSuccess(data: ListData<ProductGeneras>) {
                                // Only a successful response fills the genera group. Failures and
                                // stream errors leave it empty.
                                showGenera(data.dataList)
                            }

                            override fun onFailure(errorMessage: String) {

                            }
                        })
                    }
                }, GeneraErrorHandler)
    }

    private fun showGenera(generas: List<ProductGeneras>) {
        // Index of the checked genera button, shared by every click listener created in this loop.
        // It starts at 0 because the first button is checked below. Child index i of generasGroup
        // is taken as the button for generas[i].
        var selectedIndex = 0
        for ((index, genera) in generas.withIndex()) {
            val item = GenerasRadioButton(context!!)
            item.setText(genera.name)
            item.setImage(genera.icon)
            generasGroup.addView(item, SizeUtils.dp2px(66f), ViewGroup.LayoutParams.MATCH_PARENT)
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the already checked button does nothing, so its categories aren't
                    // reloaded.
                    if (item.isChecked) {
                        return
                    }
                    item.isChecked = true
                    loadCategories(genera.id)
                    // The new button is checked before the old one is unchecked. For example,
                    // moving from index 0 to 2 checks child 2, loads its categories, unchecks
                    // child 0, then stores 2.
                    val itemView = generasGroup.getChildAt(selectedIndex) as GenerasRadioButton
                    itemView.isChecked = false
                    selectedIndex = index
                }
            })
        }
        // With no genera, nothing is checked and the category and product lists stay untouched.
        if (generas.isEmpty()) {
            return
        }
        val itemView = generasGroup.getChildAt(0) as GenerasRadioButton
        itemView.isChecked = true
        loadCategories(generas[0].id)
    }

    @SuppressLint("CheckResult")
    private fun loadCategories(generasId: Int) {
        // A cached list is shown at once. Only a miss goes to the network, and on success it fills
        // the cache before showing.
        val categories = productCategoryMap[generasId]
        if (categories != null) {
            showCategories(categories)
            return
        }
        ApiClient.apiService.getCategories(generasId)
                .compose(ApiHelper.applySchedulers<ListResponseData<ProductCategory>>())
                .subscribe(object : Consumer<ListResponseData<ProductCategory>> {
                    override fun accept(responseData: ListResponseData<ProductCategory>) {
                        ApiHelper.handleResponse(responseData, object : ListCallback<ProductCategory> {
                            override fun onSuccess(data: ListData<ProductCategory>) {
                                productCategoryMap[generasId] = data.dataList
                                showCategories(data.dataList)
                            }

                            override fun onFailure(errorMessage: String) {

                            }
                        })
                    }
                }, CategoryErrorHandler)
    }

    private fun showCategories(categories: List<ProductCategory>) {
        // The listener is removed first so that removing views and clearing the check can't call
        // it with the old categories list. It is set again after the new buttons are added.
        categoryGroup.setOnCheckedChangeListener(null)
        categoryGroup.removeAllViews()
        categoryGroup.clearCheck()
        selectedCategory = null
        // The previous category's products are cleared at once. The new ones arrive through
        // loadProducts once a category is checked.
        productAdapter.setNewData(ArrayList<ProductBean>())
        if (categories.isEmpty()) {
            productAdapter.emptyView.visibility = View.VISIBLE
            categoryGroup.visibility = View.GONE
        } else {
            productAdapter.emptyView.visibility = View.GONE
            categoryGroup.visibility = View.VISIBLE
        }
        for (category in categories) {
            val radioButton = RadioButton(context)
            // The button id is the category id, so checkedId in the listener maps straight back to
            // a category and findViewById finds its button.
            radioButton.id = category.id
            radioButton.text = category.name
            radioButton.gravity = Gravity.CENTER
            radioButton.buttonDrawable = null
            radioButton.background = null
            radioButton.setTextColor(ContextCompat.getColor(context!!, R.color.edit_text_color))
            categoryGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50f))
        }
        categoryGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Checking the category that is already selected is ignored, so its products
                // aren't requested again.
                if (selectedCategory?.id == checkedId) {
                    return
                }

                // The old selection's button goes back to a transparent background and 13sp text.
                // The new one then gets the selected background and 16sp.
                selectedCategory?.let {
                    val radioButton = group.findViewById<RadioButton>(it.id)
                    radioButton.setBackgroundResource(R.color.transparent)
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                }

                // Looks up the checked category by id. If no id matches, selectedCategory keeps
                // its previous value.
                for (category in categories) {
                    if (category.id == checkedId) {
                        selectedCategory = category
                    }
                }

                val radioButton = group.findViewById<RadioButton>(checkedId)
                radioButton.setBackgroundResource(R.drawable.category_selected_bg)
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                loadProducts()
            }

        })
        // Checking the first category fires the listener set above, which selects it and loads its
        // products. For example, categories with ids 7 and 9 lead to check(7), selectedCategory
        // becoming 7, and a product request for 7.
        if (categories.isNotEmpty()) {
            categoryGroup.check(categories[0].id)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadProducts() {
        // Does nothing while no category is selected. A successful response replaces the list and
        // shows the empty view only when it has no products.
        selectedCategory?.let {
            val categoryId = it.id
            ApiClient.apiService.getCategoryProducts(categoryId)
                    .compose(ApiHelper.applySchedulers<ListResponseData<ProductBean>>())
                    .subscribe(object : Consumer<ListResponseData<ProductBean>> {
                        override fun accept(responseData: ListResponseData<ProductBean>) {
                            ApiHelper.handleResponse(responseData, object : ListCallback<ProductBean> {
                                override fun onSuccess(data: ListData<ProductBean>) {
                                    productAdapter.setNewData(data.dataList)
                                    if (data.dataList.size == 0) {
                                        productAdapter.emptyView.visibility = View.VISIBLE
                                    } else {
                                        productAdapter.emptyView.visibility = View.GONE
                                    }
                                }

                                override fun onFailure(errorMessage: String) {

                                }
                            })
                        }
                    }, ProductErrorHandler)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun onClick(v: View) {

    }

    // Each request has its own stateless error consumer that only prints the stack trace. The list
    // that request would have filled stays as it was.
    private object CategoryErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object GeneraErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object ProductErrorHandler : Consumer<Throwable>{
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    // Opens the search page URL. It is stateless, so one object serves as the listener.
    private object SearchClickListener : View.OnClickListener{
        override fun onClick(v: View) {
            AccountManager.openUrl(ProductUrlBuilder.searchUrl())
        }

    }

}
