/*
 * Binds a list of Store objects to list rows that show each shop's icon, name, address and
 * distance. getView inflates a row only when no recycled view is given, caches its child views in
 * a Holder kept as the view's tag, and fills them from getItem. clear and addAll change the held
 * list in place.
 */
package com.quamelia.ysmj.mobile.module.store.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.utils.DistanceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *店铺列表
 */
@SuppressLint("InflateParams")
public class StoreListAdapter extends BaseAdapter {
	
	/**
	 * 店铺集合
	 */
	List<Store> stores = null;
	
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 初始化店铺适配器
	 * @param context 上下文对象
	 * @param stores 店铺集合
	 */
	public StoreListAdapter(Context context, List<Store> stores) {
		// The caller's list is kept by reference, so clear and addAll below change that same list;
		// a null list makes the adapter report zero rows.
		this.stores = stores;
		this.context = context;
	}

	@Override
	public int getCount() {
		return stores != null ? stores.size() : 0;
	}

	@Override
	public Store getItem(int position) {
		return stores != null ? stores.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers find the shop through getItem and the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Inflated without a parent, hence the InflateParams suppression; the Holder set as
			// tag lets recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_listview_item, null);
			Holder holder = new Holder();
			holder.iv_shop_icon_url = (ImageView)convertView.findViewById(R.id.iv_shop_icon_url);
			holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
			holder.tv_shop_address = (TextView)convertView.findViewById(R.id.tv_shop_address);
			holder.tv_shop_distance = (TextView)convertView.findViewById(R.id.tv_shop_distance);
			convertView.setTag(holder);
		}
		
		Holder holder = (Holder)convertView.getTag();
		
		Store store = getItem(position);
		
		if (store != null) {
			Picasso.with(context).load(store.getShop_icon_url()).placeholder(R.drawable.erron_icon_banner2).into(holder.iv_shop_icon_url);
			
			holder.tv_shop_address.setText(store.getShop_address());
			
			// -1 marks an unknown distance; INVISIBLE keeps the column's space, and both branches
			// set visibility because a recycled row may carry the other state.
			if (store.getShop_distance() == -1) {
				holder.tv_shop_distance.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_shop_distance.setVisibility(View.VISIBLE);
				holder.tv_shop_distance.setText(DistanceUtils.getText(store.getShop_distance()));
			}

			holder.tv_shop_name.setText(store.getShop_name());
		}
		
		return convertView;
	}
	
	class Holder {
		
		/**
		 * 店铺展示图
		 */
		ImageView iv_shop_icon_url;
		
		/**
		 * 店铺地址
		 */
		TextView tv_shop_address;
		
		/**
		 * 店铺距离
		 */
		TextView tv_shop_distance;
		
		/**
		 * 店铺名称
		 */
		TextView tv_shop_name;
		
	}
	
	/**
	 * 清除
	 */
	public void clear() {
		if (stores != null) {
			stores.clear();
		}
	}

	/**
	 * 添加所有的店铺
	 * @param stores 店铺集合
	 */
	public void addAll(List<Store> stores) {
		// Neither clear nor addAll notifies the list view, so the caller must call
		// notifyDataSetChanged afterward; with no list held, a new ArrayList is made first.
		if (this.stores != null) {
			this.stores.addAll(stores);
		} else {
			this.stores = new ArrayList<Store>();
			this.stores.addAll(stores);
		}
	}
}
