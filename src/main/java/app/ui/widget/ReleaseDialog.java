/*
 * Shows a message dialog with a title, confirm and cancel in a padded, full-width window. The
 * title and content views are filled and made visible only when their strings are non-empty. When
 * copyText is given, confirm copies it to the clipboard through AccountManager before dismissing.
 * Cancel only dismisses, and setConfirmListener can replace the confirm behaviour after
 * construction.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.permission.ViewIds;
import app.util.AccountManager;
import com.blankj.utilcode.util.SizeUtils;

import com.belvitia.fresh.R;

import common.ui.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReleaseDialog extends BaseDialog {

    public String title;
    public String content;
    public String copyText;

    @Nullable
    public final String getCopyText() {
        return copyText;
    }

    /**
     * Replaces the copy-and-dismiss handler set in setupViews, so copyText is no longer copied or
     * the dialog dismissed unless the new listener does so.
     */
    public final void setConfirmListener(@NotNull View.OnClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        TextView textView = (TextView) findViewById(ViewIds.confirm);
        textView.setOnClickListener(clickListener);
    }

    public ReleaseDialog(@NotNull Context context, @NotNull String title, @NotNull String content) {
        // Delegates with a null copy text, so confirm only dismisses.
        this(context, title, content, null);
    }

    public ReleaseDialog(@NotNull Context context, @NotNull String title, @NotNull String content,
                         @Nullable String copyText) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Fields are assigned before setupViews, which reads all three.
        this.title = title;
        this.content = content;
        this.copyText = copyText;
        setupViews();
    }

    public final void setupViews() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_release_layout, null));
        setupWindow();
        TextView confirm = findViewById(ViewIds.confirm);
        confirm.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {
                // Read through the getter at click time. A null value skips the clipboard step and
                // the dialog still dismisses.
                String copyText =getCopyText();
                if( copyText != null) {
                    AccountManager.INSTANCE.copyToClipboard(copyText);
                }
                dismiss();
            }
        });

        TextView cancel = findViewById(ViewIds.cancel);
        cancel.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
            }
        });

        // 内容
        if (!TextUtils.isEmpty(content)) {
            // Reached only for non-null, non-empty content. Otherwise the view keeps its
            // layout-defined state and is never set VISIBLE here.
            TextView dialogContent = findViewById(ViewIds.dialogContent);
            Intrinsics.checkExpressionValueIsNotNull(dialogContent, "dialogContent");
            dialogContent.setText(content);
            dialogContent.setVisibility(View.VISIBLE);
        }
        // 标题
        if (!TextUtils.isEmpty(title)) {
            // Same rule as the content: an empty or null title leaves this view untouched.
            TextView dialogTitle = findViewById(ViewIds.dialogTitle);
            Intrinsics.checkExpressionValueIsNotNull(dialogTitle, "dialogTitle");
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
        }
    }


    public final void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        View decorView = window.getDecorView();
        // Same 32 dp horizontal inset that ProtocolDialog uses, converted to pixels for the
        // current screen density.
        int dp32 = SizeUtils.dp2px(32f);
        decorView.setPadding(dp32, 0, dp32, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, height fits content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
