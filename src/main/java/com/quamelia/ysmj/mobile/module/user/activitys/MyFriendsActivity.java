/*
 * Lists the user's friends from the GetFriendListResponse passed in the "response" extra, and
 * opens a chat screen for the friend that is tapped.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.adapters.FriendsAdapter;
import com.quamelia.ysmj.mobile.module.user.entitys.Friend;
import com.quamelia.ysmj.mobile.module.user.response.GetFriendListResponse;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_my_friends_layout)
@RoboGuice
public class MyFriendsActivity extends BaseActivity {
	@Inject
	private Context context;
	@ViewById(R.id.listView)
	protected ListView listView;
	@Extra("response")
	protected GetFriendListResponse response;

	protected FriendsAdapter friendsAdapter;

	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setTitleText("我的好友");
		setRightBtnVisibility(View.GONE);
		// Without the extra there is nothing to show, so the screen shows a tip and finishes. The
		// return keeps afterViews from building the adapter from a null response.
		if (response == null) {
			Tips.tipLong(context, "非法访问");
			finish();
			return;
		}
		friendsAdapter = new FriendsAdapter(context, response.getList());
		listView.setAdapter(friendsAdapter);
		friendsAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The friend is read from the list's own adapter. Its user id, nickname and avatar
				// URL go to UserChatMainActivity_ as extras.
				FriendsAdapter mAdapter = (FriendsAdapter) parent.getAdapter();
				Friend friend = mAdapter.getItem(position);
				// 跳转页面
				UserChatMainActivity_
						.intent(context)
						.extra("user_id", friend.getUser_id())
						.extra("nick_name", friend.getNick_name())
						.extra("user_head_pic_url",
								friend.getUser_head_pic_url()).start();
			}
		});
	}
}
