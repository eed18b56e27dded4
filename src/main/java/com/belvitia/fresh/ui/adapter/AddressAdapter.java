/*
 * Fills one list row per address with contact name, phone and full address, and sends taps on the
 * edit button and on the whole row to the adapter's child-click listener.
 */
package com.belvitia.fresh.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitia.fresh.R;
import com.belvitia.fresh.bean.AddressBean;

public final class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

	public AddressAdapter() {
		super(R.layout.address_item_layout);
	}

	@Override
	public void convert(BaseViewHolder helper, AddressBean item) {
		helper.setText(R.id.contactName, item.getName());
		helper.setText(R.id.contactPhone, item.getPhone());
		// Area and street text are joined with no separator between them.
		helper.setText(R.id.detailAddress, item.getArea() + item.getAddress());
		helper.addOnClickListener(R.id.editAddress);
		helper.addOnClickListener(R.id.addressItem);
	}
}
