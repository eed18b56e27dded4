package com.belvitia.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.util.CartManager;

/** Small helpers of the tab, category, cart, search and link tests. */
final class UiHelpers {
    private UiHelpers() {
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
