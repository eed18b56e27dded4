/*
 * Holds an order's id, contact and address details and its products; Gson maps the JSON field
 * address_id onto addressId.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class OrderAaginBean(
        var id: Int,
        @SerializedName("address_id")
        var addressId: Int,
        var name: String,
        var phone: String,
        var address: String,
        var products: ArrayList<OrderProductBean>
)
