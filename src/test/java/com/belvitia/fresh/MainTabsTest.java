/*
 * Tests tab switching in MainActivity: the cart and mine tabs need a login, the back key needs two
 * presses to exit, and routes or new intents choose the tab from a tab_position extra. Tab state
 * is read through two helpers, the pager's current item and the radio group's checked id, and the
 * checks expect them to agree: page 3 with r4, page 1 with r2, page 0 with r1. Each test starts
 * logged out. The back-press test replaces RxJava's computation scheduler with a TestScheduler, so
 * the two-second window is stepped without real time, and restores it afterwards.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.widget.ProtocolDialog;
import app.util.AccountManager;
import app.util.AppPreferences;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestSupport {

    @Before
    public void logOut() {
        AccountManager.INSTANCE.logout();
    }

    /**
     * Index of the pager's current page, counted from 0.
     */
    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem();
    }

    private static int checkedTab(Activity main) {
        return ((RadioGroup) main.findViewById(R.id.rp)).getCheckedRadioButtonId();
    }

    @Test
    public void cartAndMineAskForLoginAndOpenOnlyAfterIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // r5 is the mine tab: logged out, it starts login for a result with request code 4, and on
        // cancel the screen stays on page 0 with r1 checked.
        main.findViewById(R.id.r5).performClick();
        IntentForResult mine = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, mine.requestCode);
        shadowOf(main).receiveResult(mine.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, page(main));
        assertEquals(R.id.r1, checkedTab(main));

        main.findViewById(R.id.r4).performClick();
        IntentForResult cart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), cart.intent.getComponent().getClassName());
        // Request code 3 ties this login to the cart tab, page 3.
        assertEquals(3, cart.requestCode);
        assertEquals(R.id.r1, checkedTab(main));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, cart.intent).setup().get();
        enterPhoneAndCode(login, "13800000001");
        login.findViewById(R.id.mPhoneLogin).performClick();
        // The terms show before the login request: a link opens its page, Decline stays logged out.
        ProtocolDialog terms = (ProtocolDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        TextView links = terms.findViewById(R.id.protocalContent);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        assertTrue(UiHelpers.started(login, WebViewActivity.class).getStringExtra("web_url").endsWith("/user_agreement"));
        // Declining closes the dialog; the wait lets queued work run before the checks that login
        // neither finished nor saved a session.
        terms.findViewById(R.id.cancel).performClick();
        assertFalse(terms.isShowing());
        waitUntil(() -> true);
        assertFalse(login.isFinishing());
        assertFalse(AppPreferences.INSTANCE.isLoggedIn());
        login.findViewById(R.id.mPhoneLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Handing RESULT_OK back under the cart's intent opens page 3 and checks r4.
        shadowOf(main).receiveResult(cart.intent, Activity.RESULT_OK, null);
        assertEquals(3, page(main));
        assertEquals(R.id.r4, checkedTab(main));

        // Logged in, the Mine tab opens at once.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.r5).performClick();
        assertEquals(4, page(main));
        assertEquals(null, UiHelpers.started(main, LoginActivity.class));
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsExits() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on the test clock, which only moves with
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.onBackPressed();
            assertEquals(main.getString(R.string.exit_confirm), toast());
            // After two seconds the first press has expired, so the next press only starts a new
            // window, and the third press, inside that window, finishes the screen.
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            main.onBackPressed();
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void routeAndNewIntentSelectTheTab() {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // Routing the path starts a new MainActivity that carries tab_position 3.
        AccountManager.INSTANCE.openUrl("/main/tab?tab_position=3");
        Intent routed = UiHelpers.started(start.get(), MainActivity.class);
        assertEquals(3, routed.getIntExtra("tab_position", -1));
        // Logged out, the cart tab asks for login first.
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class, routed).setup().get();
        assertEquals(0, page(loggedOut));
        // Logged out, the routed tab 3 stays on page 0 and starts login with the cart's request
        // code 3.
        assertEquals(3, shadowOf(loggedOut).getNextStartedActivityForResult().requestCode);

        logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, routed).setup().get();
        assertEquals(3, page(main));
        assertEquals(R.id.r4, checkedTab(main));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(new Intent().putExtra("tab_position", 1));
        assertEquals(1, page(controller.get()));
        assertEquals(R.id.r2, checkedTab(controller.get()));
        // A new intent with no extra goes back to page 0 and r1.
        controller.newIntent(new Intent());
        assertEquals(0, page(controller.get()));
        assertEquals(R.id.r1, checkedTab(controller.get()));
    }
}
