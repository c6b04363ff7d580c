/*
 * Lists system messages with a title, body and time. Tapping a row sends the user on according to
 * the message's action and forward fields. With action "activity", forward picks one of four
 * targets: the consumption records screen, a work's detail screen (after a GetWorkDetailTask
 * fetches it), or a broadcast for either order list, after which the host activity finishes. With
 * action "url", forward is opened as a URL in the web view screen. Screens are started with
 * FLAG_ACTIVITY_NEW_TASK because the context need not be an Activity.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
import com.quamelia.ysmj.mobile.module.user.activitys.MyConsumptionActivity_;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;

/**
 * 系统消息列表适配器
 */
public class SystemMessageAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * Protected and shared with the caller; clear and addAll change it in place without notifying
	 * the ListView.
	 */
	protected List<XgMessage> list;

	public SystemMessageAdapter(Context context, List<XgMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public XgMessage getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches views only when no recycled row is given.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_system_message_listview_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_message_body = (TextView) convertView
					.findViewById(R.id.tv_message_body);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rl_item_view = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_view);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();
		XgMessage xgMessage = this.getItem(position);
		if (xgMessage != null) {
			// The message is stored on the row's tag so the click handler uses the message
			// currently bound, even after the row is recycled.
			holder.rl_item_view.setTag(xgMessage);
			holder.tv_title.setText(xgMessage.getTitle());
			holder.tv_message_body.setText(xgMessage.getContent());
			holder.tv_time.setText(xgMessage.getTime());

			holder.rl_item_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row whose message was null has no tag, so the tap does nothing.
					XgMessage _xgMessage = (XgMessage) v.getTag();
					if (_xgMessage != null) {
						String action = _xgMessage.getAction();
						String forward = _xgMessage.getForward();
						// Any action or forward value not matched below makes the tap do nothing.
						if ("activity".equals(action)) {// 操作为启动Activity界面
							if ("consume_list".equals(forward)) {// 消费记录
								// 跳转到消费记录界面
								MyConsumptionActivity_.intent(context).flags(
										Intent.FLAG_ACTIVITY_NEW_TASK).start();
							} else if ("work_detail".equals(forward)) {// 作品详情
								// The work id is a string here; a value that is not a number makes
								// Long.valueOf throw NumberFormatException when the row is tapped.
								String work_id = _xgMessage.getWork_id();
								GetWorkDetailTask getWorkDetailTask = RoboGuice
										.getInjector(context).getInstance(
												GetWorkDetailTask.class);
								getWorkDetailTask.setWork_id(Long
										.valueOf(work_id));
								getWorkDetailTask
										.setRefreshType(RefreshType.HeaderRefresh);
								getWorkDetailTask
										.execute(
												new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {
													@Override
													public void onTaskFinish(
															GetWorkDetailResponse result) {
														// The detail screen opens only after the fetch
														// finishes, with the whole response passed as the
														// "workDetailResponse" extra.
														ProductionDetailActivity_
																.intent(context)
																.flags(
																		Intent.FLAG_ACTIVITY_NEW_TASK)
																.extra(
																		"workDetailResponse",
																		result)
																.start();
													}
												});
							} else if ("order_list_1".equals(forward)) {
								Intent _intent = new Intent(
										"com.quamelia.ysmj.loginAction");
								_intent.putExtra("todo", forward);
								context.sendBroadcast(_intent);

								// Finishes the host screen only when the context really is an
								// Activity; other contexts just send the broadcast.
								if (context instanceof Activity) {
									((Activity) context).finish();
								}
							} else if ("order_list_2".equals(forward)) {
								Intent _intent = new Intent(
										"com.quamelia.ysmj.loginAction");
								_intent.putExtra("todo", forward);
								context.sendBroadcast(_intent);

								if (context instanceof Activity) {
									((Activity) context).finish();
								}
							}
						} else if ("url".equals(action)) {// 跳转到url界面
							// 启动webview界面，把url传到界面
							WebViewActivity_.intent(context)
									.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.extra("url", forward).start();
						}
					}
				}
			});
		}
		return convertView;
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * Creates the list on first use if it was null, then appends the new messages after the
	 * existing ones.
	 */
	public void addAll(List<XgMessage> xgMessages) {
		if (list == null)
			list = new ArrayList<XgMessage>();
		list.addAll(xgMessages);
	}

	/**
	 * Caches a row's views, including the clickable container that holds the message tag.
	 */
	class Holder {
		TextView tv_title;
		TextView tv_message_body;
		TextView tv_time;
		RelativeLayout rl_item_view;
	}
}
