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

        fun selectAll(selected: Boolean) {
            products.forEach { it.isSelected = selected }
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
         * Keeps the server's beans (names, prices, deleted and sold-out marks) with the local count
         * and selection; products the server no longer lists leave the cart.
         */
        fun saveProducts(serverProducts: List<ProductBean>) {
            serverProducts.forEach { product ->
                find(product.id)?.let {
                    product.selectCount = it.selectCount
                    product.isSelected = it.isSelected
                }
            }
            products.clear()
            products.addAll(serverProducts)
            save()
        }

        private fun find(productId: Int): ProductBean? = products.firstOrNull { it.id == productId }

        private fun save() {
            preferences.edit().putString(KEY_PRODUCTS, Gson().toJson(products)).apply()
        }
    }
}
