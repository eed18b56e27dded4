/*
 * Handles the page's gotoController bridge call by logging the raw payload and handing it,
 * unparsed, to AccountManager.INSTANCE.openUrl.
 */
package app.ui.cart;

import com.blankj.utilcode.util.LogUtils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import app.util.AccountManager;

public final class GotoControllerHandler implements BridgeHandler {
    public static final GotoControllerHandler INSTANCE = new GotoControllerHandler();

    @Override
    public final void handler(String data, CallBackFunction callback) {
        LogUtils.d("Js 请求跳转Native:" + data);
        AccountManager.INSTANCE.openUrl(data);
    }
}
