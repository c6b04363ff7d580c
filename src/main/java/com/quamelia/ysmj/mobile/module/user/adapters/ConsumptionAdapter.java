/*
 * Feeds a ListView with consumption records, one row per record, in list order. Each row layout is
 * inflated once, its four TextViews are cached in a Holder kept on the view's tag, and recycled
 * views reuse that Holder. The amount's sign and colour depend on whether it is above zero. clear
 * and addAll change the backing list in place and do not call notifyDataSetChanged, so the caller
 * must do that for the ListView to redraw.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.user.entitys.ConsumeDetail;

import java.util.ArrayList;
import java.util.List;

import so.laji.android.utils.StringUtils;

/**
 * 消费记录适配器
 */
public class ConsumptionAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference as passed, so clear() also empties the list the caller
	 * gave the constructor.
	 */
	private List<ConsumeDetail> consumeDetails = null;
	private Context context;
	LayoutInflater inflater;

	public ConsumptionAdapter(Context context, LayoutInflater inflater,
			List<ConsumeDetail> consumeDetails) {
		this.context = context;
		this.inflater = inflater;
		this.consumeDetails = consumeDetails;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows instead of failing.
		return consumeDetails != null ? consumeDetails.size() : 0;
	}

	@Override
	public ConsumeDetail getItem(int position) {
		return consumeDetails != null ? consumeDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell records apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a brand-new view needs inflating and a Holder; a recycled view already carries one
		// on its tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_consumption_item_layout, null);
			Holder holder = new Holder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		ConsumeDetail consumeDetail = this.getItem(position);
		if (consumeDetail != null) {
			holder.tv_title.setText(consumeDetail.getTitle());
			holder.tv_date.setText(consumeDetail.getDate());
			holder.tv_content.setText(consumeDetail.getContent());
			// A positive amount such as 5 shows "+5" in orange; zero or a negative amount such as
			// -5 shows "0" or "-5" in the other colour.
			if (consumeDetail.getMoney() > 0) {// 入账
				holder.tv_money.setText(StringUtils.join(new String[] { "+",
						String.valueOf(consumeDetail.getMoney()) }));
				holder.tv_money.setTextColor(context.getResources().getColor(
						R.color.orange));
			} else {// 支出
				holder.tv_money.setText(String.valueOf(consumeDetail.getMoney()));
				holder.tv_money.setTextColor(context.getResources().getColor(
						R.color.consumption_jian));
			}

		}
		return convertView;
	}

	public void clear() {
		if (consumeDetails != null) {
			consumeDetails.clear();
		}
	}

	/**
	 * Creates the list on first use when the adapter was built with null, then appends in order
	 * without removing duplicates.
	 */
	public void addAll(List<ConsumeDetail> consumeDetails) {
		if (this.consumeDetails == null)
			this.consumeDetails = new ArrayList<ConsumeDetail>();
		this.consumeDetails.addAll(consumeDetails);
	}

	/**
	 * Caches a row's views so rebinding skips findViewById.
	 */
	class Holder {
		TextView tv_title;
		TextView tv_date;
		TextView tv_content;
		TextView tv_money;
	}

}
