/*
 * Message entry parsed by Gson, where created_time becomes a Long and url is the only field that
 * can be reassigned.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class MessageBean(@SerializedName("created_time") val createdTime: Long,
                       @SerializedName("desc")val desc: String,
                       @SerializedName("title")val title: String,
                       @SerializedName("url")var url: String) {
}
