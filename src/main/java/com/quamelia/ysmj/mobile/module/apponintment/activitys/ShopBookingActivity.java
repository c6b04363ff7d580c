/*
 * Collects an in-store booking (store, time, party size, chosen items and a comment) and submits
 * it as an AddInOrderTask. Intent extras may preset the store and a work. afterViews builds the
 * picker popups from BaseBookingActivity, and the click handlers open them over the scroll view.
 * On submit, each picker is checked against its placeholder text before the task is filled in. On
 * success a confirm dialog leads to result 994, a reload broadcast and closing the screen.
 */
package com.quamelia.ysmj.mobile.module.apponintment.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.ItemObject;
import com.quamelia.ysmj.mobile.module.apponintment.tasks.AddInOrderTask;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.ui.ConfirmDialog;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

/**
 * 到店预约
 * 
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_booking_shop_layout)
@RoboGuice
public class ShopBookingActivity extends BaseBookingActivity {
	/**
	 * Injected by RoboGuice; used for tips, the injector lookup and the broadcast sent after a
	 * successful booking.
	 */
	@Inject
	private Context context;
	@SystemService
	protected LayoutInflater inflater;
	@ViewById(R.id.tv_shop_name)
	protected TextView tv_shop_name;
	@ViewById(R.id.tv_order_time)
	protected TextView tv_order_time;
	@ViewById(R.id.tv_user_count)
	protected TextView tv_user_count;
	@ViewById(R.id.et_comment)
	protected EditText et_comment;
	/**
	 * The four item checkboxes; each tag becomes the item id and each label the item name of an
	 * ItemObject on submit.
	 */
	@ViewsById({ R.id.cb_object_id_1, R.id.cb_object_id_2,
			R.id.cb_object_id_3, R.id.cb_object_id_4 })
	protected List<CheckBox> cb_object_ids;
	@ViewById(R.id.scrollContent)
	protected ScrollView mScrollView;

	/**
	 * Optional work preselected by the caller; the code treats zero or less as no work.
	 */
	@Extra("work_id")
	protected long work_id;
	@Extra("work_name")
	protected String work_name;

	/**
	 * Optional preselected store; it is used only when the id is above zero and the name is not
	 * empty.
	 */
	@Extra("shop_id")
	protected long shop_id;
	@Extra("shop_name")
	protected String shop_name;

	@ViewById(R.id.ll_yy_work_line)
	protected LinearLayout ll_yy_work_line;
	@ViewById(R.id.tv_work_name)
	protected TextView tv_work_name;

	@AfterViews
	protected void afterViews() {
		this.initTitleBar();
		this.setTitleText("到店预约");
		this.setRightBtnVisibility(View.GONE);
		// Builds the store, time and party size popups, each bound to the text view it writes the
		// choice into; the click handlers below open these popups.
		initSelectStorePopDialog(inflater, tv_shop_name);
		initSelectBookingTime(inflater, tv_order_time);
		initSelectUserCount(inflater, tv_user_count);

		// Presets curStore so submission sends this shop id even if the user never opens the store
		// popup.
		if (shop_id > 0 && !TextUtils.isEmpty(shop_name)) {
			curStore = new Store();
			curStore.setShop_id(shop_id);
			curStore.setShop_name(shop_name);
			tv_shop_name.setText(shop_name);
		}

		// The work row is shown only when a work was passed in with both a positive id and a name.
		if (work_id > 0 && !TextUtils.isEmpty(work_name)) {
			ll_yy_work_line.setVisibility(View.VISIBLE);
			tv_work_name.setText(work_name);
		} else
			ll_yy_work_line.setVisibility(View.GONE);

		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalScrollBarEnabled(false);

		et_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Scrolls to the bottom 200 ms after the tap rather than at once, so the comment
				// box ends up in view.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 200);

			}
		});

	}

	@Click(R.id.tv_shop_name)
	protected void click_tv_shop_name() {
		showShopPop(mScrollView);

	}

	@Click(R.id.tv_order_time)
	protected void click_tv_order_time() {
		selectOrderTime.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);

	}

	@Click(R.id.tv_user_count)
	protected void click_tv_user_count() {
		selectUserCount.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);

	}

	@Click(R.id.btn_submit)
	protected void click_btn_submit() {

		// A picker still showing its placeholder means nothing was chosen; that placeholder text
		// is shown as the tip and submission stops.
		if (tv_shop_name.getText().equals("请选择店面")) {
			Tips.tipLong(context, tv_shop_name.getText().toString());
			return;
		}

		if (tv_order_time.getText().equals("请选择预约时间")) {
			Tips.tipLong(context, tv_order_time.getText().toString());
			return;
		}
		if (tv_user_count.getText().equals("请选择人数")) {
			Tips.tipLong(context, tv_user_count.getText().toString());
			return;
		}

		// objects stays null until the first checked box, so a count of zero means objects is
		// still null and nothing is sent.
		int item_obj_count = 0;
		List<ItemObject> objects = null;
		for (CheckBox cb : cb_object_ids) {
			if (cb.isChecked()) {

				if (objects == null) {
					objects = new ArrayList<ItemObject>();
				}

				item_obj_count++;
				objects.add(new ItemObject(cb.getTag().toString(), cb.getText()
						.toString()));

			}

		}

		if (item_obj_count == 0) {
			Tips.tipLong(context, "请选择项目");
			return;
		}
		// A new task instance is taken from the RoboGuice injector for each submit.
		AddInOrderTask addInOrderTask = roboguice.RoboGuice.getInjector(context)
				.getInstance(AddInOrderTask.class);

		addInOrderTask.setComment(et_comment.getText().toString());
		addInOrderTask.setOrder_time(tv_order_time.getText().toString());
		// Any non-positive work id is sent as -1.
		if (work_id > 0) {
			addInOrderTask.setWork_id(work_id);
		} else
			addInOrderTask.setWork_id(-1);

		// When no store was preset or chosen, curStore is null and no shop id is set on the task.
		if (curStore != null) {
			addInOrderTask.setShop_id(curStore
					.getShop_id());
		}
		// Party size is read from only the first character of the label, e.g. a label starting
		// with "3" gives 3; a non-digit first character makes Integer.valueOf throw
		// NumberFormatException.
		addInOrderTask.setUser_count(Integer.valueOf(tv_user_count.getText()
				.toString().substring(0, 1)));
		addInOrderTask.setObjects(objects);

		// A failed task and a false result both show the same failure tip and leave the form open.
		addInOrderTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

					public void onTaskFailed(Boolean result, Throwable exception) {
						Tips.tipLong(context, "预约失败了");
					}

					public void onTaskFinish(Boolean result) {
						if (result) {
							// Both dialog buttons do the same thing: set result 994, broadcast the
							// login action with reload set to true, and finish.
							ConfirmDialog.getInstances().getConfirmDialog(ShopBookingActivity.this.context,
									"您的预约定单已提交，我们会尽快为您确认店面时间，请您留意系统通知，谢谢！",
									new ConfirmDialog.OnClickListener() {

										@Override
										public void onClick(View v) {
											setResult(994);
											Intent intent = new Intent();
											intent.setAction("com.quamelia.ysmj.loginAction");
											intent.putExtra("reload", true);
											context.sendBroadcast(intent);
											finish();

										}
									}, new ConfirmDialog.OnClickListener() {

										@Override
										public void onClick(View v) {
											setResult(994);
											Intent intent = new Intent();
											intent.setAction("com.quamelia.ysmj.loginAction");
											intent.putExtra("reload", true);
											context.sendBroadcast(intent);
											finish();
										}
									});

						} else {
							Tips.tipLong(context, "预约失败了");
						}

					}

				});
	}
	

}
