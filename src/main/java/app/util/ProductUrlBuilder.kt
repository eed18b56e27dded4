package app.util

import android.net.Uri

/**
 * The urls the app opens with [AccountManager.openUrl]: native routes (the paths of the screens'
 * @Route, their query the screens' @Autowired names) and H5 addresses wrapped in the web view route.
 */
object ProductUrlBuilder {

    /**
     * The main screen on a tab: 0 to 4 are Home, Category, Discovery, Cart and Mine; no argument
     * gives the Home tab of a logged-in user.
     */
    fun buildUrl(tabPosition: Int = 0): String = "/main/tab?tab_position=$tabPosition"

    /**
     * Opens an H5 address in the app: "/app/webview?web_url=" plus the encoded address.
     */
    fun build(url: String): String = "/app/webview?web_url=" + Uri.encode(url)

    /**
     * Where a new user lands: the main screen as well.
     */
    fun getDefaultUrl(): String = buildUrl()

    fun buildProductUrl(id: Int): String = "/product/detail?id=$id"

    /**
     * The search page.
     */
    fun searchUrl(): String = "/product/search"

    fun loginUrl(): String = "/app/login"
}
