/*
 * User profile Gson maps from JSON, where the key id becomes userId and user_type becomes
 * userType.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("id") var userId: String,
        @SerializedName("nickname") var nickname: String,
        @SerializedName("account") var account: String,
        @SerializedName("avatar") var avatar: String,
        @SerializedName("user_type") var userType: String
)
