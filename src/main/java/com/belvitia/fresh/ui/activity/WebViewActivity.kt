/*
 * Hosts a web page in a bridge-enabled WebView, reached through the ARouter path "/app/webview"
 * with the URL and splash flag as extras. initViews injects those extras, configures the view and
 * its clients, and registers the named JS handlers; for a non-empty URL it then copies API headers
 * into cookies before loading. Load errors swap in a local error page. Both the on-screen back
 * button and the back key walk page history, except from that error page. Every close goes through
 * finish, which for a splash launch first opens the next page depending on login state.
 */
package com.belvitia.fresh.ui.activity

import android.app.Activity
import android.net.http.SslError
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.base.BaseActivity
import app.network.ApiClient
import app.util.AccountManager
import app.util.AppPreferences
import app.util.PaymentManager
import app.util.ProductUrlBuilder
import app.ui.widget.ReleaseDialog
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitia.fresh.R
import kotlinx.android.synthetic.main.activity_webview_container.*

/**
 * WebView activity for displaying web content with JS bridge support.
 */
@Route(path = "/app/webview")
open class WebViewActivity : BaseActivity() {

    // ARouter.inject fills this from the "web_url" extra; @JvmField exposes a plain field for the
    // generated injector. When it is null or empty, nothing is loaded.
    @JvmField
    @Autowired(name = "web_url")
    var webUrl: String? = null

    // Comes from the "is_splash" extra and is false when the extra is absent; when true, finish
    // opens a follow-up page before closing.
    @JvmField
    @Autowired(name = "is_splash")
    var isSplash = false

    // Local asset shown on load errors; both back paths compare the current URL against it to
    // choose between goBack and finish.
    private val errorPageUrl = "file:///android_asset/load_failed.html"

    // The synthetic import supplies mWebView, mTopBar, mBack, mTitle, iconQuestion and mRightText
    // from this layout.
    override fun getLayoutId() = R.layout.activity_webview_container

    override fun initViews() {
        setupTopBar()
        // Must run before webUrl and isSplash are read below.
        ARouter.getInstance().inject(this)
        mWebView.setBackgroundColor(resources.getColor(R.color.bar_color))
        LogUtils.d("mWebUrl=$webUrl")
        LogUtils.d("isSplash=$isSplash")

        setupBackButton()
        configureWebSettings()
        initWebViews()
        // Handlers are registered before the first loadUrl.
        registerJsHandlers()

        if (!TextUtils.isEmpty(webUrl)) {
            // Cookies are written before loadUrl so the first request already carries them.
            syncCookies()
            mWebView.loadUrl(webUrl!!)
        }
    }

