/*
 * Drives the second main tab under Robolectric to check the category screen: a row of three genus
 * buttons, a category radio group and a product list fed by ProductAdapter. Every list change is
 * awaited with waitUntil, because the adapter fills asynchronously, and the ids it then holds are
 * compared with fixed lists. The same run steps a row's quantity stepper against
 * CartManager.CartStore, checks that rows reread cart counts when the tab shows again, and checks
 * that a row click and the search icon start their screens.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.util.CartManager;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.SearchActivity;
import com.belvitia.fresh.ui.adapter.ProductAdapter;
import com.belvitia.fresh.ui.cutomer.GenerasRadioButton;
import com.belvitia.fresh.ui.cutomer.NumberAmountView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestSupport {

    /**
     * Runs before every test, so the cart-count checks start from the state UiHelpers.emptyCart
     * leaves.
     */
    @Before
    public void setUp() {
        UiHelpers.emptyCart();
    }

    /**
     * Collects product ids in adapter order, so comparing with Arrays.asList checks the order too;
     * an empty adapter gives an empty list.
     */
    private static List<Integer> ids(ProductAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (ProductBean p : adapter.getData()) {
            ids.add(p.getId());
        }
        return ids;
    }

    @Test
    public void generasCategoriesProductsStepperDetailAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = UiHelpers.tabPage(main, 1);
        ViewGroup generas = page.findViewById(R.id.generasGroup);
        RadioGroup categories = page.findViewById(R.id.categoryGroup);
        RecyclerView list = page.findViewById(R.id.mProductRecycle);
        ProductAdapter products = (ProductAdapter) list.getAdapter();
        // Blocks until the first load fills the adapter; without it the count and id checks would
        // read an empty list.
        waitUntil(() -> !products.getData().isEmpty());
        assertEquals(3, generas.getChildCount());
        assertTrue(((GenerasRadioButton) generas.getChildAt(0)).isChecked());
        assertEquals(3, categories.getChildCount());
        assertEquals(11, categories.getCheckedRadioButtonId());
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(products));

        generas.getChildAt(1).performClick();
        // The click reloads the list, and the wait ends only when the ids match exactly, so a
        // stale list keeps it waiting.
        waitUntil(() -> ids(products).equals(Arrays.asList(13, 14, 15, 16)));
        assertTrue(((GenerasRadioButton) generas.getChildAt(1)).isChecked());
        assertTrue(!((GenerasRadioButton) generas.getChildAt(0)).isChecked());
        assertEquals("Roots", ((TextView) categories.getChildAt(1)).getText().toString());
        categories.check(22);
        waitUntil(() -> ids(products).equals(Arrays.asList(17, 18, 19, 20)));

        View row = UiHelpers.row(list, 1);
        NumberAmountView stepper = row.findViewById(R.id.numberView);
        // After the switch to category 22, row 1 holds product 18: two increases give a cart count
        // of 2, and two decreases take it back to 0 and drop it from the cart.
        stepper.increaseView.performClick();
        stepper.increaseView.performClick();
        assertEquals(2, CartManager.CartStore.getNumber(18));
        stepper.decreaseView.performClick();
        stepper.decreaseView.performClick();
        assertEquals(0, CartManager.CartStore.getNumber(18));
        assertTrue(CartManager.CartStore.getProductIds().isEmpty());

        // The rows show the cart's counts again each time the tab shows.
        CartManager.CartStore.setNumber(5, products.getData().get(1));
        UiHelpers.tabPage(main, 0);
        UiHelpers.tabPage(main, 1);
        row = UiHelpers.row(list, 1);
        assertEquals("5", ((NumberAmountView) row.findViewById(R.id.numberView)).inputView.getText().toString());

        // Row 1 still holds product 18, so the detail screen gets 18 as its id extra.
        row.performClick();
        assertEquals(18, UiHelpers.started(main, ProductDetailActivity.class).getIntExtra("id", -1));
        page.findViewById(R.id.searchIcon).performClick();
        assertNotNull(UiHelpers.started(main, SearchActivity.class));
    }
}
