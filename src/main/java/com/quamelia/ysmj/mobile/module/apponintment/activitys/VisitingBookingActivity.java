/*
 * Collects a home-visit booking (address, store, time, chosen items and a comment) and submits it
 * as an AddOutOrderTask. The address is entered in InputAddressActivity and comes back through
 * onActivityResult, matched by request code 116 and result code 993. The store and time popups
 * come from BaseBookingActivity. There is no party size. On success the screen sets result 994,
 * broadcasts a reload and closes straight away, with no confirm dialog.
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
import com.quamelia.ysmj.mobile.module.apponintment.tasks.AddOutOrderTask;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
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
 * 上门预约
 * 
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_booking_visiting_layout)
@RoboGuice
public class VisitingBookingActivity extends BaseBookingActivity {
	@Inject
	private Context context;
	@SystemService
	protected LayoutInflater inflater;
	@ViewById(R.id.tv_shop_name)
	protected TextView tv_shop_name;
	@ViewById(R.id.tv_order_time)
	protected TextView tv_order_time;
	@ViewById(R.id.tv_address)
	protected TextView tv_address;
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
	 * Optional work and store preselected by the caller; zero ids count as none.
	 */
	@Extra("work_id")
	protected long work_id;
	@Extra("work_name")
	protected String work_name;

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
		this.setTitleText("上门预约");
		this.setRightBtnVisibility(View.GONE);

		// Presets curStore from the extras so the shop id is sent even without using the store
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

		// Builds the store and time popups bound to their text views; the click handlers for those
		// views open them.
		initSelectStorePopDialog(inflater, tv_shop_name);
		initSelectBookingTime(inflater, tv_order_time);
	}

	@Click(R.id.tv_address)
	protected void click_tv_address() {
		// Opens the address form empty when no address has been entered, otherwise pre-filled
		// through the "address" extra; both paths use request code 116, which onActivityResult
		// checks.
		if (TextUtils.isEmpty(tv_address.getText().toString())|| "请输入上门地址".equals(tv_address.getText().toString())) {
			InputAddressActivity_
			.intent(context)
			.startForResult(116);
		} else {
			InputAddressActivity_
					.intent(context)
					.extra("address", tv_address.getText().toString())
					.startForResult(116);
		}
	}

	@Click(R.id.tv_shop_name)
	protected void click_tv_shop_name() {
		showShopPop(mScrollView);

	}

	@Click(R.id.tv_order_time)
	protected void click_tv_order_time() {
		selectOrderTime.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);

	}

	@Click(R.id.btn_submit)
	protected void click_btn_submit() {

		// Checks run in order (address, then store, then time), and the first field still showing
		// its placeholder is shown as the tip and stops submission.
		if (tv_address.getText().equals("请输入上门地址")) {
			Tips.tipLong(context, tv_address.getText().toString());
			return;
		}

		if (tv_shop_name.getText().equals("请选择店面")) {
			Tips.tipLong(context, tv_shop_name.getText().toString());
			return;
		}

		if (tv_order_time.getText().equals("请选择预约时间")) {
			Tips.tipLong(context, tv_order_time.getText().toString());
			return;
		}

		// objects stays null until the first checked box, so a count of zero means nothing would
		// be sent.
		int item_obj_count = 0;
		List<ItemObject> objects = null;
		for (CheckBox cb : cb_object_ids) {
			if (cb.isChecked()) {
				if (objects == null) {
					objects = new ArrayList<ItemObject>();
				}
				item_obj_count++;
				objects.add(new ItemObject(cb.getTag().toString(), cb.getText().toString()));
			}

		}

		if (item_obj_count == 0) {
			Tips.tipLong(context, "请选择项目");
			return;
		}

		// A new task instance is taken from the injector for each submit, and the address text is
		// sent as shown.
		AddOutOrderTask addOutOrderTask = roboguice.RoboGuice.getInjector(context).getInstance(AddOutOrderTask.class);
		addOutOrderTask.setAddress(tv_address.getText().toString());
		addOutOrderTask.setComment(et_comment.getText().toString());
		addOutOrderTask.setOrder_time(tv_order_time.getText().toString());

		// Any non-positive work id is sent as -1.
		if (work_id > 0) {
			addOutOrderTask.setWork_id(work_id);
		} else
			addOutOrderTask.setWork_id(-1);

		// When no store was preset or chosen, curStore is null and no shop id is set on the task.
		if (curStore != null) {
			addOutOrderTask.setShop_id(curStore.getShop_id());
		}
		addOutOrderTask.setObjects(objects);

		// A failed task and a false result both show the same failure tip and leave the form open.
		addOutOrderTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
					public void onTaskFailed(Boolean result, Throwable exception) {
						Tips.tipLong(context, "预约失败了");
					}

					public void onTaskFinish(Boolean result) {
						if (result) {
							setResult(994);
							Intent intent = new Intent();
							intent.setAction("com.quamelia.ysmj.loginAction");
							intent.putExtra("reload", true);
							context.sendBroadcast(intent);
							finish();
						} else {
							Tips.tipLong(context, "预约失败了");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 116 with result 993 is handled; an empty returned address leaves the
		// current text, placeholder included, unchanged.
		if (requestCode == 116
				&& resultCode == 993) {
			String address = data.getStringExtra("address");
			if (!TextUtils.isEmpty(address)) {
				tv_address.setText(address);

			}

		}
	}

}
