/*
 * Checks that AccountManager.openUrl routes URLs to their screens with the right extras: a product
 * URL to the detail screen, a plain or wrapped page URL to the web screen, and app paths to
 * search, login, messages and addresses. It also loads the wrapped URL in WebViewActivity and
 * sends a bridge message from the page, to check that the page can open the order screen.
 * UiHelpers.started reads the screen each call started from the activity passed in.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.util.AccountManager;
import app.util.ProductUrlBuilder;
import com.belvitia.fresh.ui.activity.AddressListActivity;
import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.MessageCenterActivity;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.SearchActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTestSupport {

    @Test
    public void urlsReachTheirScreensWithTheirParameters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.buildProductUrl(3));
        Intent detail = UiHelpers.started(main, ProductDetailActivity.class);
        // Building the detail screen from that intent shows that the extra is read into productId.
        assertEquals(3, Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get().productId);

        String h5 = server.baseUrl() + "/order_detail?order_id=5&from=app";
        AccountManager.INSTANCE.openUrl(h5);
        assertEquals(h5, UiHelpers.started(main, WebViewActivity.class).getStringExtra("web_url"));
        // A link built around the page URL must unwrap back to that URL, both in webUrl and in the
        // page actually loaded.
        AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.build(h5));
        Intent wrapped = UiHelpers.started(main, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, wrapped).setup().get();
        assertEquals(h5, web.webUrl);
        BridgeWebView page = web.findViewById(R.id.mWebView);
        assertEquals(h5, shadowOf((WebView) page).getLastLoadedUrl());

        // The page asks for a native screen (JS gotoController).
        page.handleBridgeUrl("yy://handler/gotoController?data=" + Uri.encode("/product/settle?order_id=7"));
        assertEquals(7, UiHelpers.started(web, CreateOrderActivity.class).getIntExtra("order_id", -1));

        AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.searchUrl());
        assertNotNull(UiHelpers.started(web, SearchActivity.class));
        AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.loginUrl());
        assertNotNull(UiHelpers.started(web, LoginActivity.class));
        // Plain paths route with no scheme or host.
        AccountManager.INSTANCE.openUrl("/mine/message");
        assertNotNull(UiHelpers.started(web, MessageCenterActivity.class));
        AccountManager.INSTANCE.openUrl("/user/address");
        assertNotNull(UiHelpers.started(web, AddressListActivity.class));
    }
}
