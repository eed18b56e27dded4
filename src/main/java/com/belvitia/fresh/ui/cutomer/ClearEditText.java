/*
 * Extends an EditText with a clear icon drawn as the right compound drawable, shown only while the
 * field has focus and holds text. The view registers itself as its own touch, focus and text
 * listener. The public touch and focus setters are overridden to store the caller's listener in a
 * field, so the internal handlers run first and then forward to it. onFocusChange and
 * onTextChanged set the icon's visibility, and onTouch reads that visibility to decide whether a
 * touch hits the icon.
 */
package com.belvitia.fresh.ui.cutomer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.belvitia.fresh.R;

public final class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    public Drawable clearIcon;
    public View.OnFocusChangeListener focusChangeListener;
    public View.OnTouchListener touchListener;

    public ClearEditText(Context context) {
        super(context);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right slot. The Drawable's own
     * visible flag is also set because onTouch reads it to tell whether the icon is showing.
     */
    private final void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    public final void initView(Context context) {
        clearIcon = ContextCompat.getDrawable(context, R.drawable.icon_clear_input);

        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set here; both sides use the intrinsic height, giving a square.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is called because the overridden setters only store the listener in a field, so
        // the view itself would never receive the events.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onFocusChange(View v, boolean hasFocus) {
        boolean showIcon = false;
        if (hasFocus) {
            Editable text = getText();
            if (text.length() > 0) {
                showIcon = true;
            }
        }

        this.setClearIconVisible(showIcon);
        // The caller's focus listener, if any, runs after the icon update with the same arguments.
        OnFocusChangeListener listener = focusChangeListener;
        if (listener != null) {
            listener.onFocusChange(v, hasFocus);
        }
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only a focused field updates the icon, so text set from code while unfocused leaves it
        // hidden.
        if (this.isFocused()) {
            boolean visible = false;
            if (text.length() > 0) {
                visible = true;
            }

            setClearIconVisible(visible);
        }

    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Example: width 400, right padding 16, icon 48 wide; touches with x above 336 fall in the
        // icon strip.
        int touchX = (int) motionEvent.getX();
        // A touch on the visible clear icon at the right edge clears the text
        if (clearIcon.isVisible() && touchX > this.getWidth() - this.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Clearing happens on release. Every event inside the strip is consumed and never
            // reaches touchListener.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // This triggers onTextChanged with empty text, which hides the icon while the
                // field is focused.
                setText("");
            }
        } else {
            View.OnTouchListener onTouchListener = this.touchListener;
            if (onTouchListener != null) {
                // Outside the strip the caller's listener decides first; returning false lets the
                // EditText handle the event normally.
                if (onTouchListener.onTouch(view, motionEvent)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        this.touchListener = l;
    }

}
