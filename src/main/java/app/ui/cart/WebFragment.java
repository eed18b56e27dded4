/*
 * Hosts a BridgeWebView that loads the URL passed in the web_url argument. initViews runs a fixed
 * order: read the argument, configure settings, install the WebView and Chrome clients, and copy
 * ApiClient headers into cookies for that URL. It then registers the gotoController and
 * addProductCart handlers, loads the page and subscribes to EventBus. Login and logout events
 * resync the cookies and load the same URL again. onDestroyView unsubscribes and empties the
 * inherited viewCache map that findCachedView fills.
 */
package app.ui.cart;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.event.LoginEvent;
import app.event.LogoutEvent;
import app.permission.ViewIds;
import app.base.BaseFragment;
import app.network.ApiClient;

import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Iterator;
import java.util.Map;

public class WebFragment extends BaseFragment {
    /**
     * Set only by loadArguments; syncCookies throws if it is still null when a header exists.
     */
    public String webUrl;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call at the end of initViews, so events stop arriving once the view
        // and its WebView are gone.
        EventBus.getDefault().unregister(this);
        this.clearViewCache();
    }

    @Override
    public int getLayoutId() {
        return com.belvitia.fresh.R.layout.fragment_web;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null)
            this.viewCache.clear();
    }

    // Looks up a view of the fragment's root by id and caches it
    public View findCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new java.util.HashMap();
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null)
                return null;
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void initViews() {
        // Cookies are built for webUrl, so loadArguments must run first. Settings, clients,
        // cookies and handlers are all in place before loadUrl, so the first request already has
        // them.
        this.loadArguments();
        this.setupWebSettings();
        this.setupWebClients();
        this.syncCookies();
        this.registerJsHandlers();
        LogUtils.d("initView:" + this.webUrl);
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).loadUrl(this.webUrl);
        // Registration comes last, so a login or logout event can only trigger reload once the
        // WebView is fully set up.
        EventBus.getDefault().register(this);
    }

    /** Logged in: the page loads again with the token cookie. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        reload();
    }

    /** Logged out: the page loads again without the token cookie. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        reload();
    }

    public final void reload() {
        // Cookies are rewritten from the current ApiClient headers before the page loads again.
        this.syncCookies();
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).loadUrl(this.webUrl);
    }

    public final void loadArguments() {
        Bundle arguments = this.getArguments();
        // With no arguments, webUrl stays null. With arguments but no web_url key, throwNpe raises
        // a NullPointerException, so the throw after it is never reached.
        if (arguments != null) {
            String url = arguments.getString("web_url");
            if (url == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            else {
                this.webUrl = url;
            }
        }
    }

    public final void setupWebClients() {
        WebView webView = (WebView)this.findCachedView(ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        // The bridge client wraps the same cached WebView. Every override except onReceivedError
        // calls super before logging.
        webView.setWebViewClient(new BridgeWebViewClient((BridgeWebView)this.findCachedView(ViewIds.webView)) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtils.d("onReceivedSslError:" + error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("onPageFinished:" + url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // errorResponse may be null, so both logged parts fall back to null.
                LogUtils.d("onReceivedHttpError:" + (errorResponse != null ? errorResponse.getReasonPhrase() : null) + ',' + (errorResponse != null ? errorResponse.getData() : null));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String des, String failingUrl) {
                LogUtils.d("onReceivedError:errorCode=" + errorCode + ",des=" + des + ",failingUrl=" + failingUrl);
            }
        });
        WebView chromeWebView = (WebView)this.findCachedView(ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(chromeWebView, "webView");
        chromeWebView.setWebChromeClient(new LoggingChromeClient());
    }

    public final void setupWebSettings() {
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).clearCache(true);
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).clearHistory();
        WebView  webView = (WebView)this.findCachedView(ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge handlers registered later.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    /**
     * The names must match the names the page uses for its bridge calls; both handlers are shared
     * singletons.
     */
    public final void registerJsHandlers() {
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).registerHandler("gotoController", GotoControllerHandler.INSTANCE);
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).registerHandler("addProductCart", AddCartHandler.INSTANCE);
    }

    public final void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each header becomes a name=value cookie on webUrl; for example, a header token with
        // value abc gives the cookie token=abc. An empty header map sets no cookies but still
        // reaches flush.
        if (!ApiClient.INSTANCE.getHeaders().isEmpty()) {
            Iterator iter = ApiClient.INSTANCE.getHeaders().entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String cookieStr = (String)entry.getKey() + "=" + (String)entry.getValue();
                String url = this.webUrl;
                // The check runs once per header, so with no headers a null webUrl goes unnoticed
                // here.
                if (url == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWebUrl");
                    throw null;
                }

                cookieManager.setCookie(url, cookieStr);
            }
        }

        // flush writes the cookies to persistent storage right away.
        cookieManager.flush();
    }
}
