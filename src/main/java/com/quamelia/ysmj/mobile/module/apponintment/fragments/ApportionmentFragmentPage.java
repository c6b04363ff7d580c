/*
 * Shows the bookings screen: two pages, in progress and finished, in a pager whose page is chosen
 * by two radio buttons. After the views are bound, the fragment registers itself as MainActivity's
 * callback and registers a broadcast receiver. It then checks the login token. Without a token it
 * shows a login prompt; with one it fetches orders through GetOrderListTask. The task callbacks
 * switch between the loading, error, empty and content views, and sort orders by status into two
 * adapters. Later broadcasts switch tabs, and executeFunction runs the login check again.
 */
package com.quamelia.ysmj.mobile.module.apponintment.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.ShopBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.VisitingBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.adapters.ApportionmentAdapter;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Order;
import com.quamelia.ysmj.mobile.module.apponintment.response.GetOrderListResponse;
import com.quamelia.ysmj.mobile.module.apponintment.tasks.GetOrderListTask;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity;
import com.quamelia.ysmj.mobile.module.main.listener.OnCallBackFunctionListener;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.ui.NoScrollViewPager;
import com.github.snowdream.android.util.Log;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.Tips;

/**
 * InflateParams covers the pages inflated with a null parent. CutPasteId covers the same ids being
 * looked up in both branches of getApponintmentView.
 */
@SuppressLint({ "InflateParams", "CutPasteId" })
@EFragment(R.layout.fragment_apportionment_layout)
public class ApportionmentFragmentPage extends Fragment implements OnCallBackFunctionListener {

	// <editor-fold defaultstate="collapsed" desc="Widget View">
	protected MainActivity mainActivity;

	@ViewById(R.id.vPager)
	protected NoScrollViewPager viewPager;

	@ViewById(R.id.rb_yy_ing)
	protected RadioButton rb_yy_ing;
	@ViewById(R.id.rb_yy_finish)
	protected RadioButton rb_yy_finish;

	// These are not bound by @ViewById because they live inside the inflated page layouts;
	// getApponintmentView assigns them.
	protected ListView list_view_for_yying, list_view_for_finish;

	// Each tip is shown when its adapter holds no orders after a successful load.
	private TextView tv_no_data_tip_for_yying, tv_no_data_tip_for_finish;

	@ViewById(R.id.loading_rl)
	View loading_rl;

	@ViewById(R.id.rl_row_2)
	View rl_row_2;

	@ViewById(R.id.rg_row_3)
	View rg_row_3;

	@ViewById(R.id.loading_image)
	ImageView loading_image;

	@ViewById(R.id.error_body_rl)
	View error_body_rl;

	@ViewById(R.id.errors_tip_body)
	TextView errors_tip_body;

	@ViewById(R.id.error_reload_btn)
	Button error_reload_btn;

	@ViewById(R.id.loading_tip_body)
	TextView loading_tip_body;

	@ViewById(R.id.rl_login_body)
	RelativeLayout rl_login_body;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="private value">
	private ApponintmentPagerAdapter apponintmentPagerAdapter;
	// The page order is fixed: index 0 is in progress and index 1 is finished. The pager adapter
	// reads the pages from here.
	private ArrayList<View> mPagerViews;
	// Both adapters are cleared and refilled by requestOrderList on each non-empty response.
	private ApportionmentAdapter yyingAdapter;
	private ApportionmentAdapter yyFinishAdapter;
	// Registered in afterViews and unregistered in onDestroyView.
	private ReceiveBroadCast receiveBroadCast;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Loading">
	private void setLoadingDataView() {
		// Only shows the loading overlay; it is called only for NormalRefresh.
		loading_rl.setVisibility(View.VISIBLE);
	}

	// Restores the content rows and pager, and hides the loading, error and login panels.
	private void setLoadingFinishView() {
		error_body_rl.setVisibility(View.GONE);
		loading_rl.setVisibility(View.GONE);
		rl_login_body.setVisibility(View.GONE);

		rl_row_2.setVisibility(View.VISIBLE);
		rg_row_3.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
	}

