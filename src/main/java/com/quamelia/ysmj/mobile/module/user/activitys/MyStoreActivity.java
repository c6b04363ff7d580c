/*
 * Shows the user's shops from the GetShopListResponse passed as the "shopList" extra, and finishes
 * at once when that extra is missing. Tapping a shop fetches its detail with GetShopDetailTask and
 * opens StoreDetailActivity_ with the response.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.store.activitys.StoreDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.adapters.StoreListAdapter;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.module.store.response.GetShopListResponse;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopDetailTask;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_my_store_layout)
@RoboGuice
public class MyStoreActivity extends BaseActivity {
	@Inject
	private Context context;
	@Extra("shopList")
	protected GetShopListResponse shopList;
	@ViewById(R.id.store_list)
	protected ListView store_list;
	protected StoreListAdapter storeListAdapter;

	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setTitleText("我的美甲店");
		setRightBtnVisibility(View.GONE);
		if (shopList == null) {
			Tips.tipLong(context, "非法访问");
			finish();
			return;
		}
		storeListAdapter = new StoreListAdapter(context, shopList.getList());
		store_list.setAdapter(storeListAdapter);
		storeListAdapter.notifyDataSetChanged();
		store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoreListAdapter mAdapter = (StoreListAdapter) parent
						.getAdapter();
				// The task is taken from the injector and given the tapped shop's id before
				// execute. Its handler is a plain AsyncTaskHandlerImpl rather than the
				// YsmjTaskHandlerImpl used elsewhere, and it passes the result straight through as
				// the "shopDetail" extra.
				Store item = mAdapter.getItem(position);
				GetShopDetailTask task = roboguice.RoboGuice.getInjector(context)
						.getInstance(GetShopDetailTask.class);
				task.setShop_id(item.getShop_id());
				task.execute(new AsyncTaskHandlerImpl<Void, Void, GetShopDetailResponse>() {
					@Override
					public void onTaskFinish(GetShopDetailResponse result) {
						StoreDetailActivity_.intent(context)
								.extra("shopDetail", result).start();
					}
				});
			}
		});
	}
}
