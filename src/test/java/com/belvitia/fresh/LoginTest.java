/*
 * Tests phone-and-code login: a good login stores the session and ends with RESULT_OK, while empty
 * fields or a wrong code are refused with toasts. Before each test the saved preferences and the
 * API token are cleared, so any login state comes only from the test.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.belvitia.fresh.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;
import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    /**
     * Phone used for the good login; the server's record for it supplies the expected nickname.
     */
    private static final String PHONE = "13800000001";
    private LoginActivity activity;

    @Before
    public void openLogin() {
        AppPreferences.INSTANCE.clear();
        ApiClient.INSTANCE.setToken(null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndSentCodeLogInAndReturnOk() {
        enterPhoneAndCode(activity, PHONE);
        activity.findViewById(R.id.mPhoneLogin).performClick();
        // Pressing login shows a dialog first, and its confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String token = AppPreferences.INSTANCE.getToken();
        assertTrue(AppPreferences.INSTANCE.isLoggedIn());
        assertEquals(PHONE, AppPreferences.INSTANCE.getAccount());
        assertEquals(server.user(PHONE).nickname, AppPreferences.INSTANCE.getNickName());
        // The stored token must also be sent as the token header on later requests.
        assertEquals(token, ApiClient.INSTANCE.getHeaders().get("token"));
    }

    /** Clicks and returns the toast the click shows. */
    private String click(int id) {
        // Clears earlier toasts, so the text returned comes from this click once the wait has let
        // queued work run.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitUntil(() -> true);
        return toast();
    }

    @Test
    public void emptyFieldsAndWrongCodeAreRefused() {
        assertEquals("请输入手机号", click(R.id.mGetVerifyCode));
        assertEquals("请输入手机号", click(R.id.mPhoneLogin));
        type(R.id.mInputPhone, PHONE);
        assertEquals("请输入验证码", click(R.id.mPhoneLogin));
        // Empty fields are refused before any dialog shows.
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.mVerifyCode, "000000");
        click(R.id.mPhoneLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // A wrong code passes the checks made on the screen and is refused by the server, so no
        // token is saved.
        waitUntil(() -> "wrong verification code".equals(toast()));
        assertFalse(activity.isFinishing());
        assertNull(AppPreferences.INSTANCE.getToken());
    }
}
