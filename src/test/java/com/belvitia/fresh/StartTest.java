/*
 * Checks what app start does with the test server's common config. It verifies the stored API and
 * image hosts and delivery fee, the route table that opens screens from paths, a JPush
 * registration id, and the download folder. awaitConfig is shared with tests that need the server
 * host in UrlConfig before they open screens; it compares against the host with the trailing slash
 * the config stores.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.belvitia.fresh.ui.activity.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.DownloadPaths;
import app.network.UrlConfig;
import app.util.AccountManager;
import app.util.AppPreferences;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /** Waits until the common config asked for at start has set the web host. */
    static void awaitConfig() {
        // UrlConfig holds the host with a trailing "/", so the base url gets one before comparing.
        waitUntil(() -> (server.baseUrl() + "/").equals(UrlConfig.apiBaseUrl));
    }

    @Test
    public void startStoresServerConfigInitsRoutesPushAndDownloadFolder() {
        Application app = RuntimeEnvironment.getApplication();
        String host = server.baseUrl() + "/";
        // The config arrives asynchronously, so the test waits for the stored API host before
        // checking the other values.
        waitUntil(() -> host.equals(AppPreferences.INSTANCE.getApiBaseUrl()));
        assertEquals(host, AppPreferences.INSTANCE.getImageBaseUrl());
        assertEquals(server.shippingFee(), AppPreferences.INSTANCE.getDeliveryFee());
        // API urls join the stored host with the path, e.g. host plus "home".
        assertEquals(host + "home", UrlConfig.getApiUrl("home"));

        // The path "/app/login" is routed to LoginActivity.
        AccountManager.INSTANCE.openUrl("/app/login");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        // Start must have created the download folder.
        assertTrue(new File(DownloadPaths.INSTANCE.getDownloadDir()).isDirectory());
    }
}
