package app.shop.core.util

import android.content.Context
import android.graphics.Typeface
import com.blankj.utilcode.util.Utils
import com.belvitia.fresh.R

/**
 * The typeface prices are drawn in (assets/fonts/price.ttf) and the price text (R.string.price).
 */
object PriceFont {

    private val priceTypeface: Typeface by lazy {
        Typeface.createFromAsset(Utils.getApp().assets, "fonts/price.ttf")
    }

    fun getTypeface(): Typeface = priceTypeface

    fun format(context: Context, price: String?): String = context.getString(R.string.price, price)
}
