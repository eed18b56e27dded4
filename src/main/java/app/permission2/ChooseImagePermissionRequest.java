/*
 * Lets EditUserInfoActivity resume the storage permission request for picking an image after
 * showing its rationale; a weak reference keeps a pending request from holding the activity alive.
 */
package app.permission2;

import com.belvitia.fresh.ui.activity.EditUserInfoActivity;

import java.lang.ref.WeakReference;

public final class ChooseImagePermissionRequest implements permissions.dispatcher.PermissionRequest {

    public final WeakReference<EditUserInfoActivity> activityRef;

    @Override
    public void cancel() {}

    @Override
    public void proceed() {
        EditUserInfoActivity activity = activityRef.get();
        if (activity != null) {
            // Code 0 ties this request to ChooseImagePermissionsKt.onRequestPermissionsResult.
            androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    ChooseImagePermissionsKt.getPermissions(),
                    0
            );
        }
    }

    public ChooseImagePermissionRequest(EditUserInfoActivity target) {
        super();
        activityRef = new WeakReference<>(target);
    }
}
