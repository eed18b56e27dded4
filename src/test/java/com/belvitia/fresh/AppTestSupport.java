package com.belvitia.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.blankj.utilcode.util.Utils;

import app.network.ApiClient;
import app.util.AppPreferences;

import com.belvitia.fresh.bean.LoginInfo;

import shop.server.ShopModel;
import shop.server.ShopServer;

/**
 * Starts the shop server stand-in once per test run on the port of R.string.server_url, and waits
 * for the app's background requests by running the main looper.
 */
public abstract class AppTestSupport {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ShopServer.start(serverPort());
        }
    }

    /**
     * utilcode's Utils (top activity, preferences, toasts) is set up on a device by its content
     * provider, which Robolectric does not create: it would keep the first test's application.
     */
    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Logs the phone in on the server and stores its login as LoginActivity does; returns the token. */
    protected static String logIn(String phone) {
        String token = server.login(phone);
        ShopModel.User user = server.user(phone);
        AppPreferences.INSTANCE.saveLoginInfo(new LoginInfo(token, user.id, user.nickname, user.account,
                user.avatar, user.userType));
        ApiClient.INSTANCE.setToken(token);
        return token;
    }

    /** Types the phone and the code the server sent for it into the login screen. */
    protected static void enterPhoneAndCode(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.mInputPhone)).setText(phone);
        login.findViewById(R.id.mGetVerifyCode).performClick();
        waitUntil(() -> server.verifyCode(phone) != null);
        ((EditText) login.findViewById(R.id.mVerifyCode)).setText(server.verifyCode(phone));
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in its own view), or null. */
    protected static String toast() {
        waitUntil(() -> true);
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The port of the app's server address setting (R.string.server_url). */
    static int serverPort() {
        try {
            String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                    StandardCharsets.UTF_8);
            Matcher port = Pattern.compile("name=\"server_url\"[^>]*>http://[^:<]+:(\\d+)/").matcher(strings);
            if (!port.find()) {
                throw new AssertionError("no server_url port");
            }
            return Integer.parseInt(port.group(1));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As waitUntil, letting the main looper's clock run too, for what the app delays or animates
     * (the refresh layouts, FileDownloader's callbacks).
     */
    protected static void waitPassingTime(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
