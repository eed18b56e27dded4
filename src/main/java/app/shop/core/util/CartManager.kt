package app.shop.core.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.belvitia.fresh.bean.ProductBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The local cart, kept across restarts: each product with its count (selectCount) and whether
 * it is selected (isSelected). The beans handed out are the stored ones, so a list shown from
 * [CartStore.saveProducts] and the store change together. Java reaches it as CartManager.CartStore.
 */
class CartManager {
    companion object CartStore {

        private const val KEY_PRODUCTS = "products"

        private val preferences
            get() = Utils.getApp().getSharedPreferences("cart_store", Context.MODE_PRIVATE)

        private val products: MutableList<ProductBean> by lazy {
            val json = preferences.getString(KEY_PRODUCTS, null)
            if (json == null) ArrayList() else Gson().fromJson<ArrayList<ProductBean>>(json, object : TypeToken<ArrayList<ProductBean>>() {}.type)
        }

        /**
         * Adds count to the product's count (a new product enters selected) and returns the new count.
         */
        fun addToCart(count: Int, product: ProductBean): Int {
            val stored = find(product.id)
            val newCount: Int
            if (stored == null) {
                product.selectCount = count
                product.isSelected = true
                products.add(product)
                newCount = count
            } else {
                stored.selectCount += count
                newCount = stored.selectCount
            }
            save()
            return newCount
        }

        /**
         * 0 when the product is not in the cart.
         */
        fun getNumber(productId: Int): Int = find(productId)?.selectCount ?: 0

        /**
         * Sets the product's count; a count of 0 or less takes it out of the cart.
         */
        fun setNumber(number: Int, product: ProductBean) {
            if (number <= 0) {
                removeProduct(product.id)
                return
            }
            val stored = find(product.id)
            if (stored == null) {
                product.selectCount = number
                product.isSelected = true
                products.add(product)
            } else {
                stored.selectCount = number
            }
            save()
        }

        fun setSelected(productId: Int, selected: Boolean) {
            find(productId)?.isSelected = selected
            save()
        }

        /**
         * Ticks or unticks every product; a deleted or sold-out product stays unticked.
         */
        fun selectAll(selected: Boolean) {
            products.forEach { it.isSelected = selected && !it.isDeleted && !it.isSoldOut }
            save()
        }

        fun removeProduct(productId: Int) {
            products.removeAll { it.id == productId }
            save()
        }

        fun removeProducts(productIds: List<Int>) {
            products.removeAll { productIds.contains(it.id) }
            save()
        }

        fun getProductIds(): List<Int> = products.map { it.id }

        /**
         * Merges an answer of the server into the cart: each stored product it lists takes the
         * server's bean (names, prices, deleted and sold-out marks) with the local count and
         * selection; a deleted or sold-out product is not selected. The rest stay as they are, so
         * an answer to an earlier request drops no product added since.
         */
        fun saveProducts(serverProducts: List<ProductBean>) {
            serverProducts.forEach { product ->
                val index = products.indexOfFirst { it.id == product.id }
                if (index >= 0) {
                    product.selectCount = products[index].selectCount
                    product.isSelected = products[index].isSelected && !product.isDeleted && !product.isSoldOut
                    products[index] = product
                }
            }
            save()
        }

        private fun find(productId: Int): ProductBean? = products.firstOrNull { it.id == productId }

        private fun save() {
            preferences.edit().putString(KEY_PRODUCTS, Gson().toJson(products)).apply()
        }
    }
}
