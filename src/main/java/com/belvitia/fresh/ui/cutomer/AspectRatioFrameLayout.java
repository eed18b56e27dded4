/*
 * Makes a FrameLayout whose measured size follows an aspect ratio read from the AspectRatioLayout
 * styleable. The one- and two-argument constructors pass through to the three-argument one, which
 * reads the ratio once. Each onMeasure copies the incoming width and height specs into a reusable
 * holder and passes it to AspectRatioMeasurer with the ratio, the layout params and the padding
 * totals. The holder's resulting specs then go to the normal FrameLayout measure.
 */
package com.belvitia.fresh.ui.cutomer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvitia.fresh.R;
import app.ui.widget.AspectRatioMeasurer;

public final class AspectRatioFrameLayout extends FrameLayout {

    public float aspectRatio;

    /**
     * Reused across measure passes so onMeasure allocates nothing; each call overwrites both
     * values before they are read.
     */
    public final AspectRatioMeasurer.MeasureSpecHolder measureHelper = new AspectRatioMeasurer.MeasureSpecHolder();

    public AspectRatioFrameLayout(Context context) {
        this(context, null, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
        loadAttributes(array);
    }

    public final void loadAttributes(TypedArray array) {
        // The ratio is 0 when unset; the array is recycled here, so it must not be used after this
        // call.
        aspectRatio = array.getFloat(R.styleable.AspectRatioLayout_aspectRatio, 0);
        array.recycle();
    }

    // Adjusts the incoming measure specs to the configured aspect ratio before measuring.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.setWidth(widthMeasureSpec);
        measureHelper.setHeight(heightMeasureSpec);
        // Padding goes in as horizontal and vertical sums, e.g. 8 left plus 12 right gives 20.
        AspectRatioMeasurer.INSTANCE.applyAspectRatio(measureHelper, aspectRatio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(measureHelper.getWidth(), measureHelper.getHeight());
    }

}
