/*
 * Receives XG push callbacks: pass-through messages, notification shown and clicked events, and
 * the results of register, unregister and tag calls. onTextMessage parses the custom JSON content
 * and branches on its forward value. Chat messages are saved locally as unread and broadcast. Pay
 * orders become local notifications. Everything else is saved as a system message and also shown
 * as a local notification. The action and forward keys placed in those notifications are what
 * onNotifactionClickedResult reads to choose a screen. The result callbacks only build text for
 * the debug-only show helper.
 */
package com.quamelia.ysmj.mobile.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
import com.quamelia.ysmj.mobile.module.user.activitys.MyConsumptionActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.OrderConfirmActivity_;
import com.quamelia.ysmj.mobile.module.user.entitys.BaseMessage;
import com.quamelia.ysmj.mobile.module.user.entitys.Card;
import com.quamelia.ysmj.mobile.module.user.entitys.OrderMessage;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.utils.AlipayUtils;
import com.github.snowdream.android.util.Log;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;

import roboguice.RoboGuice;

import so.laji.android.core.BaseConfigure;
import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

/**
 * 自定义消息推送接收器
 */
public class CustomPushReceiver extends XGPushBaseReceiver {
	/**
	 * A single instance is broadcast after each chat message is saved; its action string is its
	 * only payload.
	 */
	private Intent intent = new Intent("com.quamelia.ysmj.activity.UPDATE_CHAT_LISTVIEW");

