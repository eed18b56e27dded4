package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import app.network.ApiClient
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils

/**
 * Opens the app's urls (see [ProductUrlBuilder]) and ends the login.
 */
object AccountManager {

    /**
     * Query parameters whose target reads an int: MainActivity's tab_position, ProductDetailActivity's
     * id, CreateOrderActivity's order_id. WebViewActivity's is_splash is a boolean; the rest are strings.
     */
    private val intParams = setOf("tab_position", "id", "order_id")

    /**
     * An http(s) address opens in WebViewActivity; a native route ("/group/name?key=value") opens
     * its screen with the query as extras, started from the top activity.
     * The green channel skips ARouter's interceptor service: ARouter.init looks it up before
     * MainApplication registers ARouter's own route group, so it stays null (the app has no
     * interceptors).
     */
    fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        val context = ActivityUtils.getTopActivity()
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ARouter.getInstance().build("/app/webview").withString("web_url", url).greenChannel().navigation(context)
        } else if (url.startsWith("/")) {
            val uri = Uri.parse(url)
            val postcard = ARouter.getInstance().build(uri.path).greenChannel()
            for (name in uri.queryParameterNames) {
                val value = uri.getQueryParameter(name) ?: continue
                when {
                    name in intParams -> postcard.withInt(name, value.toInt())
                    name == "is_splash" -> postcard.withBoolean(name, value.toBoolean())
                    else -> postcard.withString(name, value)
                }
            }
            postcard.navigation(context)
        }
    }

    /**
     * Forgets the stored login, stops sending the token and drops the web views' cookies.
     */
    fun logout() {
        AppPreferences.clear()
        ApiClient.setToken(null)
        CookieManager.getInstance().removeAllCookie()
    }

    fun copyToClipboard(text: String) {
        val clipboard = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
