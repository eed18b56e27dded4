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

import app.permission.ViewIds;
import app.base.BaseFragment;
import app.network.ApiClient;

import c.d.a.a.l;
import c.j.a.a.c_2;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import f.x.d.i_2;

import java.util.Iterator;
import java.util.Map;

public class WebFragment extends BaseFragment {
    public String webUrl;

    @Override
    public void R() {
        super.R();
        this.clearViewCache();
    }

    public View findCachedView(int id) {
        throw null;
    }

    @Override
    public void clearViewCache() {
        throw null;
    }

    @Override
    public void initViews() {
        this.loadArguments();
        this.setupWebSettings();
        this.setupWebClients();
        this.syncCookies();
        this.registerJsHandlers();
        l.b(new Object[]{"initView:" + this.webUrl});
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).loadUrl(this.webUrl);
    }

    public final void loadArguments() {
        Bundle arguments = this.l();
        if (arguments != null) {
            String url = arguments.getString("web_url");
            if (url == null) {
                i_2.a();
                throw null;
            }
            else {
                this.webUrl = url;
            }
        }
    }

    public final void setupWebClients() {
        WebView webView = (BridgeWebView)this.findCachedView(ViewIds.webView);
        i_2.a(webView, "webView");
        webView.setWebViewClient(new c_2((BridgeWebView)this.findCachedView(ViewIds.webView)) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                l.b(new Object[]{"onReceivedSslError:" + error});
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                l.b(new Object[]{"onPageFinished:" + url});
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                l.b(new Object[]{"onReceivedHttpError:" + (errorResponse != null ? errorResponse.getReasonPhrase() : null) + ',' + (errorResponse != null ? errorResponse.getData() : null)});
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String des, String failingUrl) {
                l.b(new Object[]{"onReceivedError:errorCode=" + errorCode + ",des=" + des + ",failingUrl=" + failingUrl});
            }
        });
        WebView chromeWebView = (BridgeWebView)this.findCachedView(ViewIds.webView);
        i_2.a(chromeWebView, "webView");
        chromeWebView.setWebChromeClient(new LoggingChromeClient());
    }

    public final void setupWebSettings() {
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).clearCache(true);
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).clearHistory();
        WebView  webView = (BridgeWebView)this.findCachedView(ViewIds.webView);
        i_2.a(webView, "webView");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public final void registerJsHandlers() {
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).a("gotoController", GotoControllerHandler.INSTANCE);
        ((BridgeWebView)this.findCachedView(ViewIds.webView)).a("addProductCart", AddCartHandler.INSTANCE);
    }

    public final void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!ApiClient.Companion.getCookies().isEmpty()) {
            Iterator iter = ApiClient.Companion.getCookies().entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String cookieStr = (String)entry.getKey() + "=" + (String)entry.getValue();
                String url = this.webUrl;
                if (url == null) {
                    i_2.c("mWebUrl");
                    throw null;
                }

                cookieManager.setCookie(url, cookieStr);
            }
        }

        cookieManager.flush();
    }

    static {
        new Companion((f.x.d.g_2) null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(f.x.d.g_2 marker) {
            this();
        }
    }
}