	/**
	 * 用于提示，检查代码用
	 */
	private void show(Context context, String text) {
		// Both the log line and the toast happen only when BaseConfigure.isDebug() returns true.
		if (BaseConfigure.isDebug()) {
			Log.d(text);
			Tips.tipShort(context, text);
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		// Only logs the event; the displayed notification is not otherwise handled.
		Log.d("onNotifactionShowedResult >>>>>>>>>>>  通知展示  <<<<<<<<<<<", context, notifiShowedRlt);
	}

	@Override
	public void onTextMessage(final Context context, XGPushTextMessage message) {
		try {
			// 透传消息
			String text = "收到消息:" + message.toString();
			// The same JSON string is parsed up to three times, first as BaseMessage just to read
			// forward, then as the concrete message type.
			String customContent = message.getCustomContent();

			BaseMessage baseMessage = JSON.parseObject(customContent, BaseMessage.class);
			// When parsing yields null, no branch runs, but the debug text at the end is still
			// shown.
			if (baseMessage != null) {
				// 聊天
				if ("chat_detail".equals(baseMessage.getForward())) {
					XgMessage xgMessage = JSON.parseObject(customContent, XgMessage.class);
					// The message is marked sent and given type 2. The sender's id and avatar are
					// copied from the payload's user fields before those fields are overwritten
					// with the logged-in user's id.
					xgMessage.setSend_succes(true);
					xgMessage.setType(2);
					xgMessage.setFrom_user_id(xgMessage.getUser_id());
					xgMessage.setFrom_user_head_pic_url(xgMessage.getUser_head_pic_url());

					LoginResponse loginResponse = App.getInstance().getLoginResponse();
					// With no logged-in user, to_user_id and user_id keep whatever the payload
					// carried.
					if (loginResponse != null) {
						xgMessage.setTo_user_id(loginResponse.getUser_id());
						xgMessage.setUser_id(loginResponse.getUser_id());
					}

					xgMessage.setRead_flag(0);// 往本地添加消息，消息为未读状态
					
					// Both broadcasts go out only when save returns true. The first carries the
					// chat-list action; the second carries the login action with reload=true.
					if (xgMessage.save()) {
						Log.d("添加通知消息到本地 > 成功");
						context.sendBroadcast(this.intent);
						
						Intent intent = new Intent();
						intent.setAction("com.quamelia.ysmj.loginAction");
						intent.putExtra("reload", true);
						context.sendBroadcast(intent);
					}
				} else if ("pay_order".equals(baseMessage.getForward())) { // 生成支付订单
					OrderMessage orderMessage = JSON.parseObject(customContent, OrderMessage.class);

					// 创建一个本地推送信息
					XGLocalMessage local_msg = new XGLocalMessage();
					local_msg.setType(1);
					local_msg.setTitle(orderMessage.getTitle());
					local_msg.setContent(orderMessage.getContent());

					// The notification's custom content is the map that getMap builds from the
					// order's action and forward. That map is what the click handler later parses.
					local_msg.setCustomContent(orderMessage.getMap(orderMessage.getAction(), orderMessage.getForward()));
					XGPushManager.addLocalNotification(context, local_msg);

				} else { // 系统消息

					XgMessage xgMessage = JSON.parseObject(customContent, XgMessage.class);
					// System messages get type 1 and are stored unread.
					xgMessage.setType(1);
					xgMessage.setRead_flag(0);
					
					LoginResponse loginResponse = App.getInstance().getLoginResponse();
					if (loginResponse != null) {
						xgMessage.setTo_user_id(loginResponse.getUser_id());
						xgMessage.setUser_id(loginResponse.getUser_id());
					}
					
					// 创建一个本地推送信息
					XGLocalMessage local_msg = new XGLocalMessage();
					local_msg.setType(1);
					local_msg.setTitle(xgMessage.getTitle());
					local_msg.setContent(xgMessage.getContent());
					
					// These keys must match the keys read in onNotifactionClickedResult. work_id
					// lets a "work_detail" click load that work.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("action", xgMessage.getAction());
					params.put("forward", xgMessage.getForward());
					params.put("work_id", xgMessage.getWork_id());

					local_msg.setCustomContent(params);
					// The notification is added before save, so it appears even when saving fails.
					XGPushManager.addLocalNotification(context, local_msg);
					
					//处理消息
					if (xgMessage.save()) {
						Log.d("添加通知消息到本地 > 成功");
						
						Intent intent = new Intent();
						intent.setAction("com.quamelia.ysmj.loginAction");
						intent.putExtra("reload", true);
						context.sendBroadcast(intent);
					}
					
				}
			}

			// Reached only if nothing above threw, since the catch skips it.
			show(context, text);
		} catch (Exception e) {
			Log.e(e);
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Nothing is done without both a context and a message.
		if (context == null || message == null) {
			return;
		}

		try {
			String text = "";

			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			if (message.getActionType() == 0L) {
				text = "通知被打开 :" + message;

				String customContent = message.getCustomContent();// 获取自定义key-value

				if (customContent != null && customContent.length() != 0) {
					// A missing or empty custom content skips all navigation. Only the action
					// values "activity" and "url" lead anywhere.
					HashMap<String, String> params = JSON.parseObject(customContent, HashMap.class);
					if (params != null) {
						String action = params.get("action");
						String forward = params.get("forward");

						if ("activity".equals(action)) { // 跳转的是活动
							if ("consume_list".equals(forward)) { // 消费记录页
								// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context
								// is not an Activity, and Android refuses to start an activity
								// from such a context without it.
								MyConsumptionActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

							} else if ("work_detail".equals(forward)) { // 作品详情页
								final String work_id = params.get("work_id");

								// The task comes from RoboGuice's injector on the application
								// context, so its injected fields are filled. Long.valueOf throws
								// NumberFormatException on a missing or non-numeric work_id, and
								// the catch below then swallows it.
								GetWorkDetailTask getWorkDetailTask = RoboGuice.getInjector(context.getApplicationContext()).getInstance(GetWorkDetailTask.class);
								getWorkDetailTask.setWork_id(Long.valueOf(work_id));
								getWorkDetailTask.setRefreshType(RefreshType.HeaderRefresh);
								getWorkDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>(){
									@Override
									public void onTaskFinish(GetWorkDetailResponse result) {
										// The detail screen opens only after the fetch finishes,
										// with the fetched response as an extra.
										ProductionDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("workDetailResponse", result).start();
									}
								});

							} else if ("order_list_1".equals(forward)) {
								MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("todo", forward).start();

								Intent _intent = new Intent("com.quamelia.ysmj.loginAction");
								_intent.putExtra("todo", forward);
								context.sendBroadcast(_intent);

							} else if ("order_list_2".equals(forward)) {
								MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("todo", forward).start();

								Intent _intent = new Intent("com.quamelia.ysmj.loginAction");
								_intent.putExtra("todo", forward);
								context.sendBroadcast(_intent);

							} else if ("pay_order".equals(forward)) { // 生成支付订单
								// The card shown on the confirm screen takes the order subject as
								// its name and cate_id "1".
								Card card = new Card();
								card.setCard_name(params.get("subject"));
								card.setCate_id("1");

								String mInfoString = AlipayUtils.getOrderInfo(params.get("subject"), params.get("body"),
										params.get("total_fee"), params.get("partner"), params.get("seller_id"),
										params.get("out_trade_no"), params.get("notify_url"));
								Log.d("服务器返回的sign=", params.get("sign"));
								// The sign fields are appended in quoted form. For example, sign S
								// and sign_type T add &sign="S"&sign_type="T" after the order info
								// string.
								String payInfoString = StringUtils.join(new String[] { mInfoString, "&sign=\"",
										params.get("sign"), "\"&sign_type=\"", params.get("sign_type"), "\"" });
								Log.d("payInfoStringpayInfoString = ", payInfoString);

								OrderConfirmActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
										.extra("payInfoString", payInfoString).extra("card", card)
										.extra("price", params.get("total_fee")).startForResult(123);
							}

						} else if ("url".equals(action)) { // 跳转的是URL
							// For URL actions, forward holds the address to load.
							WebViewActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("url", forward).start();
						}
					}
				}

			} else if (message.getActionType() == 2L) {
				// 通知被清除啦。。。。
				// APP自己处理通知被清除后的相关动作
				text = "通知被清除 :" + message;
			}

			Log.d("text = ", text);
			// APP自主处理的过程。。。
			if (BaseConfigure.isDebug()) {
				Tips.tipLong(context, "广播接收到通知被点击:" + text);
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 is reported as success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		show(context, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			// The tag name is wrapped in quotes in both messages.
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		show(context, text);
	}

	// 通知：系统回调方法
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// Both a context and a register result are required, because the result object is part of
		// the text.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		show(context, text);

	}
}
