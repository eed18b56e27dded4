/*
 * Gives the order and payment tests a logged-in user who has addresses, plus helpers that drive
 * the order screen step by step. openOrder fills the local cart and starts CreateOrderActivity
 * with the products. pickAddress routes through AddressListActivity and hands its result back,
 * confirm waits for the PaymentDialog, and payWith taps a method and then the dialog's
 * mGetVerifyCode button. A test calls them in that order. The cart store and the server's data for
 * the one phone persist between tests, so the setup empties the cart each time and adds addresses
 * only when the user has none.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.shop.core.util.CartManager;
import app.ui.widget.PaymentDialog;
import app.util.AppPreferences;
import com.belvitia.fresh.bean.OrderProductBean;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.activity.AddressListActivity;
import com.belvitia.fresh.ui.activity.CreateOrderActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;

/** An order of cart products, as the cart's settlement opens it, for the order and payment tests. */
abstract class OrderTestSupport extends UserTestSupport {
    /**
     * Every subclass test uses this one phone, so the server keeps a single user whose addresses
     * and orders accumulate across tests.
     */
    static final String PHONE = "13800000081";

    @Before
    public void logInWithAddress() {
        logIn(PHONE);
        // The cart store outlives each test, so every product in it is removed before the next
        // test fills it again.
        CartManager.CartStore.removeProducts(CartManager.CartStore.getProductIds());
        // Addresses stay on the server for this phone, so the two are added only while it has
        // none; pickAddress relies on at least row 0 existing.
        if (server.addresses(PHONE).isEmpty()) {
            addAddress(PHONE, "Li Lei", "Area", "1 Road");
            addAddress(PHONE, "Han Meimei", "Area", "2 Road");
        }
        // Waits until the stored delivery fee differs from the string "0", so the order screen
        // opened next reads the fee the server sent.
        waitUntil(() -> !"0".equals(AppPreferences.INSTANCE.getDeliveryFee()));
    }

    /**
     * Builds an order line for product id with count, taking name, icon and discount price from
     * the server's product; each field calls server.product(id) again.
     */
    static OrderProductBean item(int id, int count) {
        return new OrderProductBean(id, server.product(id).name, server.product(id).icon, count,
                server.product(id).discountPrice);
    }

    /** The order screen as the cart's settlement opens it, with these products in the cart too. */
    static CreateOrderActivity openOrder(OrderProductBean... items) {
        // putParcelableArrayListExtra takes an ArrayList, so the varargs are copied into one.
        ArrayList<OrderProductBean> products = new ArrayList<>(Arrays.asList(items));
        for (OrderProductBean p : products) {
            // Each line also goes into the cart under its count, as the settlement would have it;
            // the line's price fills both price arguments.
            CartManager.CartStore.setNumber(p.getCount(), new ProductBean(p.getId(), p.getName(), p.getIcon(), "",
                    true, p.getCount(), p.getPrice(), p.getPrice(), false, false));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class)
                .putParcelableArrayListExtra("products", products);
        // setup() takes the activity through create, start and resume, so its views and first
        // requests are running when it is returned.
        return Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }

    /** Picks the address list's row as a user does, and hands the pick back to the order. */
    static void pickAddress(CreateOrderActivity order, int row) {
        // Tapping the address row starts the address list for a result; the started intent is read
        // from the order's shadow and checked to be that list.
        order.findViewById(R.id.selectAddress).performClick();
        Intent open = shadowOf(order).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), open.getComponent().getClassName());
        // The list is built from the very intent the order started, so it sees the same extras.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.addressRecycler);
        // Waits for both the row's view holder and enough loaded addresses; for row 0, at least
        // one address must have arrived.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(row) != null && list.getAdapter().getData().size() > row);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Picking a row must set RESULT_OK on the list; the result is then delivered to the order
        // by hand, because separately built activities exchange no results.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(order).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    /** Confirms and waits for the payment dialog. */
    static PaymentDialog confirm(CreateOrderActivity order) {
        // Remembers the current dialog so the wait can tell a new one from any dialog left by
        // earlier steps.
        Dialog before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.confirmOrder).performClick();
        // Requires a new dialog that is a PaymentDialog, so a loading dialog shown in between does
        // not end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        return (PaymentDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * method is the view id of a payment option in the dialog, such as R.id.zfbMethod or
     * R.id.wxMethod as PaymentTest passes.
     */
    static void payWith(PaymentDialog dialog, int method) {
        dialog.findViewById(method).performClick();
        dialog.findViewById(R.id.mGetVerifyCode).performClick();
    }

    /** The web_url of the WebViewActivity started last, or null. */
    static String openedWebUrl() {
        // getNextStartedActivity takes the intent off the application's queue, so a second call
        // sees the next one; any other screen yields null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())
                ? next.getStringExtra("web_url") : null;
    }
}
