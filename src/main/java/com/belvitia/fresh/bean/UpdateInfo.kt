/*
 * Version-check result Gson maps from JSON; download_url becomes url, and isForce defaults to
 * false in Kotlin calls.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class UpdateInfo(
        @SerializedName("current_version") var currentVersion: String,
        @SerializedName("newest_version") var newestVersion: String,
        @SerializedName("download_url") var url: String,
        @SerializedName("force_upgrade") var isForce: Boolean = false
)