    open fun setupTopBar() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        val topBarParams = mTopBar.layoutParams as LinearLayout.LayoutParams
        // Pushes the top bar down by the status bar height.
        topBarParams.topMargin = BarUtils.getStatusBarHeight()
        mTopBar.layoutParams = topBarParams
    }

    /**
     * Sync cookies from API manager to WebView.
     */
    fun syncCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Removes every existing WebView cookie first, so only the values set below remain.
        cookieManager.removeAllCookie()

        // With no headers, no cookie is set at all, not even account. Example: headers {token=abc}
        // produce the cookies "token=abc" and "account=<stored account>" on webUrl.
        if (ApiClient.headers.isNotEmpty()) {
            for ((key, value) in ApiClient.headers) {
                cookieManager.setCookie(webUrl, "$key=$value")
            }
            cookieManager.setCookie(webUrl, "account=${AppPreferences.account}")
        }
        // Writes the cookies to persistent storage.
        cookieManager.flush()
    }

    /**
     * Setup back button navigation.
     */
    fun setupBackButton() {
        if (mBack == null) return
        mBack.setOnClickListener {
            // Going back from the error page would return to the URL that failed, so from there
            // the screen closes instead.
            val notOnErrorPage = mWebView.url != errorPageUrl
            LogUtils.d("content=$notOnErrorPage,current=${mWebView.url}")
            if (mWebView.canGoBack() && notOnErrorPage) {
                mWebView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Configure WebView settings.
     */
    fun configureWebSettings() {
        // Cache and history are wiped on every start, so canGoBack stays false until this WebView
        // navigates.
        mWebView.clearCache(true)
        mWebView.clearHistory()
        mWebView.settings?.apply {
            javaScriptEnabled = true
            allowContentAccess = true
            useWideViewPort = true
            databaseEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            // Lets HTTP resources load inside HTTPS pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }

    /**
     * Initialize WebView clients.
     */
    fun initWebViews() {
        // Extends BridgeWebViewClient and calls super in onPageFinished, onReceivedHttpError and
        // onReceivedSslError, adding logging and title updates.
        mWebView.setWebViewClient(object : BridgeWebViewClient(mWebView) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Takes the finished page's title without the "freshapp" filter used in
                // onReceivedTitle.
                if (mTitle != null) {
                    mTitle.text = view?.title
                }
                LogUtils.d("onPageFinished:$url")
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                LogUtils.d("onReceivedError:errorCode=$errorCode,des=$description,failingUrl=$failingUrl")
                // Any error reported here replaces the page with the local error page; super is
                // not called.
                mWebView.loadUrl(errorPageUrl)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // HTTP error statuses are only logged and do not bring up the error page.
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtils.d("onReceivedHttpError:${errorResponse?.reasonPhrase},${errorResponse?.data}")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The outcome is left to the superclass; this override only adds a log line.
                super.onReceivedSslError(view, handler, error)
                LogUtils.d("onReceivedSslError:$error")
            }
        })

        mWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                LogUtils.d("message=$message")
                // Alerts are logged and then shown by the default handling.
                return super.onJsAlert(view, url, message, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                LogUtils.d("新的加载进度=$newProgress")
                // Every progress update hides the question icon while keeping its space, so an
                // icon shown by show_custom_server or show_dialog is hidden again by later
                // updates.
                if (iconQuestion != null) {
                    iconQuestion.visibility = View.INVISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtils.d("onReceivedTitle=$title")
                // A null title or the title "freshapp" leaves the current title unchanged.
                if (title != null && title != "freshapp") {
                    mTitle.text = title
                }
            }
        })
    }

    /**
     * Register all JS bridge handlers.
     */
    fun registerJsHandlers() {
        // Each name is a string the page calls through the bridge, and each maps to one native
        // action; "finish" closes the screen through the overridden finish.
        mWebView.registerHandler("finish", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                finish()
            }
        })

        mWebView.registerHandler("gotoController", NativeJumpHandler)
        mWebView.registerHandler("addProductCart", AddToCartHandler)

        mWebView.registerHandler("startPay", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Expects JSON such as {"order_id": 12, "order_amount": "9.90"}, reading order_id
                // as an Int and order_amount as a String; PayCallback later replies "true" or
                // "false".
                val order = Gson().fromJson(data, JsonObject::class.java)
                PaymentManager.getInstance().pay(
                    this@WebViewActivity,
                    order.get("order_id").getAsInt(),
                    order.get("order_amount").getAsString(),
                    PayCallback(function)
                )
            }
        })

        mWebView.registerHandler("show_custom_server", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                val serverMap = Gson().fromJson(data, JsonObject::class.java)
                // {"isShow": true} shows the customer service icon and hides the right text; false
                // hides the icon.
                val isShow = serverMap.get("isShow").getAsBoolean()
                if (isShow) {
                    iconQuestion.visibility = View.VISIBLE
                    mRightText.visibility = View.GONE
                    iconQuestion.setImageResource(R.drawable.icon_black_message)
                    iconQuestion.setOnClickListener(CustomerServiceClickListener)
                } else {
                    iconQuestion.visibility = View.GONE
                }
            }
        })

        mWebView.registerHandler("show_dialog", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtils.d("show_dialog:$data")
                if (!TextUtils.isEmpty(data)) {
                    // Splits the data on '#': "Title#Body" gives "Title" and "Body", and for
                    // "A#B#C" the "C" is dropped. The input must contain at least one '#'.
                    val split = data!!.split("#")
                    iconQuestion.visibility = View.VISIBLE
                    mRightText.visibility = View.GONE
                    // The dialog is built on each click from the split taken now, and a later call
                    // replaces this listener.
                    iconQuestion.setOnClickListener {
                        ReleaseDialog(this@WebViewActivity, split[0], split[1]).show()
                    }
                } else {
                    iconQuestion.visibility = View.GONE
                }
            }
        })

        mWebView.registerHandler("show_right_text", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtils.d("show_right_text:$data")
                if (!TextUtils.isEmpty(data)) {
                    mRightText.visibility = View.VISIBLE
                    if (iconQuestion != null) {
                        iconQuestion.visibility = View.INVISIBLE
                    }
                    mRightText.text = data
                    // Each call replaces the listener, so a click replies "data" only to the
                    // latest call's callback.
                    mRightText.setOnClickListener(ClickCallbackListener(function))
                } else {
                    // Empty or null data hides the right text but leaves the icon as it is.
                    mRightText.visibility = View.GONE
                }
            }
        })

        mWebView.registerHandler("contact_us", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Only the exact string "contact_submit_success" closes the screen; any other data
                // is ignored.
                if ("contact_submit_success" == data) {
                    finish()
                }
            }
        })

        mWebView.registerHandler("get_name", GetNameHandler)

        mWebView.registerHandler("set_result_ok", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Sets RESULT_OK on every call; the screen closes only when data is exactly
                // "finish".
                setResult(Activity.RESULT_OK)
                if ("finish" == data) {
                    finish()
                }
            }
        })

        // Error codes go to ServerErrorHandler, where "1004" clears preferences and relaunches the
        // app.
        mWebView.registerHandler("server_error", ServerErrorHandler)
    }

    // All closing paths land here, including the bridge handlers and both back paths. With
    // isSplash set, a logged-in user gets the stored token restored into ApiClient and is sent to
    // buildUrl(); anyone else goes to getDefaultUrl(). super.finish always runs last.
    override fun finish() {
        if (isSplash) {
            if (AppPreferences.isLoggedIn()) {
                val token = AppPreferences.getToken()
                // A null token leaves ApiClient's token unchanged.
                if (token != null) {
                    ApiClient.setToken(token)
                }
                AccountManager.openUrl(ProductUrlBuilder.buildUrl())
            } else {
                AccountManager.openUrl(ProductUrlBuilder.getDefaultUrl())
            }
        }
        super.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handles only a back press that has history; with no history, the key goes to the default
        // handling.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Applies the same error-page rule as the on-screen back button.
            if (mWebView.url != errorPageUrl) {
                mWebView.goBack()
            } else {
                finish()
            }
            // Consumes the key so the default back handling does not also run.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
