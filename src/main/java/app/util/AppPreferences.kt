package app.util

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.LoginInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's stored settings: the hosts and shipping fee from the server's common config, the
 * login info and the search history.
 */
object AppPreferences {

    private const val KEY_WEB_HOST = "web_host"
    private const val KEY_IMG_HOST = "img_host"
    private const val KEY_SHIPPING_FEE = "shipping_fee"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_NICK_NAME = "nick_name"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_AVATAR = "avatar"
    private const val KEY_USER_TYPE = "user_type"
    private const val KEY_SEARCH_HISTORY = "search_history"

    private val preferences: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun setWebHost(webHost: String?) {
        preferences.edit().putString(KEY_WEB_HOST, webHost).apply()
    }

    /**
     * The H5 host; until the common config has stored one, the server address setting.
     */
    fun getApiBaseUrl(): String {
        return preferences.getString(KEY_WEB_HOST, null) ?: Utils.getApp().getString(R.string.server_url)
    }

    fun setImgHost(imgHost: String?) {
        preferences.edit().putString(KEY_IMG_HOST, imgHost).apply()
    }

    /**
     * The image host; until the common config has stored one, the server address setting.
     */
    fun getImageBaseUrl(): String {
        return preferences.getString(KEY_IMG_HOST, null) ?: Utils.getApp().getString(R.string.server_url)
    }

    fun setShippingFee(shippingFee: String?) {
        preferences.edit().putString(KEY_SHIPPING_FEE, shippingFee).apply()
    }

    /**
     * The delivery (transit) fee of an order, "0" until the common config has stored one.
     */
    fun getDeliveryFee(): String {
        return preferences.getString(KEY_SHIPPING_FEE, null) ?: "0"
    }

    fun saveLoginInfo(loginInfo: LoginInfo) {
        preferences.edit()
            .putString(KEY_TOKEN, loginInfo.token)
            .putString(KEY_USER_ID, loginInfo.userId)
            .putString(KEY_NICK_NAME, loginInfo.nickname)
            .putString(KEY_ACCOUNT, loginInfo.account)
            .putString(KEY_AVATAR, loginInfo.avatar)
            .putString(KEY_USER_TYPE, loginInfo.userType)
            .apply()
    }

    fun getToken(): String? = preferences.getString(KEY_TOKEN, null)

    fun getNickName(): String? = preferences.getString(KEY_NICK_NAME, null)

    val account: String?
        get() = preferences.getString(KEY_ACCOUNT, null)

    fun getAvatar(): String? = preferences.getString(KEY_AVATAR, null)

    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    /**
     * Forgets the login info and the search history (logout, deactivation). Written at once,
     * since a relaunch may follow.
     */
    fun clear() {
        preferences.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USER_ID)
            .remove(KEY_NICK_NAME)
            .remove(KEY_ACCOUNT)
            .remove(KEY_AVATAR)
            .remove(KEY_USER_TYPE)
            .remove(KEY_SEARCH_HISTORY)
            .commit()
    }

    /**
     * Newest first; a keyword searched again moves to the front instead of repeating.
     */
    fun saveSearchHistory(keyword: String) {
        val history = getSearchHistory()
        history.remove(keyword)
        history.add(0, keyword)
        preferences.edit().putString(KEY_SEARCH_HISTORY, Gson().toJson(history)).apply()
    }

    fun getSearchHistory(): MutableList<String> {
        val json = preferences.getString(KEY_SEARCH_HISTORY, null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun clearSearchHistory() {
        preferences.edit().remove(KEY_SEARCH_HISTORY).apply()
    }
}
