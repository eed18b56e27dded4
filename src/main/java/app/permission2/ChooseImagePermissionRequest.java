package app.permission2;

import com.belvitia.fresh.ui.activity.EditUserInfoActivity;

import java.lang.ref.WeakReference;

/**
 * The request code 0 must match the one ChooseImagePermissionsKt.onRequestPermissionsResult
 * checks.
 */
public final class ChooseImagePermissionRequest implements j.a.a_2 {

    /**
     * Weak, so a pending request does not keep the activity alive.
     */
    public final WeakReference<EditUserInfoActivity> activityRef;

    @Override
    public void a() {
        EditUserInfoActivity activity = activityRef.get();
        // If the activity is gone, nothing is requested.
        if (activity != null) {
            b.g.d.a_2.a(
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
