/*
 * Shows the user's friends, each row with an avatar, a nickname and a delete control. The delete
 * control asks for confirmation in a dialog and then runs a DeleteFriendTask obtained from the
 * RoboGuice injector. When that task reports success, the friend is removed from the shared list
 * and the adapter refreshes. The list is read by getCount and getItem and changed by that task
 * callback, so all of these must run against the same list instance.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.entitys.Friend;
import com.quamelia.ysmj.mobile.module.user.tasks.DeleteFriendTask;
import com.quamelia.ysmj.mobile.ui.ConfirmDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;

import so.laji.android.utils.Tips;

/**
 * 好友列表适配器
 */
@SuppressLint("InflateParams")
public class FriendsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list, changed in place when a delete succeeds.
	 */
	private List<Friend> list;

	public FriendsAdapter(Context context, List<Friend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Friend getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row and caches its views only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_user_friends_layout, null);
			Holder holder = new Holder();
			holder.iv_user_head_pic_url = (ImageView) convertView
					.findViewById(R.id.iv_user_head_pic_url);
			holder.ll_delete_friend = convertView
					.findViewById(R.id.ll_delete_friend);
			holder.tv_nick_name = (TextView) convertView
					.findViewById(R.id.tv_nick_name);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// Declared final so the click listeners below can capture the friend bound to this row.
		final Friend friend = this.getItem(position);
		if (friend != null) {
			holder.tv_nick_name.setText(friend.getNick_name());

			// Picasso loads an avatar only for a non-empty URL; otherwise the row drops the avatar
			// it showed or was loading, and a placeholder drawable is set as the background.
			if (!TextUtils.isEmpty(friend.getUser_head_pic_url())) {
				Picasso.with(context).load(friend.getUser_head_pic_url())
						.into(holder.iv_user_head_pic_url);
			} else {
				Picasso.with(context).cancelRequest(holder.iv_user_head_pic_url);
				holder.iv_user_head_pic_url.setImageDrawable(null);
				holder.iv_user_head_pic_url
						.setBackgroundResource(R.drawable.erron_icon_user);
			}

			holder.iv_user_head_pic_url.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// The listener is replaced on every bind, so a recycled row deletes the friend it
			// shows now and not the one it showed before.
			holder.ll_delete_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is sent until the user confirms in the dialog.
					ConfirmDialog.getInstances().getConfirmDialog(context,
							"确定要删除好友吗?", new ConfirmDialog.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 删除好友
									DeleteFriendTask deleteFriendTask = RoboGuice
											.getInjector(context).getInstance(
													DeleteFriendTask.class);
									// The friend's user id is the key the delete task sends.
									deleteFriendTask.setUser_friend_id(friend.getUser_id());
									deleteFriendTask
											.execute(
													new YsmjTaskHandlerImpl<Void, Void, Boolean>(
															context) {
														@Override
														public void onTaskFinish(
																Boolean result) {
															// Three outcomes: the task succeeds and the friend
															// is still in the list, so it is removed and a
															// success tip shows; the task succeeds but the
															// friend is no longer in the list, so the failure
															// tip shows; the task fails, so the failure tip
															// shows.
															if (result) {
																if (list.remove(friend)) {
																	// Needed because getCount reads the list size, and
																	// the ListView only drops the row once it is told
																	// the data changed.
																	notifyDataSetChanged();
																	Tips.tipLong(
																			context,
																			"删除成功");
																}
																else
																	Tips.tipLong(
																			context,
																			"取消失败了");
															} else {
																Tips.tipLong(
																		context,
																		"取消失败了");
															}
														}
													});
								}
							});
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's views, set up once per inflated row.
	 */
	class Holder {
		ImageView iv_user_head_pic_url; // 好友图像
		TextView tv_nick_name; // 好友昵称
		View ll_delete_friend; // 删除好友
	}

}
