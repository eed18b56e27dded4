/*
 * A horizontal stepper with a minus button, a count label and a plus button, built in code by
 * initViews, with button images taken from the NumberAmountView styleable. Clicks call
 * changeNumber with -1 or +1. It reads the current count back from the label text, checks it
 * against the optional minimum, writes the new value and notifies the listener. The minus button
 * and label are shown only while the count is above 0. setInitNumber sets the label and visibility
 * without notifying the listener.
 */
package com.belvitia.fresh.ui.cutomer;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.belvitia.fresh.R;

public final class NumberAmountView extends LinearLayout {

    /**
     * 增加区域
     */
    public ImageView increaseView;
    /**
     * 减少区域
     */
    public ImageView decreaseView;
    /**
     * 中间显示数量
     */
    public TextView inputView;
    /**
     * 最小数量
     */
    public Integer minNumber;
    /**
     * Called by changeNumber after each accepted change; when null, nobody is notified.
     */
    public NumberChangedListener numberChangedListener;

    public interface NumberChangedListener {
        /**
         * 数字改变时通知
         */
        void onNumberChanged(int num);

    }

    public NumberAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before the attribute loop, because the loop sets images on the
        // buttons it creates.
        initViews();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NumberAmountView);
        int count = typedArray.getIndexCount();

        // getIndexCount covers only attributes actually set, so an unset icon leaves that button
        // with no image.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            ImageView view;

            // increaseIcon and decreaseIcon set their buttons' images; any other index is skipped.
            if (attr == R.styleable.NumberAmountView_increaseIcon) {
                view = increaseView;
            } else {
                if (attr != R.styleable.NumberAmountView_decreaseIcon) {
                    continue;
                }

                view = decreaseView;
            }

            view.setImageDrawable(typedArray.getDrawable(attr));
        }

        typedArray.recycle();
    }

    public final void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 20dp is used as both the width and the height of each button.
        int width = SizeUtils.dp2px(20.0F);

        decreaseView = new ImageView(getContext());
        decreaseView.setScaleType(ImageView.ScaleType.CENTER);
        decreaseView.setOnClickListener((view) -> changeNumber(-1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        addView(decreaseView, params);

        inputView = new TextView(getContext());
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        inputView.setGravity(Gravity.CENTER);
        inputView.setBackground(null);
        inputView.setTextColor(ContextCompat.getColor(inputView.getContext(), R.color.edit_text_color));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = SizeUtils.dp2px(5.0F);
        params.rightMargin = SizeUtils.dp2px(5.0F);
        addView(inputView, params);

        increaseView = new ImageView(getContext());
        increaseView.setScaleType(ImageView.ScaleType.CENTER);
        increaseView.setOnClickListener((view) -> changeNumber(1));
        params = new LinearLayout.LayoutParams(width, width);
        addView(increaseView, params);

        // The starting state matches a count of 0, with only the plus button visible. INVISIBLE
        // rather than GONE keeps the hidden views' space, so the plus button keeps its place.
        decreaseView.setVisibility(View.INVISIBLE);
        inputView.setVisibility(View.INVISIBLE);
    }

    /**
     * 数字准备改变
     *
     * @param step 步伐
     */
    public final void changeNumber(int step) {
        // An empty label counts as 0, so the first plus click yields 1. parseInt relies on the
        // label holding only numbers written by this class.
        int num = 0;
        String input = inputView.getText().toString();

        if (!TextUtils.isEmpty(input)) {
            num = Integer.parseInt(input);
        }

        int newNum = step + num;

        // A minimum that is null, 0 or negative disables the check. With minimum 3 and count 3,
        // minus gives 2, so a toast shows and the label, listener and visibility stay unchanged.
        if (minNumber != null && minNumber > 0) {
            if (newNum < minNumber) {
                ToastUtils.showShort(String.format("最少购买%d件哦", minNumber));
                return;
            }
        }

        inputView.setText(String.valueOf(newNum));
        // The listener gets the new value after the label is updated and before the visibility
        // changes.
        NumberChangedListener listener = numberChangedListener;
        if (listener != null) {
            listener.onNumberChanged(newNum);
        }

        // Reaching 0 hides the minus button, and invisible views get no clicks, so clicks cannot
        // step the count below 0.
        decreaseView.setVisibility(newNum > 0 ? VISIBLE : INVISIBLE);
        inputView.setVisibility(newNum > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置数字改变监听
     */
    public final void setNumberChangedListener(NumberChangedListener numberChangedListener) {
        this.numberChangedListener = numberChangedListener;
    }

    /**
     * 初始化数量
     */
    public final void setInitNumber(int initNumber) {
        // Unlike changeNumber, this neither checks minNumber nor calls the listener.
        inputView.setText(String.valueOf(initNumber));
        decreaseView.setVisibility(initNumber > 0 ? VISIBLE : INVISIBLE);
        inputView.setVisibility(initNumber > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置组最小数量
     */
    public final void setMinNumber(int number) {
        // Only stored here; it takes effect on the next changeNumber call.
        this.minNumber = number;
    }

}
