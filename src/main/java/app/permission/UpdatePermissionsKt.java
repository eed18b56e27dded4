/*
 * Puts the update check behind storage permissions. checkUpdateWithPermissionCheck either runs the
 * check at once or asks for the permissions. The activity must then pass its permission result to
 * onRequestPermissionsResult so the check runs once the user grants them.
 */
package app.permission;

import android.Manifest;

import com.belvitia.fresh.MainActivity;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class UpdatePermissionsKt {
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Calls checkForUpdate only when PermissionUtils.hasSelfPermissions returns true for a copy of STORAGE_PERMISSIONS.
     * Otherwise the array goes to ActivityCompat.requestPermissions with request code 1.
     */
    public static final void checkUpdateWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, Arrays.copyOf(STORAGE_PERMISSIONS, STORAGE_PERMISSIONS.length))) {
            activity.checkForUpdate();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    public static final void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Other request codes and any denial are ignored, so after a refusal the update check does
        // not run and nothing here asks again.
        if (requestCode == 1 && PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
            activity.checkForUpdate();
        }
    }
}
