// A small stand-in for JsBridge (com.github.lzyzsd.jsbridge), written for this project.
// The page calls a handler by loading  yy://handler/NAME?data=URL-ENCODED-DATA&callbackId=N
// (the BridgeWebViewClient catches it); an answer is sent back to the page by evaluating
//   window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleResponse("N","ANSWER");
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String SCHEME = "yy://";
    public static final String HANDLER_PREFIX = SCHEME + "handler/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    /** The answers given to the page, oldest first (what each CallBackFunction received). */
    public final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    /** The scripts sent to the page with those answers, oldest first. */
    public final List<String> answerScripts = Collections.synchronizedList(new ArrayList<String>());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only the bridge client is set here; the library's BridgeWebView also turns JavaScript on in
     * its WebSettings, which this stub leaves to the caller.
     */
    private void init() {
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public BridgeHandler getHandler(String name) {
        return handlers.get(name);
    }

    /**
     * Takes a bridge url from the page: runs the handler named in it with its data and a callback
     * that answers the page. Returns false for any other url.
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(HANDLER_PREFIX)) {
            return false;
        }
        String rest = url.substring(HANDLER_PREFIX.length());
        String query = "";
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        String name = decode(rest);
        String data = null;
        String callbackId = null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            if ("data".equals(key)) {
                data = decode(pair.substring(eq + 1));
            } else if ("callbackId".equals(key)) {
                callbackId = decode(pair.substring(eq + 1));
            }
        }
        BridgeHandler handler = handlers.get(name);
        if (handler != null) {
            // A url with no callbackId still gets a callback that sends its answer, with the id
            // written as null; the library gives such a message a callback that does nothing.
            handler.handler(data, new PageCallBack(callbackId));
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private final class PageCallBack implements CallBackFunction {
        private final String callbackId;

        PageCallBack(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            // The library wraps an answer in a JSON message with a responseId and loads it through
            // _handleMessageFromNative, while this stub calls _handleResponse with the id and
            // answer as quoted string literals.
            final String script = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleResponse("
                    + quote(callbackId) + "," + quote(data) + ");";
            answers.add(data);
            answerScripts.add(script);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(script, null);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        }
    }
}
