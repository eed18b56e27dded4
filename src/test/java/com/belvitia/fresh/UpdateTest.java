/*
 * Tests the in-app update flow that MainActivity runs at start. The server's newest version and
 * force flag decide whether an UpdateDialog appears, whether it can be cancelled, and whether
 * storage permission is asked for first. The download then runs through FileDownloader and ends in
 * an installer intent. The server's settings outlive each test, so they are saved before and
 * restored after. start sets the version, grants storage when asked, and builds the main screen.
 * prepareDownload must run before the update button is tapped.
 */
package com.belvitia.fresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.config.DownloadPaths;
import app.permission.UpdatePermissionsKt;
import app.ui.cart.UpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private String seededVersion;
    /**
     * Shared by all tests of the class; prepareDownload creates it on first use only.
     */
    private static FileDownloadService service;

    @Before
    public void keepServerVersion() {
        // Saved so restoreServer can put back whatever version the server was seeded with.
        seededVersion = server.newestVersion();
    }

    @After
    public void restoreServer() {
        server.setNewestVersion(seededVersion);
        // Force upgrade is turned off after every test, so only the test that sets it sees it.
        server.setForceUpgrade(false);
    }

    private void start(String newest, boolean granted) {
        server.setNewestVersion(newest);
        if (granted) {
            // Granting before the build means start asks for no permission and can show the dialog
            // directly.
            shadowOf(app).grantPermissions(UpdatePermissionsKt.STORAGE_PERMISSIONS);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private UpdateDialog dialog() {
        // The update dialog is added under the empty tag; null means none is showing.
        return (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    /**
     * Robolectric runs no service on bindService and reports no free space: FileDownloader's service is
     * handed to the app when it binds it, and the folder gets space. The app's statics outlive each
     * test's application: DownloadPaths keeps the first one's folder, FileProvider caches the folders
     * of whichever asks first; as on a device (one application), the provider shares that folder.
     * FileDownloader keeps its first service too: a second one would take the task messages from it.
     */
    private void prepareDownload() throws ReflectiveOperationException {
        File folder = new File(DownloadPaths.INSTANCE.getDownloadDir());
        // Gives the folder 1000 blocks in total, free and available, so the downloader's space
        // check passes.
        ShadowStatFs.registerStats(folder, 1000, 1000, 1000);
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (service == null) {
            service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        }
        // Binding the service's intent now returns that same service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // FileProvider's static cache is cleared by reflection, so the next lookup rebuilds the
        // roots from the context given below.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The overridden cache dir is the download folder's parent, so roots built from
        // getCacheDir cover the folder for the provider's authority.
        FileProvider.getUriForFile(new ContextWrapper(app) {
            @Override
            public File getCacheDir() {
                return folder.getParentFile();
            }
        }, app.getPackageName() + ".utilcode.fileprovider", folder);
    }

    private static void idle(long millis) {
        // Waits by wall-clock time; waitUntil keeps processing work until the time has passed.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOpensInstaller() throws Exception {
        start("2.0.0", true);
        waitUntil(() -> dialog() != null && dialog().getView() != null);
        // Without the force flag, the dialog can be cancelled.
        assertTrue(dialog().isCancelable());
        View view = dialog().getView();
        ProgressBar progress = view.findViewById(R.id.progress);
        prepareDownload();
        view.findViewById(R.id.updateButton).performClick();
        // Tapping update hides the button and shows the progress group.
        assertEquals(View.GONE, view.findViewById(R.id.updateButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.group).getVisibility());

        Intent[] install = new Intent[1];
        // The array carries the started intent out of the lambda while time passes.
        waitPassingTime(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installed file is named by the last path segment of the intent's uri and must hold
        // the server's package bytes.
        File apk = new File(DownloadPaths.INSTANCE.getDownloadDir(), install[0].getData().getLastPathSegment());
        assertArrayEquals(server.packageBytes(), Files.readAllBytes(apk.toPath()));
        // The progress bar's maximum is the package size in bytes, and some progress was shown.
        assertEquals(server.packageBytes().length, progress.getMax());
        assertTrue(progress.getProgress() > 0);
        assertTrue(((TextView) view.findViewById(R.id.downloadProgressText)).getText().toString().matches("Downloading \\([0-9.]+%\\)"));
        // The dialog is removed once the installer has been opened.
        waitUntil(() -> dialog() == null);
    }

    @Test
    public void sameVersionShowsNothing() {
        // The server's newest version equals the client's default, so no dialog may appear within
        // 1.5 seconds.
        start(shop.server.ShopServer.DEFAULT_CLIENT_VERSION, true);
        idle(1500);
        assertNull(dialog());
    }

    @Test
    public void permissionIsAskedFirstAndForcedUpdateCannotBeCancelled() {
        server.setForceUpgrade(true);
        start("2.0.0", false);
        // Without the grant, start first asks for storage with request code 1, and no dialog
        // appears while the answer is pending.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        idle(1000);
        assertNull(dialog());

        shadowOf(app).grantPermissions(UpdatePermissionsKt.STORAGE_PERMISSIONS);
        // Answering the request with grants lets the check go on and show the dialog.
        activity.onRequestPermissionsResult(1, UpdatePermissionsKt.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> dialog() != null);
        // With force upgrade, the dialog cannot be cancelled.
        assertFalse(dialog().isCancelable());
    }

    @Test
    public void dismissedBeforeTheDownloadConnectsStillInstalls() throws Exception {
        start("2.0.0", true);
        waitUntil(() -> dialog() != null && dialog().getView() != null);
        prepareDownload();
        dialog().getView().findViewById(R.id.updateButton).performClick();
        // Dismissing right after the tap, before the download connects, must not stop the
        // installer from opening.
        dialog().dismiss();

        Intent[] install = new Intent[1];
        waitPassingTime(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
