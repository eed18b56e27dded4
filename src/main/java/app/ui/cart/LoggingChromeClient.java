/*
 * Logs WebView events for debugging: title changes, JavaScript alert messages and load progress.
 * Each override also calls the default WebChromeClient behaviour, so the page behaves as it would
 * without this client.
 */
package app.ui.cart;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LoggingChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.d("onReceivedTitle=" + title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Each check throws if WebView passes a null argument, so nothing is logged for such a
        // call.
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(result, "result");
        LogUtils.d("message=" + message);
        // Returning the default result lets WebView show its own alert dialog.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // WebView reports newProgress on a 0 to 100 scale.
        LogUtils.d("onProgressChanged:" + newProgress);
    }
}
