/*
 * Binds products to rows with name, description, discount price and icon, an optional
 * struck-through original price, and a quantity control tied to the shared cart store. The count
 * shown is read from the store by product id, and each change the user makes is written back to
 * the store along with the whole product.
 */
package com.belvitia.fresh.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import app.shop.core.util.CartManager;
import app.shop.core.util.ImageLoader;
import app.shop.core.util.PriceFont;
import app.network.UrlConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitia.fresh.R;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.cutomer.NumberAmountView;

public final class ProductAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

	public ProductAdapter() {
		super(R.layout.product_item);
	}

	@Override
	public void convert(final BaseViewHolder helper, final ProductBean item) {
		helper.setText(R.id.productName, item.getName());
		helper.setText(R.id.productDesc, item.getDesc());
		helper.setText(R.id.productCurrentPrice, PriceFont.INSTANCE.format(mContext, item.getDiscountPrice()));
		helper.<TextView>getView(R.id.productCurrentPrice).setTypeface(PriceFont.INSTANCE.getTypeface());
		ImageLoader.INSTANCE.load(mContext, UrlConfig.INSTANCE.getImageUrl(item.getIcon()), helper.getView(R.id.productImg), null);
		// The original price appears only when it is non-empty. Otherwise the else branch hides
		// it, so a reused row does not keep a price from a product it showed earlier.
		if (!TextUtils.isEmpty(item.getOriginPrice())) {
			helper.setGone(R.id.productOriginPrice, true);
			helper.setText(R.id.productOriginPrice, mContext.getString(R.string.price, item.getOriginPrice()));
			helper.<TextView>getView(R.id.productOriginPrice).setTypeface(PriceFont.INSTANCE.getTypeface());
			helper.<TextView>getView(R.id.productOriginPrice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			helper.setGone(R.id.productOriginPrice, false);
		}
		NumberAmountView numberView = helper.getView(R.id.numberView);
		numberView.setInitNumber(CartManager.CartStore.getNumber(item.getId()));
		numberView.setNumberChangedListener(new NumberAmountView.NumberChangedListener() {
			@Override
			public void onNumberChanged(int number) {
				// The listener captures the product bound in this call, so the count is stored for
				// that product and not for one an earlier bind put in the row.
				CartManager.CartStore.setNumber(number, item);
			}
		});
	}
}
