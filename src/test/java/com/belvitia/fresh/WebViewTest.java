package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiClient;
import app.shop.core.util.CartManager;
import app.ui.widget.PaymentDialog;
import app.ui.widget.ReleaseDialog;
import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity activity;
    private BridgeWebView webView;
    /**
     * JUnit makes a new instance for each test, so numbering restarts at 1 in every test.
     */
    private int callbackId;

    @Before
    public void loggedOut() {
        StartTest.awaitConfig();
        AppPreferences.INSTANCE.clear();
        ApiClient.INSTANCE.setToken(null);
        CartManager.CartStore.removeProducts(CartManager.CartStore.getProductIds());
    }

    private void open(String url, boolean splash) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("web_url", url).putExtra("is_splash", splash);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.mWebView);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** The page calls a handler through the bridge; returns the activity it started, if any. */
    private Intent page(String handler, String data) {
        String url = "yy://handler/" + handler + "?data=" + URLEncoder.encode(data, StandardCharsets.UTF_8)
                + "&callbackId=" + (++callbackId);
        // The client must claim the URL by returning true, or the test fails here.
        assertTrue(client().shouldOverrideUrlLoading(webView, url));
        waitUntil(() -> true);
        // Null when the handler started nothing, which the finish check for a plain page relies
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        waitUntil(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageLoadsWithCookiesAndItsHandlersWork() {
        String token = logIn("13800000003");
        String url = server.baseUrl() + "/activity";
        open(url, false);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + token));

        page("addProductCart", "{\"id\":5,\"name\":\"x\"}");
        assertEquals(1, CartManager.CartStore.getNumber(5));
        page("get_name", "");
        // get_name's reply is the first entry of answers, so the addProductCart call before it
        // added none.
        assertEquals("Planet Plan", webView.answers.get(0));

        page("show_right_text", "Save");
        assertEquals("Save", ((TextView) activity.findViewById(R.id.mRightText)).getText().toString());
        click(R.id.mRightText);
        assertEquals("data", webView.answers.get(1));

        // The data holds title and content joined by #; the dialog shows only once the question
        // icon is clicked.
        page("show_dialog", "Rules#Ten percent off");
        click(R.id.iconQuestion);
        ReleaseDialog dialog = (ReleaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rules", dialog.title);
        assertEquals("Ten percent off", dialog.content);

        page("show_custom_server", "{\"isShow\":true}");
        assertEquals(server.baseUrl() + "/customer_service", click(R.id.iconQuestion).getStringExtra("web_url"));
        page("show_custom_server", "{\"isShow\":false}");
        assertEquals(View.GONE, activity.findViewById(R.id.iconQuestion).getVisibility());

        Intent detail = page("gotoController", "/product/detail?id=3");
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("id", -1));

        page("startPay", "{\"order_id\":1,\"order_amount\":\"12.5\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishingHandlersAndResult() {
        open(server.baseUrl() + "/contact", false);
        page("contact_us", "other");
        // Neither contact_us with "other" nor set_result_ok with empty data finishes the page;
        // only set_result_ok with "finish" also closes it.
        page("set_result_ok", "");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
        page("set_result_ok", "finish");
        assertTrue(activity.isFinishing());

        open(server.baseUrl() + "/contact", false);
        page("contact_us", "contact_submit_success");
        assertTrue(activity.isFinishing());

        open(server.baseUrl() + "/page", false);
        // On a plain page, finish starts no other activity, unlike the splash page below, which
        // opens MainActivity on tab position 0.
        assertNull(page("finish", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverError1004LogsOutAndRelaunches() {
        logIn("13800000004");
        open(server.baseUrl() + "/orders", false);
        page("server_error", "500");
        assertTrue(AppPreferences.INSTANCE.isLoggedIn());
        // Code 500 above left the user logged in; only 1004 logs out.
        page("server_error", "1004");
        assertFalse(AppPreferences.INSTANCE.isLoggedIn());
        // Advancing the main looper by one second means a relaunch posted with a delay of up to a
        // second has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void splashFinishOpensMainScreen() {
        open(server.baseUrl() + "/splash", true);
        Intent main = page("finish", "");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("tab_position", -1));
    }

    private void openWithHistory(String... urls) {
        open(urls[0], false);
        for (String url : urls) {
            // Every URL, the first included, goes onto the shadow's history, so the last one is
            // current and the page has entries to go back through.
            shadowOf(webView).pushEntryToHistory(url);
        }
    }

    @Test
    public void backGoesBackInPageUntilFirstOrErrorPage() {
        String url = server.baseUrl() + "/list";
        openWithHistory(url, server.baseUrl() + "/item");
        click(R.id.mBack);
        // The first back stays in the page and returns to /list; the second, with no earlier
        // entry, finishes the activity.
        assertEquals(url, webView.getUrl());
        assertFalse(activity.isFinishing());
        click(R.id.mBack);
        assertTrue(activity.isFinishing());

        openWithHistory(url, server.baseUrl() + "/item");
        // A connection error swaps in the bundled load_failed.html page; back from it finishes at
        // once, with no goBack call on the WebView.
        client().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        assertEquals("file:///android_asset/load_failed.html", webView.getUrl());
        click(R.id.mBack);
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
    }
}
