/*
 * Product record parsed by Gson, with discount_price and origin_price mapped from snake_case keys
 * and kept as strings.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class GroupProductBean(val id: Int, val name: String, val icon: String, val desc: String,
    @SerializedName("discount_price") val discountPrice: String,@SerializedName("origin_price") val originPrice: String) {
}
