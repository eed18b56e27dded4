/*
 * Robolectric tests of the cart tab in MainActivity, each starting from an empty cart and a
 * logged-in user whose stored delivery fee is 5. Products are put into CartManager.CartStore
 * directly; then the tab is opened and the test waits for the adapter's data. The tests drive
 * selection, quantity, deletion and settlement and read the totals and the CreateOrderActivity
 * intent. They also page and add recommendations, empty the cart, and destroy the activity before
 * queued requests run. Two tests replace the IO scheduler through RxJavaPlugins and reset it in
 * finally, so later tests get the real schedulers.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.util.CartManager;
import app.util.AppPreferences;
import com.belvitia.fresh.bean.OrderProductBean;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.adapter.RecommendProductAdapter;
import com.belvitia.fresh.ui.adapter.ShoppingCartAdapter;
import com.belvitia.fresh.ui.cutomer.NumberAmountView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestSupport {
    private MainActivity main;
    private View page;
    private RecyclerView list;
    private ShoppingCartAdapter cart;

    @Before
    public void setUp() {
        UiHelpers.emptyCart();
        logIn("13800000003");
        // Waits until the stored delivery fee is "5", which the fee label and the extra-fee text
        // below show.
        waitUntil(() -> "5".equals(AppPreferences.INSTANCE.getDeliveryFee()));
    }

    private static void add(int id, int count) {
        // Only the id and the count matter here: the rows' names and prices come from the cart's
        // answer, since the totals below are not zero although this bean's prices are "0".
        CartManager.CartStore.addToCart(count, new ProductBean(id, "", "", "", true, 1, "0", "0", false, false));
    }

    /** Opens the cart tab and waits for the cart's products (and the first recommendations). */
    private void openCart(int items) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the cart page.
        page = UiHelpers.tabPage(main, 3);
        list = page.findViewById(R.id.mProductRecycle);
        cart = (ShoppingCartAdapter) list.getAdapter();
        // items is the number of rows expected once the cart has loaded; with 0 the condition can
        // hold at once, before any answer.
        waitUntil(() -> cart.getData().size() == items);
    }

    /**
     * Finds the row by product id rather than position, because deleting a row shifts positions.
     */
    private View row(int productId) {
        for (int i = 0; i < cart.getData().size(); i++) {
            if (cart.getData().get(i).getId() == productId) {
                return UiHelpers.row(list, i);
            }
        }
        throw new AssertionError("no row for " + productId);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void selectQuantityDeleteAndSettle() {
        add(1, 2);
        add(3, 1);
        add(4, 1);
        add(12, 1);
        openCart(4);
        assertEquals("配送费￥5", text(R.id.deliveryFee));
        // 28.00 is two of product 1 at 12.50 plus one of product 3 at 3.00; products 4 and 12 add
        // nothing.
        assertEquals("￥28.00", text(R.id.totalPrice));
        assertEquals("另需配送费￥5", text(R.id.extraDesc));
        CheckBox selectAll = page.findViewById(R.id.selectAll);
        assertTrue(selectAll.isChecked());
        // Product 4 has no checkbox and product 12 shows its invalid mark, and neither goes into
        // the order below.
        assertEquals(View.GONE, row(4).findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, row(12).findViewById(R.id.invalid).getVisibility());
        // All ticked, the order takes only the available products.
        page.findViewById(R.id.settlement).performClick();
        ArrayList<OrderProductBean> available = UiHelpers.started(main, CreateOrderActivity.class).getParcelableArrayListExtra("products");
        // Two entries, ids 1 and 3, in cart order.
        assertEquals(2, available.size());
        assertEquals(1, available.get(0).getId());
        assertEquals(3, available.get(1).getId());

        row(1).findViewById(R.id.productLayout).performClick();
        // Tapping a row's product area opens the product page with that product's id.
        assertEquals(1, UiHelpers.started(main, ProductDetailActivity.class).getIntExtra("id", -1));
        ((CheckBox) row(3).findViewById(R.id.select)).setChecked(false);
        // Unticking product 3 takes off its 3.00, so 28.00 becomes 25.00, and select-all clears
        // because one available row is off.
        assertEquals("￥25.00", text(R.id.totalPrice));
        assertFalse(selectAll.isChecked());
        ((NumberAmountView) row(1).findViewById(R.id.numberView)).increaseView.performClick();
        assertEquals(3, CartManager.CartStore.getNumber(1));
        // Product 1 goes up to three at 12.50 each, 37.50, while product 3 stays unticked.
        assertEquals("￥37.50", text(R.id.totalPrice));
        ((NumberAmountView) row(3).findViewById(R.id.numberView)).decreaseView.performClick();
        // Product 3 is already at one, the minimum, so the decrease is refused with a toast and
        // its count stays 1.
        assertEquals("最少购买1件哦", toast());
        assertEquals(1, CartManager.CartStore.getNumber(3));

        selectAll.setChecked(true);
        // Select-all ticks product 3 again, 37.50 + 3.00 = 40.50, but leaves product 4 unselected.
        assertEquals("￥40.50", text(R.id.totalPrice));
        assertFalse(cart.getData().stream().filter(p -> p.getId() == 4).findFirst().get().isSelected());
        // Deleting product 3 removes it from the store and from the list and takes its 3.00 off
        // the total, back to 37.50.
        row(3).findViewById(R.id.delete).performClick();
        assertFalse(CartManager.CartStore.getProductIds().contains(3));
        assertEquals(3, cart.getData().size());
        assertEquals("￥37.50", text(R.id.totalPrice));

        selectAll.setChecked(false);
        // With nothing ticked the total is 0.00 and settlement is disabled; ticking one row
        // enables it again.
        assertEquals("￥0.00", text(R.id.totalPrice));
        assertFalse(page.findViewById(R.id.settlement).isEnabled());
        ((CheckBox) row(1).findViewById(R.id.select)).setChecked(true);
        assertTrue(page.findViewById(R.id.settlement).isEnabled());
        page.findViewById(R.id.settlement).performClick();
        Intent order = UiHelpers.started(main, CreateOrderActivity.class);
        ArrayList<OrderProductBean> ordered = order.getParcelableArrayListExtra("products");
        assertEquals(1, ordered.size());
        assertEquals(1, ordered.get(0).getId());
        // The order carries the quantity, 3, and the unit price "12.50" as a string, not the line
        // total.
        assertEquals(3, ordered.get(0).getCount());
        assertEquals("12.50", ordered.get(0).getPrice());
    }

    @Test
    public void recommendationsPageAndAddToTheCart() {
        openCart(0);
        RecyclerView recommendList = page.findViewById(R.id.recommendRecyclerView);
        RecommendProductAdapter recommends = (RecommendProductAdapter) recommendList.getAdapter();
        // The first page holds ten recommendations; loading more adds two, and the last one, index
        // 11, is product 9.
        waitUntil(() -> recommends.getData().size() == 10);
        ((SmartRefreshLayout) page.findViewById(R.id.productRefresh)).autoLoadMore();
        // Load-more runs on delayed main-looper work, so the looper's clock is moved on before
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> recommends.getData().size() == 12);
        assertEquals(9, recommends.getData().get(11).getId());

        // Three adds in a row: each cart request goes out before any answer is handled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // With trampoline each click's request runs at once on the clicking thread; the reset in
        // finally restores the IO scheduler even if a click throws.
        try {
            for (int i = 0; i < 3; i++) {
                UiHelpers.row(recommendList, i).findViewById(R.id.addShoppingCart).performClick();
            }
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals("成功添加购物车", toast());
        // All three products end up in the cart, each with quantity 1 and ticked, so none of the
        // three adds was lost.
        waitUntil(() -> cart.getData().size() == 3);
        assertEquals("Crystal Pear", cart.getData().get(0).getName());
        for (ProductBean product : cart.getData()) {
            assertEquals(1, CartManager.CartStore.getNumber(product.getId()));
            assertTrue(product.isSelected());
        }
    }

    @Test
    public void deletingTheLastItemEmptiesTheCart() {
        add(1, 1);
        openCart(1);
        assertTrue(page.findViewById(R.id.settlement).isEnabled());
        row(1).findViewById(R.id.delete).performClick();
        assertTrue(CartManager.CartStore.getProductIds().isEmpty());
        assertEquals(View.VISIBLE, cart.getEmptyView().getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.deliveryFee).getVisibility());
        assertFalse(page.findViewById(R.id.selectAll).isEnabled());
        assertFalse(page.findViewById(R.id.settlement).isEnabled());
        assertEquals("￥0.00", text(R.id.totalPrice));
    }

    @Test
    public void leavingTheCartBeforeItsAnswersArrive() {
        add(1, 1);
        // The TestScheduler holds all IO work until triggerActions, so the cart's requests are
        // still pending when the activity is destroyed.
        TestScheduler io = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // Errors that RxJava cannot deliver are collected here instead of going to the default
        // handler, and the test requires that there are none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            UiHelpers.tabPage(controller.get(), 3);
            controller.pause().stop().destroy();
            // The held requests run only after destroy, so any answer arrives at a destroyed
            // screen.
            io.triggerActions();
            waitUntil(() -> true);
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(errors.toString(), errors.isEmpty());
        // The store still holds the product with count 1, so leaving the tab early does not change
        // the cart.
        assertEquals(1, CartManager.CartStore.getNumber(1));
    }
}
