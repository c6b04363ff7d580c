/*
 * Lists the cards passed in the "response" extra. Right after filling the list, it opens
 * AuthorizationActivity for a result with request code 126, and the screen stays open only if that
 * comes back with result code 990.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.adapters.SelectVipCardsAdapter;
import com.quamelia.ysmj.mobile.module.user.response.GeneralCardListResponse;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 为您推荐更多会员卡.
 *
 */
@EActivity(R.layout.activity_more_vip_cards_layout)
@RoboGuice
public class MoreVipCardActivity extends BaseActivity {

	@ViewById(R.id.lv_vips)
	protected ListView lv_vips;

	
	
	@Inject
	private Context context;
	
	@SystemService
	protected LayoutInflater inflater;
	@Extra("response")
	protected GeneralCardListResponse response;

	private SelectVipCardsAdapter selectVipCardsAdapter;

	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setTitleText("更多会员卡");
		setRightBtnVisibility(View.GONE);

		selectVipCardsAdapter = new SelectVipCardsAdapter(MoreVipCardActivity.this, inflater,
				response.getList());
		lv_vips.setAdapter(selectVipCardsAdapter);
		selectVipCardsAdapter.notifyDataSetChanged();
		
		
		// Runs on every afterViews, after the list adapter is set, so the cards are already loaded
		// behind the authorization screen.
		AuthorizationActivity_.intent(context).extra("url", "http://m.shop.example/mobile/memberAgreement").startForResult(126);
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==126){
			// Any other result code, including a cancel, closes this screen.
			if(resultCode!=990){
				finish();
			}
		}
	}

}
