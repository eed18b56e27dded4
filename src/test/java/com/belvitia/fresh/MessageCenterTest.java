/*
 * Tests both pages of the message center, system messages and notices, each a paged list inside a
 * SmartRefreshLayout. checkPage expects pages of 10: the first load gives 10, load-more reaches
 * the total, another load-more at the end adds nothing, and refresh goes back to 10. It then lays
 * the list out at a fixed size so that row 0 has a view holder, taps it, and checks that the web
 * screen opens with that message's URL.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvitia.fresh.bean.MessageBean;
import com.belvitia.fresh.ui.activity.MessageCenterActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;
import com.belvitia.fresh.ui.adapter.NoticeAdapter;
import com.belvitia.fresh.ui.notice.NoticeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BaseFragment;
import app.core.common.ui.cart.SystemMessageFragment;
import app.ui.pager.TitledFragmentAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends AppTestSupport {

    /** Checks one page of the message center: first page, load more to the end, refresh, a tap. */
    private void checkPage(BaseFragment page, NoticeAdapter adapter, int refreshId, int listId, int total) {
        SmartRefreshLayout refresh = page.getView().findViewById(refreshId);
        // Each wait ends when the layout is back in RefreshState.None, which marks a load as
        // finished.
        waitPassingTime(() -> refresh.getState() == RefreshState.None && adapter.getData().size() == 10);
        assertTrue(refresh.autoLoadMore());
        waitPassingTime(() -> refresh.getState() == RefreshState.None);
        // With totals of 12 and 13, a single load-more after the first page of 10 already reaches
        // the total.
        assertEquals(total, adapter.getData().size());
        assertTrue(refresh.autoLoadMore());
        waitPassingTime(() -> refresh.getState() == RefreshState.None);
        assertEquals(total, adapter.getData().size());
        assertTrue(refresh.autoRefresh());
        waitPassingTime(() -> refresh.getState() == RefreshState.None);
        assertEquals(10, adapter.getData().size());

        RecyclerView list = page.getView().findViewById(listId);
        // Without measure and layout the RecyclerView creates no view holders, so position 0 would
        // have nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        MessageBean first = adapter.getData().get(0);
        assertEquals(first.getUrl(), web.getStringExtra("web_url"));
    }

    @Test
    public void systemMessagesAndNoticesPageRefreshAndOpen() {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Pages are read straight from the adapter's fragments list: index 0 is system messages
        // and index 1 is notices.
        List<BaseFragment> pages = ((TitledFragmentAdapter) pager.getAdapter()).fragments;
        SystemMessageFragment system = (SystemMessageFragment) pages.get(0);
        NoticeFragment notices = (NoticeFragment) pages.get(1);
        checkPage(system, system.getMAdapter(), R.id.systemRefresh, R.id.mSystemRecycle, 12);
        checkPage(notices, notices.getMAdapter(), R.id.mNoticeRefresh, R.id.mNoticeRecycleView, 13);
    }
}
