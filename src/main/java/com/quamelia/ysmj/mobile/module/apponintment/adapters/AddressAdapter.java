/*
 * Shows Address entries in a list view, one text row per entry, reusing recycled rows. It works
 * directly on the list handed to the constructor, so clear and add change the caller's list too.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Address;

import java.util.List;

/**
 * 用过的上门地址列表
 */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<Address> addresses;

	public AddressAdapter(Context context, List<Address> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Address getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across clear and add.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when the view has none to recycle, and the text is reset every
		// time, so a reused row never shows a stale address.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_address_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_address)).setText(getItem(position).getAddress());
		return convertView;
	}

	/**
	 * Does not notify the view; call notifyDataSetChanged after clear or add so the list redraws.
	 */
	public void clear() {
		addresses.clear();
	}

	public void add(Address address) {
		addresses.add(address);
	}
}
