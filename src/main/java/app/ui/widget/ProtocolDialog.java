/*
 * Shows terms text in a padded, full-width dialog, filling the app name into a fixed template and
 * adding tappable links to agreement pages. Confirm only dismisses unless setConfirmListener
 * replaces its handler after construction. Cancel dismisses and then clears the app's internal
 * cache. Each link is an AgreementSpan whose name picks the key given to UrlConfig; the address is
 * passed through ProductUrlBuilder and opened by AccountManager.
 */
package app.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.permission.ViewIds;
import app.util.AccountManager;
import app.util.ProductUrlBuilder;
import app.network.UrlConfig;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.CleanUtils;

import com.belvitia.fresh.R;

import common.ui.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ProtocolDialog extends BaseDialog {
    /**
     * The single %s receives the app name in setupViews. Any other percent sign added to this text
     * would be read as a format specifier.
     */
    public final String protocolTemplate = "  “" + "%s" +"”是由本公司（示例软件股份公司，下称“公司”）开发的一款生鲜电商应用。本公司在此特别提醒用户认真阅读、充分理解本《用户服务条款》（下称《条款》）中各条款，包括免除或者限制本司责任的免责条款及对用户的权利限制条款。请您审慎阅读并选择接受或不接受本《条款》（未成年人应在法定监护人陪同下阅读）。\n" +
            "\n" +
            "我们致力于保护您在使用我们网站或APP时所提供的私隐、私人资料以及个人的资料( 统称 “个人资料” ), 使我们在收集、使用、储存和传送个人资料方面符合 (与个人资料私隐有关的法律法规) 及消费者保护方面的最高标准。\n" +
            "为确保您对我们在处理个人资料上有充分信心, 您切要详细阅读及理解隐私政策的条文。\n";

    /**
     * Replaces the dismiss handler set in setupViews, so the new listener must dismiss the dialog
     * itself if needed. The views exist only once the constructor has run.
     */
    public final void setConfirmListener(@NotNull View.OnClickListener clickListener) {
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        TextView confirm = findViewById(ViewIds.confirm);
        confirm.setOnClickListener(clickListener);
    }

    public ProtocolDialog(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        setupViews();
    }

    public final void setupViews() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_protocol_layout, null));
        setupWindow();
        TextView confirm = findViewById(ViewIds.confirm);
        confirm.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {
               dismiss();
            }
        });

        TextView cancel = findViewById(ViewIds.cancel);
        cancel.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
                // Runs after dismiss and uses the utility library to clear the app's internal
                // cache directory.
                CleanUtils.cleanInternalCache();
            }
        });

        String content = String.format(protocolTemplate, getContext().getString(R.string.app_name));
        TextView dialogContent = (TextView)findViewById(ViewIds.dialogContent);
        Intrinsics.checkExpressionValueIsNotNull(dialogContent, "dialogContent");
        dialogContent.setText(content);

        // 协议与隐私声明展示
        SpannableString text = new SpannableString("查看完整《用户协议》与《隐私声明》");
        // Offsets 4 to 10 cover the first bracketed title. The name passed to each span, not its
        // visible text, decides which page a tap opens.
        text.setSpan(new AgreementSpan("《用户协议》", getContext()), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AgreementSpan("《隐私政策》", getContext()), 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView protocalContent = (TextView)findViewById(ViewIds.protocalContent);
        Intrinsics.checkExpressionValueIsNotNull(protocalContent, "protocalContent");
        protocalContent.setText(text);
        // Without LinkMovementMethod, taps never reach the spans' onClick.
        protocalContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * A 32 dp side inset on the decor view plus MATCH_PARENT width leaves an equal margin on both
     * sides. Gravity is left at the window default.
     */
    public final void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        View decorView = window.getDecorView();
        int dp32 = SizeUtils.dp2px(32f);
        decorView.setPadding(dp32, 0, dp32, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static final class AgreementSpan extends ClickableSpan {

        public final String agreementName;
        public final Context context;

        public AgreementSpan(@NotNull String content, @NotNull Context context) {
            super();
            Intrinsics.checkParameterIsNotNull(content, "content");
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.agreementName = content;
            this.context = context;
        }

        /**
         * The two cases differ only in the key passed to UrlConfig.getApiUrl. The result goes
         * through ProductUrlBuilder before AccountManager opens it.
         */
        @Override
        public void onClick(View widget) {
            // An unknown name opens nothing.
            switch (agreementName) {
                case "《用户协议》":
                    AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.build(UrlConfig.INSTANCE.getApiUrl("user_agreement")));
                    break;
                case "《隐私政策》":
                    AccountManager.INSTANCE.openUrl(ProductUrlBuilder.INSTANCE.build(UrlConfig.INSTANCE.getApiUrl("privacy_note")));
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
            }
            if (ds != null) {
                ds.bgColor = context.getResources().getColor(R.color.white);
            }
            if (ds != null) {
                ds.setUnderlineText(false);
            }
        }
    }

}