	// Each failure sets a new reload listener, replacing the old one. Reload uses NormalRefresh,
	// so the overlay shows again.
	private void setLoadingFailView() {
		loading_rl.setVisibility(View.GONE);
		error_body_rl.setVisibility(View.VISIBLE);
		errors_tip_body.setText("亲爱的,您的手机网络不太顺畅喔~");

		error_reload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestOrderList(RefreshType.NormalRefresh);
			}
		});
	}

	// Only the overlay is hidden; adapters are not cleared, so lists from a previous load stay
	// visible.
	private void setLoadingNoDataView() {
		Tips.tipShort(mainActivity, "没有预约数据");
		loading_rl.setVisibility(View.GONE);
	}

	// </editor-fold>

	@AfterViews
	protected void afterViews() {
		Log.d("ApportionmentFragmentPage > afterViews ");
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity) getActivity();
		
		// Lets MainActivity call executeFunction, which runs the login check again.
		mainActivity.setApponintmentOnCallBackFunctionListener(this);
		
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quamelia.ysmj.activity.APPONINT_MENT_TAB");
		mainActivity.registerReceiver(receiveBroadCast, filter);

		// The spinner animation starts once here; the loading helpers only toggle the overlay's
		// visibility.
		Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.anim_load);
		loading_image.startAnimation(animation);

		// Besides building the pages, getApponintmentView assigns the list views and tip fields.
		// It must run before the adapters below are attached. Index 0 is in-progress and index 1
		// is finished, matching the radio listeners.
		mPagerViews = new ArrayList<View>();
		mPagerViews.add(getApponintmentView(1));
		mPagerViews.add(getApponintmentView(2));

		apponintmentPagerAdapter = new ApponintmentPagerAdapter();
		viewPager.setAdapter(apponintmentPagerAdapter);
		viewPager.setNoScroll(true);
		apponintmentPagerAdapter.notifyDataSetChanged();

		// The adapters start empty, so both lists are valid before the first response arrives.
		yyingAdapter = new ApportionmentAdapter(mainActivity, new ArrayList<Order>());
		list_view_for_yying.setAdapter(yyingAdapter);
		yyingAdapter.notifyDataSetChanged();

		yyFinishAdapter = new ApportionmentAdapter(mainActivity, new ArrayList<Order>());
		list_view_for_finish.setAdapter(yyFinishAdapter);
		yyFinishAdapter.notifyDataSetChanged();

		rb_yy_ing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					viewPager.setCurrentItem(0);
			}
		});

		rb_yy_finish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					viewPager.setCurrentItem(1);
			}
		});

		// Checking the radio button fires its listener, which selects page 0.
		rb_yy_ing.setChecked(true);
		
		// This runs last because it may start a request whose callbacks fill the adapters attached
		// above.
		checkLoginStatus();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// afterViews registers a new receiver each time the view is made again.
		mainActivity.unregisterReceiver(receiveBroadCast);
	}

	private void checkLoginStatus(){
		// A null or empty token counts as logged out: the login panel is shown, the rows and pager
		// are hidden, and no request is made.
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			rl_login_body.setVisibility(View.VISIBLE);
			rl_row_2.setVisibility(View.GONE);
			rg_row_3.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		} else {
			rl_login_body.setVisibility(View.GONE);
			rl_row_2.setVisibility(View.VISIBLE);
			rg_row_3.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			requestOrderList(RefreshType.NormalRefresh);
		}
	}
	
	@Click(R.id.btn_shop_yy)
	protected void click_btn_shop_yy() {
		// All three launches use request code 124 and start from the host activity.
		ShopBookingActivity_.intent(mainActivity).startForResult(124);
	}

	@Click(R.id.btn_visiting_yy)
	protected void click_btn_visiting_yy(View view) {
		// The activity is opened only while the button is enabled.
		Button btn_visiting_yy = (Button) view;
		if (btn_visiting_yy.isEnabled())
			VisitingBookingActivity_.intent(mainActivity).startForResult(124);
	}

	@Click(R.id.btn_go_login)
	protected void click_btn_go_login() {
		LoginActivity_.intent(mainActivity).startForResult(124);
	}

	// <editor-fold defaultstate="collapsed" desc="ViewPager">
	private View getApponintmentView(int apponintmentType) {
		// Any type other than 1 builds the finished page. Both branches inflate the same layout
		// with no parent; the pager attaches the view later in instantiateItem.
		View view = null;
		switch (apponintmentType) {
		case 1:
			view = LayoutInflater.from(mainActivity).inflate(R.layout.view_apportionment_layout, null);
			list_view_for_yying = (ListView) view.findViewById(R.id.lv_apponintment);
			tv_no_data_tip_for_yying = (TextView) view.findViewById(R.id.tv_no_data_tip);
			break;
		default:
			view = LayoutInflater.from(mainActivity).inflate(R.layout.view_apportionment_layout, null);
			list_view_for_finish = (ListView) view.findViewById(R.id.lv_apponintment);
			tv_no_data_tip_for_finish = (TextView) view.findViewById(R.id.tv_no_data_tip);
			break;
		}
		return view;
	}

	// Pages over the fixed mPagerViews list; each page's key object is the view itself.
	public class ApponintmentPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns 0 until afterViews has built the list.
			return (mPagerViews == null) ? 0 : mPagerViews.size();
		}

		/**
		 * Removes the stored view so it can be added again later; a view that still has a parent
		 * cannot be added a second time.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {

		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep existing
		 * ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the view it added.
			return view == object;

		}

		/**
		 * Reuses the prebuilt view instead of inflating a new one; the matching removal is in
		 * destroyItem.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="request">
	protected void requestOrderList(final RefreshType refreshType) {
		// A new task instance is taken from the RoboGuice injector on each request.
		GetOrderListTask getOrderListTask = RoboGuice.getInjector(mainActivity)
				.getInstance(GetOrderListTask.class);
		getOrderListTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetOrderListResponse>() {

			@Override
			public void onTaskStart() {
				// Other refresh types load without showing the overlay.
				if (refreshType == RefreshType.NormalRefresh) {
					setLoadingDataView();
				}
			}

			@Override
			public void onTaskFailed(GetOrderListResponse response, Throwable exception) {
				// The lists keep their previous contents; only the error panel is shown.
				setLoadingFailView();
			}

			@Override
			public void onTaskFinish(GetOrderListResponse getOrderListResponse) {
				// A null response, a null list and an empty list are all treated as no data.
				if (getOrderListResponse == null || getOrderListResponse.getList() == null
						|| getOrderListResponse.getList().isEmpty()) {
					setLoadingNoDataView();
					return;
				}
				setLoadingFinishView();

				// Clearing first keeps repeated loads from duplicating orders.
				yyingAdapter.clear();
				yyFinishAdapter.clear();
				// Example: statuses 1, 4, 2, 5 put orders 1 and 2 in the in-progress list and
				// orders 4 and 5 in the finished list.
				for (Order order : getOrderListResponse.getList()) {
					// status 4 and 5 are finished orders
					if (order.getOrder_status() == 4 || order.getOrder_status() == 5) {
						yyFinishAdapter.add(order);
					} else {
						yyingAdapter.add(order);
					}

				}
				yyingAdapter.notifyDataSetChanged();
				yyFinishAdapter.notifyDataSetChanged();
				
				// 没有数据提示
				if (yyingAdapter.isEmpty()) {
					tv_no_data_tip_for_yying.setVisibility(View.VISIBLE);
				} else {
					tv_no_data_tip_for_yying.setVisibility(View.GONE);
				}
				if (yyFinishAdapter.isEmpty()) {
					tv_no_data_tip_for_finish.setVisibility(View.VISIBLE);
				} else {
					tv_no_data_tip_for_finish.setVisibility(View.GONE);
				}
			}
		});
	}
	// </editor-fold>

	@Override
	public void executeFunction() {
		// With a token present this triggers a normal refresh with the loading overlay.
		checkLoginStatus();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without extras are ignored.
			if (intent == null || intent.getExtras() == null)
				return;
			String todo = intent.getExtras().getString("todo");
			// "order_list_1" selects the in-progress tab and "order_list_2" the finished tab; any
			// other value does nothing. Checking the button fires its listener, which moves the
			// pager.
			if ("order_list_1".equals(todo)) {
				Log.d("广播修改TAB为进行中");
				// A button that is already checked is left alone, so its listener does not fire
				// again.
				if (rb_yy_ing != null && !rb_yy_ing.isChecked()){
					rb_yy_ing.setChecked(true);
				}
			} else if ("order_list_2".equals(todo)) {
				Log.d("广播修改TAB为已完成");
				if (rb_yy_finish != null && !rb_yy_finish.isChecked()){
					rb_yy_finish.setChecked(true);
				}
			}
		}
	}
}
