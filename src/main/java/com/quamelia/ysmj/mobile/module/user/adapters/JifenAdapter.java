/*
 * Lists points records, showing each record's date, signed points and points type. Rows are
 * inflated once and their TextViews cached in a Holder kept on the view's tag. Gains and losses
 * are told apart by sign and colour. clear and addAll change the backing list without notifying
 * the ListView, so the caller must call notifyDataSetChanged afterwards.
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
import com.quamelia.ysmj.mobile.module.user.entitys.PosintsDetail;

import java.util.ArrayList;
import java.util.List;

import so.laji.android.utils.StringUtils;

/**
 * 积分记录适配器
 */
@SuppressLint("InflateParams")
public class JifenAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/**
	 * The caller's list as passed, so clear() also empties the caller's list.
	 */
	private List<PosintsDetail> posintsDetails;

	public JifenAdapter(Context context, LayoutInflater inflater,
			List<PosintsDetail> posintsDetails) {
		this.context = context;
		this.inflater = inflater;
		this.posintsDetails = posintsDetails;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return posintsDetails != null ? posintsDetails.size() : 0;
	}

	@Override
	public PosintsDetail getItem(int position) {
		return posintsDetails != null ? posintsDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder is made only together with a freshly inflated row.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(
					R.layout.adapter_my_jifen_item_layout, null);
			holder.tv_points_type = (TextView) convertView
					.findViewById(R.id.tv_points_type);
			holder.tv_points = (TextView) convertView
					.findViewById(R.id.tv_points);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();

		PosintsDetail posintsDetail = this.getItem(position);

		holder.tv_date.setText(posintsDetail.getDate());
		// For example, 10 points shows "+10" in orange, and -10 shows "-10" in the other colour;
		// zero also takes the second branch and shows "0".
		if (posintsDetail.getPoints() > 0) {
			holder.tv_points.setText(StringUtils.join(new String[] { "+",
					String.valueOf(posintsDetail.getPoints()) }));
			holder.tv_points.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else {
			holder.tv_points.setText(String.valueOf(posintsDetail.getPoints()));
			holder.tv_points.setTextColor(context.getResources().getColor(
					R.color.consumption_jian));
		}
		holder.tv_points_type.setText(posintsDetail.getPoints_type());

		return convertView;
	}

	public void clear() {
		if (posintsDetails != null) {
			posintsDetails.clear();
		}
	}

	/**
	 * Creates the list on first use when it was null, then appends the new records after the
	 * existing ones.
	 */
	public void addAll(List<PosintsDetail> posintsDetails) {
		if (this.posintsDetails == null)
			this.posintsDetails = new ArrayList<PosintsDetail>();
		this.posintsDetails.addAll(posintsDetails);
	}

	class Holder {
		TextView tv_date;
		TextView tv_points;
		TextView tv_points_type;
	}
}
