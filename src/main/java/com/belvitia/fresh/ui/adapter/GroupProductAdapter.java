/*
 * Binds group product records to rows showing name, description, discount price in the shared
 * price typeface, and an icon loaded from an image URL built from the item's icon value. These
 * rows register no click handlers of their own.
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

public final class GroupProductAdapter extends BaseQuickAdapter<GroupProductBean, BaseViewHolder> {

    public GroupProductAdapter() {
        super(R.layout.group_product_item_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, GroupProductBean item) {
        helper.setText(R.id.productName, item.getName())
                .setText(R.id.productDesc, item.getDesc())
                .setText(R.id.productPrice, PriceFont.INSTANCE.format(mContext, item.getDiscountPrice()));
        // PriceFont formats the price text, and its typeface is applied separately to the same
        // view.
        helper.<TextView>getView(R.id.productPrice).setTypeface(PriceFont.INSTANCE.getTypeface());
        ImageLoader.INSTANCE.load(mContext, UrlConfig.INSTANCE.getImageUrl(item.getIcon()),
                helper.<ImageView>getView(R.id.productImg), null);
    }
}
