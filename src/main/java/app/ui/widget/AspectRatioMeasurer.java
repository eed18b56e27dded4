/*
 * Rewrites a pair of measure specs so a view keeps a width-to-height ratio. A caller fills a
 * MeasureSpecHolder with the incoming specs, calls applyAspectRatio on the shared INSTANCE with
 * the view's layout params and padding, then reads the holder back. At most one dimension changes,
 * and only when the layout params leave it at zero or wrap_content.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 按宽高比调整测量规格：高为 0 或 wrap_content 时由宽推算高，
 * 否则宽为 0 或 wrap_content 时由高推算宽，推算时扣除并补回 padding。
 */
public final class AspectRatioMeasurer {
    /**
     * 核心单例
     */
    public static final AspectRatioMeasurer INSTANCE = new AspectRatioMeasurer();

    public final void applyAspectRatio(@NotNull MeasureSpecHolder spec, float aspectRatio,
                                       @Nullable ViewGroup.LayoutParams layoutParams, int paddingWidth, int paddingHeight) {
        Intrinsics.checkParameterIsNotNull(spec, "spec");
        // A non-positive ratio or missing layout params leaves both specs as given.
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        // When both dimensions are zero or wrap_content, height wins: the width is kept and the
        // height is derived from it.
        if (isSpecialSize(layoutParams.height)) {
            int widthSpec = spec.getWidth();
            int width = View.MeasureSpec.getSize(widthSpec);
            // Content width is divided by the ratio and the vertical padding is added back. For
            // example, width 400, padding width 20, padding height 10 and ratio 2.0 give (400 -
            // 20) / 2 + 10 = 200. resolveSize then limits this against the incoming height spec
            // before it is stored as EXACTLY.
            int newHeight = (int) (((float) (width - paddingWidth)) / aspectRatio + (float) paddingHeight);
            spec.setHeight(View.MeasureSpec.makeMeasureSpec(View.resolveSize(newHeight, spec.getHeight()), View.MeasureSpec.EXACTLY));
        } else {
            if (isSpecialSize(layoutParams.width)) {
                int heightSpec = spec.getHeight();
                int height = View.MeasureSpec.getSize(heightSpec);
                // This is the inverse of the height case, and the cast truncates. For example,
                // height 210, padding height 10, padding width 20 and ratio 1.5 give 200 * 1.5 +
                // 20 = 320.
                int newWidth = (int) (((float) (height - paddingHeight)) * aspectRatio + (float) paddingWidth);
                spec.setWidth(View.MeasureSpec.makeMeasureSpec(View.resolveSize(newWidth, spec.getWidth()), View.MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * 尺寸是否为 0 或 wrap_content
     *
     * @param value int
     * @return Boolean
     */
    public final boolean isSpecialSize(int value) {
        return value == 0 || value == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Mutable carrier that lets applyAspectRatio return two values. Both ints are packed
     * MeasureSpecs, not raw pixel sizes.
     */
    public static final class MeasureSpecHolder {
        public int width;
        public int height;

        public final int getHeight() {
            return height;
        }

        public final void setHeight(int height) {
            this.height = height;
        }

        public final int getWidth() {
            return width;
        }

        public final void setWidth(int width) {
            this.width = width;
        }
    }


}
