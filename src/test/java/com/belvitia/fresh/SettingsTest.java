/*
 * Tests the settings screen: the version row's update check behind the storage permission, the
 * about-us link, logout, and account deactivation. openSettings waits until the version text gets
 * its end drawable, which these tests read as the mark the screen sets after its check. tapVersion
 * taps the row and answers the permission request as the user would. next takes the application's
 * next started activity and asserts its class. The update dialog is looked up in the fragment
 * manager under the empty tag.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiClient;
import app.permission2.CheckUpdatePermissionsKt;
import app.ui.cart.UpdateDialog;
import app.util.AppPreferences;
import com.belvitia.fresh.ui.activity.DeactivateActivity;
import com.belvitia.fresh.ui.activity.LoginActivity;
import com.belvitia.fresh.ui.activity.SettingActivity;
import com.belvitia.fresh.ui.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserTestSupport {

    static SettingActivity openSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits for the version mark, so it is only usable when the server has a newer version
        // than the app.
        waitUntil(() -> versionMark(settings) != null);
        return settings;
    }

    static Object versionMark(SettingActivity settings) {
        // Index 2 of the relative compound drawables is the end drawable; it is null while
        // unmarked.
        return ((TextView) settings.findViewById(R.id.version)).getCompoundDrawablesRelative()[2];
    }

    /** Taps the version row and answers the storage permission request with the grant results. */
    static void tapVersion(SettingActivity settings, int grant) {
        settings.findViewById(R.id.mVersionArea).performClick();
        PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // Only a grant is written into the application's permission state, so later permission
        // checks see it; a denial leaves it unset.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The result array has two entries, one for each permission the request is expected to
        // carry.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant, grant});
    }

    static Intent next(Class<?> screen) {
        // The intent is taken off the queue, so each call checks the next screen started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void marksTheVersionChecksOnTapOpensAboutUsAndLogsOut() {
        // Each test logs in with its own phone, so server users do not clash.
        logIn("13800000121");
        SettingActivity settings = openSettings();
        tapVersion(settings, PackageManager.PERMISSION_GRANTED);
        // With the permission granted, the check opens an UpdateDialog carrying the server's
        // download url.
        waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("") instanceof UpdateDialog);
        assertEquals(server.downloadUrl(), ((UpdateDialog) settings.getSupportFragmentManager().findFragmentByTag("")).downloadUrl);

        settings.findViewById(R.id.mAboutUs).performClick();
        assertTrue(next(WebViewActivity.class).getStringExtra("web_url").endsWith("about_us"));

        settings.findViewById(R.id.mLoginOut).performClick();
        // Logout clears both the stored login and the token header of API requests.
        assertFalse(AppPreferences.INSTANCE.isLoggedIn());
        assertNull(ApiClient.INSTANCE.getHeaders().get("token"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The r4 tab of the main screen now asks for login.
        main.findViewById(R.id.r4).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void deactivationRemovesTheAccountAndRelaunches() {
        logIn("13800000122");
        addAddress("13800000122", "Li Lei", "Area", "1 Road");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.mDeactivate).performClick();
        DeactivateActivity deactivate = Robolectric.buildActivity(DeactivateActivity.class, next(DeactivateActivity.class)).setup().get();
        deactivate.findViewById(R.id.mDeactivate).performClick();
        // The confirm dialog must be accepted before the deactivation request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> server.user("13800000122") == null);
        waitUntil(() -> !AppPreferences.INSTANCE.isLoggedIn());
        // The server removes the user together with the address added above, and the app restarts
        // its main screen.
        assertTrue(server.addresses("13800000122").isEmpty());
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void tappingTheNewestVersionSaysSoAndMarksNothing() {
        // The app's own version name reaches the server's check as its `version` header.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.1";
        // The screen is built directly, because openSettings would wait for a mark that never
        // comes for the current version.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapVersion(settings, PackageManager.PERMISSION_GRANTED);
        // Waits for the toast the check shows when the app already has the current version; no
        // mark and no dialog follow.
        waitUntil(() -> "已是最新版本".equals(toast()));
        assertNull(versionMark(settings));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aRefusedStoragePermissionChecksNothing() {
        SettingActivity settings = openSettings();
        // Both rationale values are tried: true leads to the refuse_storage_permision toast, false
        // to the request_permission_storage toast.
        for (boolean rationale : new boolean[]{true, false}) {
            for (String permission : CheckUpdatePermissionsKt.permissions) {
                shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            }
            tapVersion(settings, PackageManager.PERMISSION_DENIED);
            assertEquals(settings.getString(rationale ? R.string.refuse_storage_permision : R.string.request_permission_storage), toast());
        }
        // After both denials, no update dialog was added.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aRefusedDeactivationKeepsTheLogin() {
        logIn("13800000123");
        // The token is replaced with a stale one, so the deactivation request is expected to be
        // refused.
        ApiClient.INSTANCE.setToken("stale");
        DeactivateActivity deactivate = Robolectric.buildActivity(DeactivateActivity.class).setup().get();
        deactivate.findViewById(R.id.mDeactivate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> !deactivate.loadingDialog.isShowing());
        // After the refusal, the login and the server user are kept and no screen is started.
        assertTrue(AppPreferences.INSTANCE.isLoggedIn());
        assertNotNull(server.user("13800000123"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
