/*
 * Gates EditUserInfoActivity.openImagePicker behind the two storage permissions, in the same shape
 * as the update check but with request code 0. chooseImageWithPermissionCheck opens the picker if
 * both are held, hands a ChooseImagePermissionRequest to the activity when a rationale is due, or
 * requests them directly.
 */
package app.permission2;

import android.Manifest;

import com.belvitia.fresh.ui.activity.EditUserInfoActivity;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class ChooseImagePermissionsKt {
    public static final String[] permissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final void chooseImageWithPermissionCheck(
            final EditUserInfoActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity,
                Arrays.copyOf(permissions, permissions.length))) {
            activity.openImagePicker();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity,
                Arrays.copyOf(permissions, permissions.length))) {
            activity.handlePermissionRequest(new ChooseImagePermissionRequest(activity));
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    public static final void onRequestPermissionsResult(
            final EditUserInfoActivity activity, int requestCode,
            int[] grantResults) {
        if (requestCode == 0) {
            // verifyPermissions needs every entry in the result granted before the picker opens.
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                activity.openImagePicker();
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
