package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class ProductBean(
        val id: Int
        , val name: String
        , val icon: String
        , val desc: String
        , var isSelected: Boolean = true
        , var selectCount: Int = 1
        , @SerializedName("discount_price")
        val discountPrice: String
        , @SerializedName("origin_price")
        val originPrice: String
        , @SerializedName("is_deleted")
        val isDeleted: Boolean = false
        , @SerializedName("sold_out")
        val isSoldOut: Boolean = false
)
{
    /**
     * Gson builds a bean through this, so a product the server sends without a count or a
     * selection enters selected with a count of 1.
     */
    constructor() : this(0, "", "", "", discountPrice = "", originPrice = "")
}
