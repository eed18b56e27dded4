/*
 * Bottom-anchored dialog that shows a formatted total and lets the user pick a payment method
 * before pressing a pay button. The constructor stores the amount and listener before building the
 * views, because setupViews formats totalAmount. Checking a radio option enables the button and
 * records a method code. A click hands that code to the listener and then dismisses the dialog.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.permission.ViewIds;

import com.belvitia.fresh.R;

import common.ui.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PaymentDialog extends BaseDialog {
    public PaymentListener listener;

    public float totalAmount;

    /**
     * Null until a radio option with one of the two known ids is checked; other ids leave the
     * earlier value in place.
     */
    public String paymentMethod;

    @NotNull
    public final PaymentListener getListener() {
        return listener;
    }

    public final void setupViews() {
        setContentView(LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_pay_layout, null));
        setupWindow();
        TextView totalPrice = (TextView) findViewById(ViewIds.totalPrice);
        Intrinsics.checkExpressionValueIsNotNull(totalPrice, "totalPrice");
        // Two decimals, so 12.5 shows as ￥12.50. String.format uses the default locale, so the
        // decimal separator follows it.
        totalPrice.setText(String.format("￥%.2f", totalAmount));
        RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds.payGroup);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any check change enables the pay button, including one whose id matches
                        // neither case below.
                        TextView payButton = (TextView) findViewById(ViewIds.mGetVerifyCode);
                        Intrinsics.checkExpressionValueIsNotNull(payButton, "mGetVerifyCode");
                        payButton.setEnabled(true);
                        switch (checkedId) {
                            case R.id.wxMethod:
                                paymentMethod = "wx";
                                break;
                            case R.id.zfbMethod:
                                paymentMethod = "ali";
                                break;
                        }
                    }
                }

        );
        TextView payButton = (TextView) findViewById(ViewIds.mGetVerifyCode);
        payButton.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        PaymentListener listener = getListener();
                        // A click before any known method is recorded throws NullPointerException
                        // instead of calling the listener.
                        if (paymentMethod == null) {
                            Intrinsics.throwNpe();
                        }
                        listener.onPaySelected(paymentMethod);
                        // Runs only after the listener returns, so an exception thrown there
                        // leaves the dialog showing.
                        dismiss();
                    }
                }
        );

    }

    /**
     * Clearing the decor padding and setting MATCH_PARENT width with BOTTOM gravity spans the
     * dialog edge to edge along the bottom. A null window throws, and the changed attributes take
     * effect only through setAttributes.
     */
    public final void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public PaymentDialog(@NotNull Context context, float totalAmount, @NotNull PaymentListener selectedListener) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull( selectedListener, "selectedListener");
        this.totalAmount = totalAmount;
        listener = selectedListener;
        setupViews();
    }

    public interface PaymentListener {
        void onPaySelected(String method);
    }
}
