/*
 * Lets a rationale dialog in SettingActivity resume the storage permission request for the update
 * check; the activity is held weakly so a pending request does not keep it alive.
 */
package app.permission2;

import com.belvitia.fresh.ui.activity.SettingActivity;

import java.lang.ref.WeakReference;

public final class CheckUpdatePermissionRequest implements permissions.dispatcher.PermissionRequest {

    public final WeakReference<SettingActivity> activityRef;

    @Override
    public void cancel() {}

    @Override
    public void proceed() {
        SettingActivity activity = activityRef.get();
        if (activity != null) {
            // Code 2 must match the one CheckUpdatePermissionsKt.onRequestPermissionsResult
            // checks.
            androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    CheckUpdatePermissionsKt.getPermissions(),
                    2
            );
        }
    }

    public CheckUpdatePermissionRequest(SettingActivity target) {
        super();
        activityRef = new WeakReference<>(target);
    }
}
