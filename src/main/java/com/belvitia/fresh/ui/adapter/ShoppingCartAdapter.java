/*
 * Binds cart entries to rows that switch between two states. A sold-out or deleted product is
 * greyed out and inert, while an available one gets a selection checkbox, swipe-to-delete, a
 * quantity control and a clickable body. Checkbox and quantity changes are first written to the
 * shared cart store by product id and only then reported to the listener given at construction.
 */
package com.belvitia.fresh.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.shop.core.util.CartManager;
import app.shop.core.util.ImageLoader;
import app.shop.core.util.PriceFont;
import app.network.UrlConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.belvitia.fresh.R;
import com.belvitia.fresh.bean.ProductBean;
import com.belvitia.fresh.ui.cutomer.NumberAmountView;

public final class ShoppingCartAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

	/**
	 * Called after a row's selection or quantity has been stored, with the product bound to that
	 * row.
	 */
	public interface ItemChangedListener {
		void onItemChanged(ProductBean product);
	}

	/**
	 * Both row callbacks call this without a null check, so it must be set before the user can
	 * toggle a checkbox or change a count.
	 */
	public ItemChangedListener itemChangedListener;

	public final ItemChangedListener getItemChangedListener() {
		return this.itemChangedListener;
	}

	public ShoppingCartAdapter(ItemChangedListener itemChangedListener) {
		super(R.layout.cart_product_item);
		this.itemChangedListener = itemChangedListener;
	}

	@Override
	public void convert(BaseViewHolder helper, final ProductBean item) {
		helper.setText(R.id.productName, item.getName());
		helper.setText(R.id.productCurrentPrice, PriceFont.INSTANCE.format(mContext, item.getDiscountPrice()));
		ImageLoader.INSTANCE.load(mContext, UrlConfig.INSTANCE.getImageUrl(item.getIcon()),
				helper.<ImageView>getView(R.id.productImg), null);
		// For unavailable products the checkbox, quantity control and original price are hidden
		// and the invalid label and image cover are shown. Swipe and row taps are also disabled,
		// and no delete or row click listener is added.
		if (item.isSoldOut() || item.isDeleted()) {
			helper.setGone(R.id.select, false);
			helper.setGone(R.id.invalid, true);
			helper.setGone(R.id.numberView, false);
			helper.setGone(R.id.productOriginPrice, false);
			helper.setGone(R.id.productImgCover, true);
			helper.setTextColor(R.id.productName, ContextCompat.getColor(mContext, R.color.gray_cc));
			helper.setTextColor(R.id.productCurrentPrice, ContextCompat.getColor(mContext, R.color.gray_99));
			SwipeLayout swipeLayout = helper.getView(R.id.swipLayout);
			swipeLayout.setSwipeEnabled(false);
			ConstraintLayout productLayout = helper.getView(R.id.productLayout);
			productLayout.setClickable(false);
		} else {
			// The visibility, colour, swipe and click settings from the unavailable branch are
			// restored here, since a recycled row may last have shown an unavailable product.
			helper.setGone(R.id.select, true);
			helper.setGone(R.id.invalid, false);
			helper.setGone(R.id.numberView, true);
			helper.setGone(R.id.productImgCover, false);
			helper.setTextColor(R.id.productName, ContextCompat.getColor(mContext, R.color.black_22));
			helper.setTextColor(R.id.productCurrentPrice, ContextCompat.getColor(mContext, R.color.green_00));
			SwipeLayout swipeLayout = helper.getView(R.id.swipLayout);
			swipeLayout.setSwipeEnabled(true);
			helper.addOnClickListener(R.id.delete);
			ConstraintLayout productLayout = helper.getView(R.id.productLayout);
			productLayout.setClickable(true);
			helper.addOnClickListener(R.id.productLayout);
			// Detach the old listener before restoring the checked state of a recycled view.
			helper.setOnCheckedChangeListener(R.id.select, null).setChecked(R.id.select, item.isSelected());
			helper.setOnCheckedChangeListener(R.id.select, new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Selection is saved before the listener runs, so the store already holds the
					// new state when it is notified.
					CartManager.CartStore.setSelected(item.getId(), isChecked);
					getItemChangedListener().onItemChanged(item);
				}
			});
			if (!TextUtils.isEmpty(item.getOriginPrice())) {
				helper.setGone(R.id.productOriginPrice, true);
				helper.setText(R.id.productOriginPrice, mContext.getString(R.string.price, item.getOriginPrice()));
				helper.<TextView>getView(R.id.productCurrentPrice).setTypeface(PriceFont.INSTANCE.getTypeface());
				helper.<TextView>getView(R.id.productOriginPrice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				helper.setGone(R.id.productOriginPrice, false);
			}
			NumberAmountView numberView = helper.getView(R.id.numberView);
			// A minimum of one is set before the stored count is loaded; the product list sets no
			// minimum.
			numberView.setMinNumber(1);
			numberView.setInitNumber(CartManager.CartStore.getNumber(item.getId()));
			numberView.setNumberChangedListener(new NumberAmountView.NumberChangedListener() {
				@Override
				public void onNumberChanged(int number) {
					// As with selection, the count is saved in the store before the listener is
					// told.
					CartManager.CartStore.setNumber(number, item);
					getItemChangedListener().onItemChanged(item);
				}
			});
		}
	}
}
