package com.belvitia.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.BeforeClass;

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
}
