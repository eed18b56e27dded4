/*
 * Binds message notices to rows showing the title, the creation time as year-month-day
 * hours:minutes:seconds, and the description. The expanded flag chosen at construction decides
 * whether the description is cut short.
 */
package com.belvitia.fresh.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitia.fresh.R;
import com.belvitia.fresh.bean.MessageBean;

public final class NoticeAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

	// When false, the notice content is limited to two lines.
	public boolean expanded;

	public NoticeAdapter(boolean expanded) {
		super(R.layout.message_notice_item);
		this.expanded = expanded;
	}

	@Override
	public void convert(BaseViewHolder helper, MessageBean item) {
		helper.setText(R.id.noticeTitle, item.getTitle());
		helper.setText(R.id.noticeTime, TimeUtils.millis2String(item.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
		helper.setText(R.id.noticeContent, item.getDesc());
		// The arrow shows only when the notice carries a non-empty URL, and is gone otherwise.
		helper.setGone(R.id.arrow, !TextUtils.isEmpty(item.getUrl()));
		// In expanded mode no line limit is set here.
		if (!expanded) {
			TextView content = helper.getView(R.id.noticeContent);
			content.setMaxLines(2);
		}
	}
}
