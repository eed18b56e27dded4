/*
 * Starts MainActivity visible and waits until the server has recorded a device binding. It then
 * measures, lays out and draws the window's decor view into an ARGB bitmap and writes it as a PNG.
 * The test fails only if that wait times out or the compression reports failure.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the shop server, then the app as a device would start it
 * (MainApplication, then MainActivity), and a picture of its first screen in
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A device binding shows that the app's startup has reached the server, so the picture is
        // taken after that traffic.
        waitUntil(() -> server.deviceBindings().size() > 0);
        View screen = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920, the bitmap's size, so the picture has the
        // same frame on every run.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("main screen: " + file.getAbsolutePath());
    }
}
