/*
 * Checks the product detail screen. The web view loads the server's detail page, and the add
 * button fills the local cart and the badge when the user is logged in. When logged out, both the
 * add button and the cart icon open login. When logged in, the cart icon opens the main screen's
 * cart tab. Each test starts logged out with cleared preferences and an empty cart. open waits for
 * the start config so the screen's urls point at the test server, and click returns the next
 * activity the application started.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiClient;
import app.shop.core.util.CartManager;
import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestSupport {
    private ProductDetailActivity activity;

    @Before
    public void emptyCartLoggedOut() {
        // Clearing preferences drops the stored login, so tests without logIn see a logged-out
        // user.
        AppPreferences.INSTANCE.clear();
        // With no token, requests carry no session.
        ApiClient.INSTANCE.setToken(null);
        CartManager.CartStore.removeProducts(CartManager.CartStore.getProductIds());
    }

    private void open(int id) {
        // Without the config, the web view's url would not start with server.baseUrl().
        StartTest.awaitConfig();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id);
        activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // With a condition that is already true, waitUntil returns at its first check; it is
        // called only for the pending work it processes before that check.
        waitUntil(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void addsTwiceShowsTwoAndCartIconOpensCartTab() {
        logIn("13800000002");
        open(1);
        assertEquals(server.baseUrl() + "/detail?id=1", shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // The buttons need the loaded product, so the test waits for it before clicking.
        waitUntil(() -> activity.getProduct() != null);

        click(R.id.addShoppingCart);
        click(R.id.addShoppingCart);
        TextView badge = activity.findViewById(R.id.shoppingCartCount);
        // Two taps give a count of 2 in both the badge and the cart store.
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, CartManager.CartStore.getNumber(1));

        Intent cart = click(R.id.shoppingCartIcon);
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        // Tab positions count from 0, so 3 is the fourth tab, the cart.
        assertEquals(3, cart.getIntExtra("tab_position", -1));
    }

    @Test
    public void loggedOutBothButtonsOpenLogin() {
        open(2);
        waitUntil(() -> activity.getProduct() != null);
        assertEquals(LoginActivity.class.getName(), click(R.id.addShoppingCart).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.shoppingCartIcon).getComponent().getClassName());
        // Because the user is logged out, nothing reaches the cart for product 2.
        assertEquals(0, CartManager.CartStore.getNumber(2));
    }

    @Test
    public void unknownProductAddsNothing() {
        logIn("13800000002");
        // Id 9999 is unknown to the server, so getProduct is expected to stay null; the wait is
        // therefore on the loading dialog closing instead.
        open(9999);
        waitUntil(() -> !activity.loadingDialog.isShowing());
        click(R.id.addShoppingCart);
        // The badge stays hidden and the cart holds no 9999 after the tap.
        assertEquals(View.GONE, activity.findViewById(R.id.shoppingCartCount).getVisibility());
        assertEquals(0, CartManager.CartStore.getNumber(9999));
    }
}
