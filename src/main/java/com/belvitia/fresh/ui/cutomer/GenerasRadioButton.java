/*
 * Checkable row that inflates a name, an icon and a selection marker into itself, and shows its
 * checked state by showing the marker and switching the name colour. Child views are looked up
 * once and kept in a lazily created map from id to view. The icon is loaded from an address that
 * UrlConfig builds from the given icon string.
 */
package com.belvitia.fresh.ui.cutomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.permission.ViewIds;
import app.shop.core.util.ImageLoader;
import app.network.UrlConfig;

import com.belvitia.fresh.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GenerasRadioButton extends RelativeLayout implements Checkable {
    public HashMap<Integer, View> viewCache;
    public boolean checked;

    /**
     * Creates the map on first use. An id that is not found caches null, and since a null result
     * counts as a miss, the lookup is repeated on every later call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void setText(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        ((TextView) findCachedView(ViewIds.generasName)).setText(name);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Updates the visuals before storing the flag. The unchecked marker is INVISIBLE rather
        // than GONE, so the row keeps the same layout size in both states.
        ImageView imageView = (ImageView) findCachedView(ViewIds.selectState);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "selectState");
        if (checked) {
            imageView.setVisibility(View.VISIBLE);
            ((TextView) findCachedView(ViewIds.generasName)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            imageView.setVisibility(View.INVISIBLE);
            ((TextView) findCachedView(ViewIds.generasName)).setTextColor(ContextCompat.getColor(getContext(), R.color.edit_text_color));
        }
        this.checked = checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the marker and text colour follow the flag.
        setChecked(!checked);
    }

    public GenerasRadioButton(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout, which is what lets findCachedView find them.
        LayoutInflater.from(context).inflate(R.layout.product_generas_item_layout, this);
    }

    public final void setImage(@NotNull String icon) {
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        String imageUrl = UrlConfig.INSTANCE.getImageUrl(icon);
        // The icon view comes from the same cache as the name and marker views.
        ImageView imageView = (ImageView)findCachedView(ViewIds.generasIcon);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "generasIcon");
        ImageLoader.INSTANCE.load(context, imageUrl, imageView, null);

    }
}
