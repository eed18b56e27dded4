/*
 * Exercises the JPush integration. App start binds the device and resumes push, logout stops it,
 * and the app's receiver handles custom messages and notifications. push hands the receiver an
 * intent as JPush delivers it, then lets pending work run before the test checks dialogs, events
 * or started screens. Arrival events are counted while the test is registered on EventBus.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;

import com.belvitia.fresh.push.JPushReceiver;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.SettingActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.event.NotificationArrivedEvent;
import app.ui.widget.ReleaseDialog;
import app.util.AppPreferences;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts NotificationArrivedEvent posts; it is only incremented while this object is
     * registered.
     */
    private int arrived;

    @Subscribe
    public void onArrived(NotificationArrivedEvent event) {
        arrived++;
    }

    /** JPush hands a message to the app's receiver as an intent of one of its actions. */
    private void push(String action, String extra) {
        // The JSON payload travels in JPush's extra field, as the SDK puts it.
        new JPushReceiver().onReceive(app, new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        waitUntil(() -> true);
    }

    @Test
    public void startBindsDeviceAndResumesPushLogoutStopsIt() {
        // Stopping push first lets the test see that starting the main screen resumes it.
        JPushInterface.stopPush(app);
        String rid = JPushInterface.getRegistrationID(app);
        String udid = JPushInterface.getUdid(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server must hold a binding matching both the device's registration id and its udid.
        waitUntil(() -> server.deviceBindings().stream().anyMatch(b -> b.registrationId.equals(rid) && b.deviceToken.equals(udid)));
        waitUntil(() -> !JPushInterface.isPushStopped(app));

        logIn("13800000006");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out through settings must stop push at once and clear the login.
        settings.findViewById(R.id.mLoginOut).performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(AppPreferences.INSTANCE.isLoggedIn());
    }

    @Test
    public void customMessageShowsDialogOnTopScreen() {
        MainActivity top = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A custom message with a title, description and url.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"title\":\"Sale\",\"desc\":\"Half price today\",\"url\":\"http://x/sale\"}");
        ReleaseDialog dialog = (ReleaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps MainActivity, so it is shown over the screen on top.
        assertEquals(top, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("Sale", dialog.title);
        assertEquals("Half price today", dialog.content);
    }

    @Test
    public void openedNotificationOpensItsUrlAndArrivalIsPosted() {
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(LoginActivity.class).setup();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        // One received notification gives exactly one arrival event.
        assertEquals(1, arrived);

        // An opened notification without a url starts no screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"title\":\"No link\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        String url = server.baseUrl() + "/promotions/1";
        // With a url, the notification opens WebViewActivity on it.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"url\":\"" + url + "\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("web_url"));
        EventBus.getDefault().unregister(this);
    }
}
