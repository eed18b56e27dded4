/*
 * Wraps one order id, which Gson reads from the JSON field order_id.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class OrderIdBean(
        @SerializedName("order_id")
        var orderId: Int
)
