package com.belvitia.fresh;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;
import app.util.AppPreferences;
import com.blankj.utilcode.util.Utils;
import com.belvitia.fresh.bean.LoginInfo;
import shop.server.ShopModel.User;

/** A logged-in user of the shop server for the order, address and account tests. */
abstract class UserTestSupport extends AppTestSupport {

    /** utilcode keeps the first test's application (preferences, top activity): hand it this test's. */
    @Before
    public void useThisTestsApp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Logs the phone in on the server and stores the login as LoginActivity does. */
    static void logIn(String phone) {
        String token = server.login(phone);
        User u = server.user(phone);
        AppPreferences.INSTANCE.saveLoginInfo(new LoginInfo(token, u.id, u.nickname, u.account, u.avatar, u.userType));
        ApiClient.INSTANCE.setToken(token);
    }

    /** Adds an address for the logged-in user through the app's service. */
    static void addAddress(String phone, String name, String area, String address) {
        ApiClient.INSTANCE.getApiService().addAddress(name, phone, area, address).blockingFirst();
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in its own view), or null. */
    static String toast() {
        waitUntil(() -> true);
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView(), android.R.id.message);
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
