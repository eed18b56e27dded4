/*
 * Splash-screen settings Gson maps from JSON, where the key url becomes actionUrl.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class SplashConfig(
        @SerializedName("can_skip")
        val canSkip: Boolean,
        @SerializedName("image_url")
        val imageUrl: String,
        @SerializedName("max_seconds")
        val maxSeconds: Int,
        @SerializedName("url")
        val actionUrl: String
)
