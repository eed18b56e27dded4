/*
 * Exercises the order confirmation screen against the test server from OrderTestSupport: shown
 * totals, address choice, order creation, payment and reorder. Each test opens the screen with
 * openOrder or reorder, picks an address and confirms, then reads the newest order from
 * server.orders(PHONE) to compare its fields. Cart checks show that only the ordered products
 * leave CartManager.CartStore, while a product added on its own, or a reorder, leaves the cart as
 * it was. The failure tests check that a refused order keeps the screen open and that nothing to
 * order closes it.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.shop.core.util.CartManager;
import app.ui.widget.PaymentDialog;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import shop.server.ShopModel.Order;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest extends OrderTestSupport {

    @Test
    public void settlesTwoProductsAndEndsUnpaidOnTheOrderDetail() {
        // Product 6 is put in the cart but not ordered, so after confirmation it must be the only
        // id left.
        CartManager.CartStore.setNumber(1, new ProductBean(6, "Lemon", "", "", true, 1, "6.00", "7.00", false, false));
        CreateOrderActivity order = openOrder(item(1, 2), item(3, 1));
        // Items 1×2 and 3×1 give 28.00 of goods; the order total shows 33.00, and that larger
        // figure is what the created order records.
        assertEquals("￥28.00", text(order, R.id.totalPrice));
        assertTrue(text(order, R.id.orderTotalPrice).contains("33.00"));
        // Confirm is disabled while no address has been picked.
        assertFalse(order.findViewById(R.id.confirmOrder).isEnabled());

        pickAddress(order, 1);
        assertEquals("Han Meimei", text(order, R.id.contactName));
        PaymentDialog pay = confirm(order);
        // The newest order is the last one in the server's list for PHONE.
        Order created = server.orders(PHONE).get(server.orders(PHONE).size() - 1);
        assertEquals("33.00", created.amount);
        assertEquals("Han Meimei", created.name);
        assertEquals(2, created.items.get(0).count);
        assertEquals(1, created.items.get(1).count);
        assertEquals(Arrays.asList(6), CartManager.CartStore.getProductIds());

        payWith(pay, R.id.zfbMethod);
        waitUntil(order::isFinishing);
        assertEquals("ali", created.payMethod);
        assertTrue(openedWebUrl().endsWith("order_detail?order_id=" + created.id));
    }

    /**
     * Opens the screen with only an order_id extra, the path used to order an earlier order again.
     */
    static CreateOrderActivity reorder(int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("order_id", orderId);
        return Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }

    @Test
    public void reorderLoadsTheEarlierOrderAndCreatesANewOneLeavingTheCart() {
        CreateOrderActivity first = openOrder(item(5, 3));
        pickAddress(first, 0);
        confirm(first).dismiss();
        Order earlier = server.orders(PHONE).get(server.orders(PHONE).size() - 1);

        CreateOrderActivity again = reorder(earlier.id);
        // Waits for the earlier order to load, which shows as confirm becoming enabled.
        waitUntil(() -> again.findViewById(R.id.confirmOrder).isEnabled());
        assertEquals("Li Lei", text(again, R.id.contactName));
        assertEquals("￥26.40", text(again, R.id.totalPrice));
        // The cart holds product 5 ×3 before this confirm and still holds it after, so a reorder
        // takes nothing out of the cart.
        CartManager.CartStore.setNumber(3, new ProductBean(5, "Navel Orange", "", "", true, 3, "8.80", "9.90", false, false));
        confirm(again);
        Order created = server.orders(PHONE).get(server.orders(PHONE).size() - 1);
        // A new id with the same amount and count shows that a fresh order was made from the
        // earlier one.
        assertTrue(created.id != earlier.id);
        assertEquals(3, created.items.get(0).count);
        assertEquals(earlier.amount, created.amount);
        assertEquals(Arrays.asList(5), CartManager.CartStore.getProductIds());
    }

    @Test
    public void aConfirmAfterTheCreatedOrderPaysThatOrderAgain() {
        CreateOrderActivity order = openOrder(item(7, 1));
        pickAddress(order, 0);
        // Dismissing the payment dialog leaves the order unpaid; confirming again must reuse it,
        // so the count stays the same and that last order gets the payment method.
        confirm(order).dismiss();
        int orders = server.orders(PHONE).size();
        payWith(confirm(order), R.id.zfbMethod);
        waitUntil(order::isFinishing);
        assertEquals(orders, server.orders(PHONE).size());
        assertEquals("ali", server.orders(PHONE).get(orders - 1).payMethod);
    }

    @Test
    public void aRefusedOrderKeepsTheCartAndTheScreen() {
        CreateOrderActivity order = openOrder(item(1, 1), item(4, 1));
        pickAddress(order, 0);
        int orders = server.orders(PHONE).size();
        Dialog before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.confirmOrder).performClick();
        // Waits a fixed second of real time, since a refusal leaves no state change to wait for.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertEquals(orders, server.orders(PHONE).size());
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertFalse(order.isFinishing());
        assertEquals(Arrays.asList(1, 4), CartManager.CartStore.getProductIds());
    }

    @Test
    public void closesWithNothingToOrder() {
        // With no extras there is nothing to order and the screen finishes during setup; an
        // unknown order id finishes only after the lookup, hence the wait.
        assertTrue(Robolectric.buildActivity(CreateOrderActivity.class).setup().get().isFinishing());
        CreateOrderActivity unknown = reorder(99999);
        waitUntil(unknown::isFinishing);
    }
}
