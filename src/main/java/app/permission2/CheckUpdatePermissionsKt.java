/*
 * Gates SettingActivity.checkUpdate behind the two storage permissions.
 * checkUpdateVersionWithPermissionCheck runs the check at once if they are granted, passes a
 * CheckUpdatePermissionRequest to the activity when a rationale should be shown, or asks the
 * system directly. The activity must forward its permission result to onRequestPermissionsResult,
 * which matches request code 2 and either runs the check or reports the refusal.
 */
package app.permission2;

import android.Manifest;

import com.belvitia.fresh.ui.activity.SettingActivity;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class CheckUpdatePermissionsKt {
    public static final String[] permissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final void checkUpdateVersionWithPermissionCheck(
            SettingActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity,
                Arrays.copyOf(permissions, permissions.length))) {
            activity.checkUpdate();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity,
                Arrays.copyOf(permissions, permissions.length))) {
            activity.onPermissionRequest(new CheckUpdatePermissionRequest(activity));
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 2);
        }
    }

    public static final void onRequestPermissionsResult(SettingActivity activity,
                                                        int requestCode,
                                                        int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                activity.checkUpdate();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,
                    Arrays.copyOf(permissions, permissions.length))) {
                activity.showStoragePermissionTip();
            } else {
                activity.onStoragePermissionRefused();
            }
        }
    }

    public static final String[] getPermissions() {
        return permissions;
    }
}
