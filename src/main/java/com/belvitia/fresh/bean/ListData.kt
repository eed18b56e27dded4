/*
 * Generic page of results from Gson: the items list, a cursor string and a total count.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class ListData <T>(
    @SerializedName("items") var dataList: List<T>,
    @SerializedName("cursor")var cursor: String,
    @SerializedName("total") var total: Int)
