/*
 * Checks that the main screen starts with five tab buttons in its radio group and a pager adapter
 * of five pages, so the tab and page counts match.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startsWithFiveTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = activity.findViewById(R.id.rp);
        assertEquals(5, tabs.getChildCount());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount());
    }
}
