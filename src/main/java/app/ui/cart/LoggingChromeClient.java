package app.ui.cart;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import c.d.a.a.l;

import f.x.d.i_2;

public final class LoggingChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        l.b(new Object[]{"onReceivedTitle=" + title});
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        i_2.b(view, "view");
        i_2.b(url, "url");
        i_2.b(message, "message");
        i_2.b(result, "result");
        l.b(new Object[]{"message=" + message});
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        l.b(new Object[]{"onProgressChanged:" + newProgress});
    }
}
