/*
 * Base for booking screens, with three bottom pop-up pickers: store, date plus time slot, and
 * number of people. Each is a wheel inside a PopupWindow with cancel and finish buttons. A
 * subclass calls each init method once with an inflater and the TextView that shows the choice,
 * then opens the pops. Finish writes the chosen text into that TextView, and the store and time
 * pickers also keep the chosen objects in fields. The store list is fetched the first time its pop
 * opens. Back closes any open pop before leaving the screen.
 */
package com.quamelia.ysmj.mobile.module.apponintment.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.SelectDateAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.SelectTimeAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.ShopAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.UserCountAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Day;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Time;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.module.store.response.GetShopListResponse;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopListTask;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

import so.laji.android.core.BaseConfigure;
import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.DateUtils;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

@SuppressLint("InflateParams")
public class BaseBookingActivity extends BaseActivity {

	protected SelectDateAdapter selectDateAdapter;
	protected SelectTimeAdapter selectTimeAdapter;
	/**
	 * True while the date wheel is being dragged. The change listener skips rebuilding the time
	 * list for each item passed, and the scroll-finished listener rebuilds it once for where the
	 * wheel stops.
	 */
	protected boolean scrolling = false;
	protected PopupWindow selectOrderTime;
	protected PopupWindow selectUserCount;
	protected UserCountAdapter userCountAdapter;
	protected WheelVerticalView wvv_order_time_1;
	protected WheelVerticalView wvv_order_time_2;
	/**
	 * curDay and curTime are written only by the time pop's finish button, so both stay null until
	 * the user confirms a time.
	 */
	protected Day curDay;
	protected Time curTime;

	protected WheelVerticalView wvv_user_count;

	protected PopupWindow selectShopName;
	protected WheelVerticalView wvv_shop;
	/**
	 * Null until initSelectStorePopDialog runs; showShopPop uses it directly, so that init must
	 * come first.
	 */
	protected ShopAdapter shopAdapter = null;
	/**
	 * Set only by the store pop's finish button; it comes from the same wheel index as the text
	 * shown, so both always match.
	 */
	protected Store curStore;

