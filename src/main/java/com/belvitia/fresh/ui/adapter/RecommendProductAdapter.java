/*
 * Binds recommended products to rows showing name, description, discount price in the shared price
 * typeface, and an icon loaded from the item's image URL. Unlike the group product rows, these
 * rows expose an add-to-cart button.
 */
package com.belvitia.fresh.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import app.shop.core.util.ImageLoader;
import app.shop.core.util.PriceFont;
import app.network.UrlConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitia.fresh.R;
import com.belvitia.fresh.bean.GroupProductBean;

public final class RecommendProductAdapter extends BaseQuickAdapter<GroupProductBean, BaseViewHolder> {

    public RecommendProductAdapter() {
        super(R.layout.recommend_product_item_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, GroupProductBean item) {
        helper.setText(R.id.productName, item.getName())
                .setText(R.id.productDesc, item.getDesc())
                .setText(R.id.productPrice, PriceFont.INSTANCE.format(mContext, item.getDiscountPrice()));
        helper.<TextView>getView(R.id.productPrice).setTypeface(PriceFont.INSTANCE.getTypeface());
        ImageLoader.INSTANCE.load(mContext, UrlConfig.INSTANCE.getImageUrl(item.getIcon()),
                helper.<ImageView>getView(R.id.productImg), null);
        // Taps on the add-to-cart button go to the adapter's child-click listener, which gets the
        // row position rather than this product.
        helper.addOnClickListener(R.id.addShoppingCart);
    }
}
