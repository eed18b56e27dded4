package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import androidx.viewpager.widget.ViewPager;

import com.belvitia.fresh.push.JPushReceiver;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.SettingActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.base.BaseFragment;
import app.shop.core.util.CartManager;
import app.util.AccountManager;
import app.util.AppPreferences;
import app.ui.cart.WebFragment;
import app.ui.pager.FragmentListAdapter;
import core.shop.app.ui.page.DiscoveryFragment;
import core.shop.app.ui.page.HomeFragment;
import core.shop.app.ui.page.MineFragment;

import cn.jpush.android.api.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest extends AppTestSupport {

    /**
     * The fragment's view, and so this WebView, exists only after MainActivity has been set up.
     */
    private static BridgeWebView webView(List<BaseFragment> tabs, int tab) {
        return tabs.get(tab).getView().findViewById(R.id.webView);
    }

    @Test
    public void homeDiscoveryAndMineLoadTheirPagesWithBothHandlers() {
        String token = logIn("13800000005");
        // Empties the cart so each count check below sees only the one unit added in this test.
        CartManager.CartStore.removeProducts(CartManager.CartStore.getProductIds());
        StartTest.awaitConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<BaseFragment> tabs = ((FragmentListAdapter) ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter()).getFragments();
        Object[][] pages = {{0, HomeFragment.class, "home"}, {2, DiscoveryFragment.class, "discovery"}, {4, MineFragment.class, "mine"}};
        for (Object[] page : pages) {
            WebFragment tab = (WebFragment) tabs.get((Integer) page[0]);
            assertEquals(page[1], tab.getClass());
            BridgeWebView web = tab.getView().findViewById(R.id.webView);
            String url = server.baseUrl() + "/" + page[2];
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + token));

            // Position plus one gives product ids 1, 3 and 5, so each tab adds its own product and
            // a count of exactly 1 holds on every pass.
            int id = (Integer) page[0] + 1;
            // The data is percent-encoded JSON; for the Discovery row it is %7B%22id%22%3A3%7D,
            // that is {"id":3}.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://handler/addProductCart?data=%7B%22id%22%3A" + id + "%7D");
            assertEquals(1, CartManager.CartStore.getNumber(id));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://handler/gotoController?data=%2Fproduct%2Fdetail%3Fid%3D7");
            waitUntil(() -> true);
            // Taking the intent off the queue leaves nothing for the next pass to mistake for its
            // own start.
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(7, detail.getIntExtra("id", -1));
        }
    }

    @Test
    public void logInAndOutReloadTheWebTabsWithTheirCookies() {
        AccountManager.INSTANCE.logout();
        StartTest.awaitConfig();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<BaseFragment> tabs = ((FragmentListAdapter) ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter()).getFragments();
        // Indexed by adapter position; entries 1 and 3 are never read, because only positions 0, 2
        // and 4 are checked.
        String[] pages = {"home", "", "discovery", "", "mine"};

        // Logged in from the Mine tab, the Mine page loads again with the token cookie.
        main.findViewById(R.id.r5).performClick();
        // Robolectric does not start the requested activity, so LoginActivity is built from the
        // intent that MainActivity sent for a result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        enterPhoneAndCode(login, "13800000007");
        login.findViewById(R.id.mPhoneLogin).performClick();
        BridgeWebView mine = webView(tabs, 4);
        BridgeWebView home = webView(tabs, 0);
        // Blanking Mine first means the /mine URL seen below proves a fresh load after login, not
        // the load from setup.
        mine.loadUrl("about:blank");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(login::isFinishing);
        String mineUrl = server.baseUrl() + "/mine";
        assertEquals(mineUrl, shadowOf(mine).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(mineUrl).contains("token=" + AppPreferences.INSTANCE.getToken()));

        // A notification that arrives loads the Mine page (its message entry) again, and no other.
        mine.loadUrl("about:blank");
        home.loadUrl("about:blank");
        new JPushReceiver().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), new NotificationMessage());
        waitUntil(() -> true);
        assertEquals(mineUrl, shadowOf(mine).getLastLoadedUrl());
        assertEquals("about:blank", shadowOf(home).getLastLoadedUrl());

        // Logged out in Settings, every web tab loads again without the token cookie.
        for (int tab : new int[]{0, 2, 4}) {
            webView(tabs, tab).loadUrl("about:blank");
        }
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.mLoginOut).performClick();
        for (int tab : new int[]{0, 2, 4}) {
            String url = server.baseUrl() + "/" + pages[tab];
            assertEquals(url, shadowOf(webView(tabs, tab)).getLastLoadedUrl());
            String cookie = CookieManager.getInstance().getCookie(url);
            // getCookie gives null when no cookie is left for the URL, so null passes as well as a
            // cookie without a token.
            assertTrue(cookie == null || !cookie.contains("token="));
        }
    }
}