	/**
	 * 初始化选择门店POP
	 * @param inflater
	 * @param tv_shop_name
	 */
	protected void initSelectStorePopDialog(LayoutInflater inflater,
			final TextView tv_shop_name) {
		// The adapter starts empty; showShopPop fills it once, on first use.
		View selectShopNameView = inflater.inflate(
				R.layout.common_select_shop_layout, null);
		wvv_shop = (WheelVerticalView) selectShopNameView
				.findViewById(R.id.wvv_shop);
		wvv_shop.setVisibleItems(5);
		shopAdapter = new ShopAdapter(BaseBookingActivity.this,
				new ArrayList<Store>());
		wvv_shop.setViewAdapter(shopAdapter);
		selectShopName = new PopupWindow(selectShopNameView, BaseConfigure.WIDTH,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Button btn_select_cancel = (Button) selectShopNameView
				.findViewById(R.id.btn_select_cancel);
		btn_select_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectShopName != null && selectShopName.isShowing()) {
					selectShopName.dismiss();
				}
			}
		});

		Button btn_select_finish = (Button) selectShopNameView
				.findViewById(R.id.btn_select_finish);
		btn_select_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text and curStore are both read from the wheel's current index, so the label and
				// the kept store refer to the same entry.
				tv_shop_name.setText(shopAdapter.getItemText(wvv_shop
						.getCurrentItem()));
				curStore = shopAdapter.getItem(wvv_shop.getCurrentItem());
				if (selectShopName != null && selectShopName.isShowing()) {
					selectShopName.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化预约POP
	 * 
	 * @param inflater
	 * @param tv_order_time
	 */
	protected void initSelectBookingTime(LayoutInflater inflater,
			final TextView tv_order_time) {
		// Builds a pop with two linked wheels: dates on the first, and time slots for the chosen
		// date on the second.
		View selectOrderTimeView = inflater.inflate(
				R.layout.common_select_booking_time_layout, null);
		selectOrderTime = new PopupWindow(selectOrderTimeView,
				BaseConfigure.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);
		wvv_order_time_1 = (WheelVerticalView) selectOrderTimeView
				.findViewById(R.id.wvv_order_time_1);
		wvv_order_time_1.setVisibleItems(5);
		selectDateAdapter = new SelectDateAdapter(BaseBookingActivity.this);
		wvv_order_time_1.setViewAdapter(selectDateAdapter);

		wvv_order_time_2 = (WheelVerticalView) selectOrderTimeView
				.findViewById(R.id.wvv_order_time_2);
		wvv_order_time_2.setVisibleItems(5);
		// The first time list is built for today's date as "yyyy-MM-dd"; it is replaced whenever
		// the date wheel settles on another entry.
		selectTimeAdapter = new SelectTimeAdapter(BaseBookingActivity.this,
				DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
		wvv_order_time_2.setViewAdapter(selectTimeAdapter);
		wvv_order_time_2.setCurrentItem(0);

		Button btn_select_cancel = (Button) selectOrderTimeView
				.findViewById(R.id.btn_select_cancel);
		btn_select_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectOrderTime != null && selectOrderTime.isShowing()) {
					selectOrderTime.dismiss();
				}
			}
		});

		Button btn_select_finish = (Button) selectOrderTimeView
				.findViewById(R.id.btn_select_finish);
		btn_select_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectOrderTime != null && selectOrderTime.isShowing()) {
					selectOrderTime.dismiss();
				}
				// Both fields are overwritten even when an adapter returns null. The label is
				// updated only when both are set, as the day value, a space, the time value, then
				// ":00".
				curDay = selectDateAdapter.getItem(wvv_order_time_1
						.getCurrentItem());
				curTime = selectTimeAdapter.getItem(wvv_order_time_2
						.getCurrentItem());
				if (null != curDay && null != curTime) {
					tv_order_time.setText(StringUtils.join(new String[] {
							curDay.getValue(), " ", curTime.getValue(), ":00" }));
				}

			}
		});

		wvv_order_time_1
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(AbstractWheel wheel, int oldValue,
							int newValue) {
						// Runs on every index change. Changes during a drag are skipped because
						// the scroll-finished listener handles the final position. A date entry
						// with no item is ignored.
						if (!scrolling
								&& selectDateAdapter.getItem(newValue) != null) {
							// A new adapter replaces the old one rather than being updated. The
							// time wheel goes back to index 0 so it cannot point past the end of a
							// shorter list.
							selectTimeAdapter = new SelectTimeAdapter(
									BaseBookingActivity.this,
									selectDateAdapter.getItem(newValue)
											.getValue());
							wvv_order_time_2
									.setViewAdapter(selectTimeAdapter);
							wvv_order_time_2.setCurrentItem(0);
						}
					}
				});

		wvv_order_time_1
				.addScrollingListener(new OnWheelScrollListener() {

					@Override
					public void onScrollingStarted(AbstractWheel wheel) {
						scrolling = true;
					}

					@Override
					public void onScrollingFinished(AbstractWheel wheel) {
						// The flag is cleared first so that later non-drag changes are again
						// handled by the change listener.
						scrolling = false;
						if (selectDateAdapter
								.getItem(wvv_order_time_1.getCurrentItem()) != null) {
							selectTimeAdapter = new SelectTimeAdapter(
									BaseBookingActivity.this,
									selectDateAdapter.getItem(
											wvv_order_time_1.getCurrentItem())
											.getValue());
							wvv_order_time_2
									.setViewAdapter(selectTimeAdapter);
							wvv_order_time_2.setCurrentItem(0);
						}
					}
				});
		// Selects the first date after both listeners are attached, so any change event this
		// raises reaches them.
		wvv_order_time_1.setCurrentItem(0);
	}

	/**
	 * 初始化选择用户数POP
	 * 
	 * @param inflater
	 * @param tv_user_count
	 */
	protected void initSelectUserCount(LayoutInflater inflater,
			final TextView tv_user_count) {
		// Same pattern as the other pops, but finish keeps no object: the choice lives only in the
		// TextView's text.
		View selectUserCountView = inflater.inflate(
				R.layout.common_select_user_count_layout, null);
		wvv_user_count = (WheelVerticalView) selectUserCountView
				.findViewById(R.id.wvv_user_count);
		wvv_user_count.setVisibleItems(5);
		userCountAdapter = new UserCountAdapter(BaseBookingActivity.this);
		wvv_user_count.setViewAdapter(userCountAdapter);
		selectUserCount = new PopupWindow(selectUserCountView,
				BaseConfigure.WIDTH, LinearLayout.LayoutParams.MATCH_PARENT);

		Button btn_select_cancel = (Button) selectUserCountView
				.findViewById(R.id.btn_select_cancel);
		btn_select_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectUserCount != null && selectUserCount.isShowing()) {
					selectUserCount.dismiss();
				}
			}
		});

		Button btn_select_finish = (Button) selectUserCountView
				.findViewById(R.id.btn_select_finish);
		btn_select_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_user_count.setText(userCountAdapter
						.getItemText(wvv_user_count.getCurrentItem()));
				if (selectUserCount != null && selectUserCount.isShowing()) {
					selectUserCount.dismiss();
				}
			}
		});
	}
	
	/**
	 * Opens the store pop anchored to the bottom of the given view. On the first call the list is
	 * loaded from the server and the pop opens only once the load finishes.
	 */
	protected void showShopPop(final View mScrollView){
		// 获取门店
		if (shopAdapter.isLoaded()) {
			selectShopName.showAtLocation(mScrollView, Gravity.BOTTOM, 0,
					0);
		} else {
			GetShopListTask getShopListTask = RoboGuice.getInjector(this).getInstance(GetShopListTask.class);
			getShopListTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetShopListResponse>() {
				// One loading dialog per fetch; it is kept in this handler so onTaskFinish can
				// close the same dialog it opened.
				private Dialog dialog;
				@Override
				public void onTaskStart() {
					dialog=LoadingDialog.getLoadingDialog(BaseBookingActivity.this, "正在获取店面...");
					dialog.show();
				}

				@Override
				public void onTaskFailed(GetShopListResponse result, Throwable exception) {
					Tips.tipLong(BaseBookingActivity.this, "获取店面列表数据失败, 请稍候再试");
				}

				@Override
				public void onTaskFinish(GetShopListResponse result) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					if (result != null) {
						List<Store> stores = result.getList();
						if (stores != null) {
							for (Store store : stores) {
								shopAdapter.add(store);
							}
						}
						// Marked loaded even when the list was null or empty, so later calls open
						// the pop directly and do not fetch again.
						shopAdapter.setLoaded(true);
						selectShopName.showAtLocation(mScrollView, Gravity.BOTTOM, 0,
								0);
					}else{
						// A null result leaves isLoaded false, so the next call to showShopPop
						// tries the fetch again.
						Tips.tipLong(BaseBookingActivity.this, "没有店面数据");
					}
				}
			});
		}
	}

	/**
	 * Back closes only the first pop found showing, checked in the order store, time, user count.
	 * The screen itself handles back only when no pop is open.
	 */
	@Override
	public void onBackPressed() {
		if (selectShopName != null && selectShopName.isShowing()) {
			selectShopName.dismiss();
		} else if (selectOrderTime != null && selectOrderTime.isShowing()) {
			selectOrderTime.dismiss();
		} else if (selectUserCount != null && selectUserCount.isShowing()) {
			selectUserCount.dismiss();
        }else{
    		super.onBackPressed();
        }

	}
		
	
}
