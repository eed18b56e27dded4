/*
 * Drives the search screen. Typing a keyword and pressing the keyboard's search action loads the
 * first page of results, pulling up loads the next, and searches are kept in a history that shows
 * as tags on the next open. Each test empties the cart and the history first. open builds a fresh
 * screen and keeps its list, and type fills the field and fires the search action. loadMore
 * triggers the refresh layout's load and advances the main looper's clock. The page sizes asserted
 * come from the test server's data.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.util.CartManager;
import app.util.AppPreferences;
import com.belvitia.fresh.ui.activity.ProductDetailActivity;
import com.belvitia.fresh.ui.activity.SearchActivity;
import com.belvitia.fresh.ui.adapter.RecommendProductAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {
    private SearchActivity search;
    /**
     * Each call to open replaces both fields, so later asserts read the newest screen.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        UiHelpers.emptyCart();
        AppPreferences.INSTANCE.clearSearchHistory();
    }

    private RecommendProductAdapter open() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = search.findViewById(R.id.productRecyclerView);
        return (RecommendProductAdapter) list.getAdapter();
    }

    private void type(String keyword) {
        EditText input = search.findViewById(R.id.searchEditText);
        input.setText(keyword);
        // Fires the same editor action the keyboard's search key sends.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void loadMore() {
        ((SmartRefreshLayout) search.findViewById(R.id.productRefresh)).autoLoadMore();
        // Advances the paused main looper's clock by two seconds, which runs tasks posted with
        // delays up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void searchPagesKeepsHistoryAndAddsToCart() {
        open();
        type("1");
        RecommendProductAdapter results = (RecommendProductAdapter) list.getAdapter();
        // The first page for "1" holds 10 results.
        waitUntil(() -> results.getData().size() == 10);
        loadMore();
        // The next page adds 2, making 12; the twelfth result, at index 11, is product 26.
        waitUntil(() -> results.getData().size() == 12);
        assertEquals(26, results.getData().get(11).getId());
        // The keyword is stored once in the history.
        assertEquals(Arrays.asList("1"), AppPreferences.INSTANCE.getSearchHistory());

        UiHelpers.row(list, 0).findViewById(R.id.addShoppingCart).performClick();
        // Adding from a row shows this toast and puts one unit of product 1 in the cart.
        assertEquals("成功添加购物车", toast());
        assertEquals(1, CartManager.CartStore.getNumber(1));
        UiHelpers.row(list, 11).performClick();
        // UiHelpers.started skips other started screens until it finds the detail screen, opened
        // for product 26.
        assertEquals(26, UiHelpers.started(search, ProductDetailActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void anEmptyFirstPageShowsRecommendations() {
        open();
        // No product matches "durian", so the list falls back to recommendations.
        type("durian");
        RecommendProductAdapter results = (RecommendProductAdapter) list.getAdapter();
        waitUntil(() -> results.getData().size() == 10);
        // The empty hint is shown while the list holds 10 recommendations, starting with product
        // 1.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyHint).getVisibility());
        assertEquals(1, results.getData().get(0).getId());
        loadMore();
        // Loading more adds recommendations, from 10 to 14, and the loading dialog ends hidden.
        waitUntil(() -> results.getData().size() == 14);
        assertFalse(search.loadingDialog.isShowing());
    }

    @Test
    public void historyIsShownSearchedAgainAndCleared() {
        open();
        assertEquals(View.GONE, search.findViewById(R.id.historyLayout).getVisibility());
        // A blank keyword shows no results and stores nothing in the history.
        type("  ");
        assertEquals(View.GONE, search.findViewById(R.id.productRefresh).getVisibility());
        assertTrue(AppPreferences.INSTANCE.getSearchHistory().isEmpty());
        type("apple");
        type("lemon");
        type("apple");
        // Searching "apple" again keeps it in the history only once.
        assertEquals(Arrays.asList("apple", "lemon"), AppPreferences.INSTANCE.getSearchHistory());

        // Reopening the screen shows the history as tags, with "apple" first.
        open();
        ViewGroup tags = search.findViewById(R.id.historyTagFlow);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("apple", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping the second tag searches "lemon", puts it in the field, and finds one product
        // named Lemon.
        tags.getChildAt(1).performClick();
        RecommendProductAdapter results = (RecommendProductAdapter) list.getAdapter();
        waitUntil(() -> results.getData().size() == 1);
        assertEquals("Lemon", results.getData().get(0).getName());
        assertEquals("lemon", ((EditText) search.findViewById(R.id.searchEditText)).getText().toString());

        open();
        // Clearing removes both the tags and the stored history.
        search.findViewById(R.id.clearHistory).performClick();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.historyTagFlow)).getChildCount());
        assertTrue(AppPreferences.INSTANCE.getSearchHistory().isEmpty());
    }
}
