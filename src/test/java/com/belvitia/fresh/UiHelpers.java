package com.belvitia.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiClient;
import app.shop.core.util.CartManager;
import app.util.AppPreferences;
import com.belvitia.fresh.bean.LoginInfo;
import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small helpers of the tab, category, cart, search and link tests. */
final class UiHelpers {
    private UiHelpers() {
    }

    /**
     * utilcode keeps the first test's application (its top activity, its preferences): hand it
     * this test's one.
     */
    static void resetApp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Logs the phone in at the shop server and stores the login as LoginActivity does. */
    static void logIn(String phone) {
        String token = AppTestSupport.server.login(phone);
        AppPreferences.INSTANCE.saveLoginInfo(new LoginInfo(token, "1", "nick", phone, "", "phone"));
        ApiClient.INSTANCE.setToken(token);
    }

    /** Empties the local cart (kept in a static list across the tests of a class). */
    static void emptyCart() {
        CartManager.CartStore.removeProducts(CartManager.CartStore.getProductIds());
    }

    /** The page of the main screen's tab, its view once its fragment is up. */
    static View tabPage(MainActivity main, int tab) {
        main.findViewById(new int[]{R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5}[tab]).performClick();
        return main.pagerAdapter.getFragments().get(tab).requireView();
    }

    /** The row of a list at a position, after laying the list out on a tall screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the latest toast (utilcode shows it in its own view). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** The next activity started from this one for the class, skipping others (permission requests). */
    static Intent started(Activity from, Class<?> target) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(target.getName())));
        return intent;
    }
}
