package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import androidx.viewpager.widget.ViewPager;

import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BaseFragment;
import app.shop.core.util.CartManager;
import app.ui.cart.WebFragment;
import app.ui.pager.FragmentListAdapter;
import core.shop.app.ui.page.DiscoveryFragment;
import core.shop.app.ui.page.HomeFragment;
import core.shop.app.ui.page.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest extends AppTestSupport {

    @Test
    public void homeDiscoveryAndMineLoadTheirPagesWithBothHandlers() {
        String token = logIn("13800000005");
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

            int id = (Integer) page[0] + 1;
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://handler/addProductCart?data=%7B%22id%22%3A" + id + "%7D");
            assertEquals(1, CartManager.CartStore.getNumber(id));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://handler/gotoController?data=%2Fproduct%2Fdetail%3Fid%3D7");
            waitUntil(() -> true);
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(7, detail.getIntExtra("id", -1));
        }
    }
}
