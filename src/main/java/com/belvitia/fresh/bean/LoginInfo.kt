/*
 * Login response mapped by Gson, where the JSON key id fills userId, user_type fills userType, and
 * the other keys keep their names.
 */
package com.belvitia.fresh.bean

import com.google.gson.annotations.SerializedName

data class LoginInfo(
    @SerializedName("token")  var token: String,
    @SerializedName("id") var userId: String,
    @SerializedName("nickname") var nickname: String,
    @SerializedName("account")  var account: String,
    @SerializedName("avatar") var avatar: String,
    @SerializedName("user_type")  var userType: String
)
