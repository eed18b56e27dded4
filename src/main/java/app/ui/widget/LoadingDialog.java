/*
 * Dialog that the user cannot cancel, showing the common_loading layout and built when
 * constructed.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.belvitia.fresh.R;

import common.ui.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoadingDialog extends BaseDialog {
    /**
     * Called from the constructor, so the content view is in place before any call to show.
     */
    public final void initViews() {
        setCancelable(false);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.common_loading, null));
    }

    public LoadingDialog(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initViews();
    }
}
