/*
 * Shows the user's membership cards, points history and consumption detail as three pages of a
 * pager, switched by three radio buttons. afterViews builds the three page views with empty list
 * adapters, then checks the card button. Each button's listener moves the pager and calls the
 * matching request method. Each request method runs its task only while its load flag is false,
 * sets the flag after a non-null result and clears it on failure, so returning to a tab reuses the
 * loaded data. onActivityResult clears all three flags on result code 991 and reloads the tab that
 * is checked.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.adapters.ConsumptionAdapter;
import com.quamelia.ysmj.mobile.module.user.adapters.JifenAdapter;
import com.quamelia.ysmj.mobile.module.user.adapters.VipCardsAdapter;
import com.quamelia.ysmj.mobile.module.user.response.ConsumeDetailResponse;
import com.quamelia.ysmj.mobile.module.user.response.GeneralCardListResponse;
import com.quamelia.ysmj.mobile.module.user.response.MyCardListResponse;
import com.quamelia.ysmj.mobile.module.user.response.PointsDetailResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.ConsumeDetailTask;
import com.quamelia.ysmj.mobile.module.user.tasks.GeneralCardListTask;
import com.quamelia.ysmj.mobile.module.user.tasks.MyCardListTask;
import com.quamelia.ysmj.mobile.module.user.tasks.PointsDetailTask;
import com.quamelia.ysmj.mobile.ui.NoScrollViewPager;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

/**
 * The activity is its own check listener, so the three radio buttons share one onCheckedChanged
 * that tells them apart by view id.
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_my_consumption_layout)
@RoboGuice
public class MyConsumptionActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	@Inject
	private Context context;
	@ViewById(R.id.rb_my_vip_card)
	protected RadioButton rb_my_vip_card;
	@ViewById(R.id.rb_my_jifen)
	protected RadioButton rb_my_jifen;
	@ViewById(R.id.rb_consumption_detail)
	protected RadioButton rb_consumption_detail;

	@ViewById(R.id.vPager)
	protected NoScrollViewPager viewPager;
	@SystemService
	protected LayoutInflater inflater;

	/**
	 * Holds the three page views in pager order: cards at 0, points at 1, consumption at 2.
	 * MyPagerAdapter and the setCurrentItem calls in onCheckedChanged depend on this order.
	 */
	private ArrayList<View> mPagerViews;

	private View myVipsView;
	private ListView lv_my_vip;
	private VipCardsAdapter vipCardsAdapter;
	private View myJifenView;
	private ListView lv_my_jifen;
	private JifenAdapter jifenAdapter;
	private View consumptionView;
	private ListView lv_consumption;
	private ConsumptionAdapter consumptionAdapter;
	/**
	 * tv_total_points and jifenBtn belong to the points page, so they are found in myJifenView
	 * rather than in the activity layout.
	 */
	private TextView tv_total_points;
	private Button jifenBtn;

	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setTitleText("我的消费");
		right_btn.setText("添加");
		setRightBtnVisibility(View.VISIBLE);
		// The right button fetches the general card list. A non-null response is passed to
		// MoreVipCardActivity_ under request code 122, which onActivityResult later accepts as a
		// reason to reload. A null result only shows a long tip.
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralCardListTask task = roboguice.RoboGuice.getInjector(context)
						.getInstance(GeneralCardListTask.class);
				task.execute(
						new YsmjTaskHandlerImpl<Void, Void, GeneralCardListResponse>(
								context) {
							@Override
							public void onTaskFinish(
									GeneralCardListResponse result) {
								super.onTaskFinish(result);
								if (result != null) {
									MoreVipCardActivity_
											.intent(context)
											.extra("response", result)
											.startForResult(122);

								}else{
									Tips.tipLong(context, "没有更多的会员卡");
								}
							}
						});
			}
		});

		rb_my_vip_card.setOnCheckedChangeListener(this);
		rb_my_jifen.setOnCheckedChangeListener(this);
		rb_consumption_detail.setOnCheckedChangeListener(this);
		// Pages are inflated with a null parent because MyPagerAdapter adds each one to the pager
		// itself. Every list adapter starts empty and is filled later by its request method.
		mPagerViews = new ArrayList<View>();
		myVipsView = inflater.inflate(R.layout.view_my_vip_cards_layout, null);
		lv_my_vip = (ListView) myVipsView.findViewById(R.id.lv_my_vips);
		vipCardsAdapter = new VipCardsAdapter(inflater, context,
				new ArrayList<>());
		lv_my_vip.setAdapter(vipCardsAdapter);
		mPagerViews.add(myVipsView);
		myJifenView = inflater.inflate(R.layout.view_my_jifen_layout, null);
		lv_my_jifen = (ListView) myJifenView.findViewById(R.id.lv_my_jifen);
		tv_total_points = (TextView)myJifenView.findViewById(R.id.tv_total_points);
		jifenBtn = (Button) myJifenView.findViewById(R.id.btn_jifen);
		jifenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity_
				.intent(context)
				.extra("url", "http://m.nailshop.example/mobile/jifenduihuan")
				.start();
			}
		});
		jifenAdapter = new JifenAdapter(context, inflater,
				new ArrayList<>());
		lv_my_jifen.setAdapter(jifenAdapter);
		mPagerViews.add(myJifenView);
		consumptionView = inflater.inflate(
				R.layout.view_my_consumption_detail_layout, null);
		lv_consumption = (ListView) consumptionView
				.findViewById(R.id.lv_my_consumption);
		consumptionAdapter = new ConsumptionAdapter(context, inflater,
				new ArrayList<>());
		lv_consumption.setAdapter(consumptionAdapter);
		mPagerViews.add(consumptionView);
		// The pager is put in no-scroll mode, and in this class the page changes only through
		// setCurrentItem in onCheckedChanged.
		viewPager.setNoScroll(true);
		myPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		// Runs last, after the pager and all adapters exist. If the button was not already
		// checked, this fires onCheckedChanged, which shows page 0 and loads the card list.
		rb_my_vip_card.setChecked(true);
	}

	private MyPagerAdapter myPagerAdapter;

	/**
	 * Serves the prebuilt views in mPagerViews instead of creating pages. instantiateItem adds the
	 * view at the position and returns that same view as the page key, so isViewFromObject is an
	 * identity check. destroyItem only detaches the view, so it can be added again later.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports 0 if the pager asks before afterViews has created the list.
			return mPagerViews == null ? 0 : mPagerViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPagerViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only for result code 991 with request code 122 or 123. Clearing all three
		// flags makes every tab reload the next time it is selected, but only the checked tab is
		// requested now.
		if(resultCode == 991){
			if(requestCode == 123 || requestCode == 122){
				//刷新
				isLoadVipFlag = false;
				isLoadConsumFlag = false;
				isLoadJifenFlag = false;
				if(rb_consumption_detail.isChecked()){
					requestConsumeDetail();
				}else if(rb_my_vip_card.isChecked()){
					requestMyCardList();
				}else if(rb_my_jifen.isChecked()){
					requestPointsDetail();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case acts only when isChecked is true. Unchecking a button also calls this listener
		// with false, so ignoring that case means one tab switch loads at most one list.
		switch (buttonView.getId()) {
		case R.id.rb_my_vip_card:
			if (isChecked) {
				Log.d("点击会员卡");
				viewPager.setCurrentItem(0);
				requestMyCardList();
			}
			break;
		case R.id.rb_my_jifen:
			if (isChecked) {
				Log.d("点击积分");
				requestPointsDetail();
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.rb_consumption_detail:
			if (isChecked) {
				Log.d("点击消费明细");
				viewPager.setCurrentItem(2);
				requestConsumeDetail();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Per-tab load flags. Each is false at first, after a failed task, and after a refresh in
	 * onActivityResult. It becomes true after a non-null result, and while it is true the matching
	 * request method does nothing.
	 */
	private boolean isLoadVipFlag = false;
	private boolean isLoadJifenFlag = false;
	private boolean isLoadConsumFlag = false;

	/**
	 * Loads the consumption detail unless it is already loaded. A non-null result replaces the
	 * adapter contents instead of appending, so a reload does not duplicate rows. A null result
	 * changes neither the list nor the flag. A failure empties the list and leaves the flag false,
	 * so the next selection tries again.
	 */
	private void requestConsumeDetail() {
		if (!isLoadConsumFlag) {
			ConsumeDetailTask task = roboguice.RoboGuice.getInjector(context).getInstance(
					ConsumeDetailTask.class);
			task.execute(new YsmjTaskHandlerImpl<Void, Void, ConsumeDetailResponse>(
					context) {
				@Override
				public void onTaskFailed(ConsumeDetailResponse result,
						Throwable exception) {
					super.onTaskFailed(result, exception);
					isLoadConsumFlag = false;
					consumptionAdapter.clear();
					consumptionAdapter.notifyDataSetChanged();
				}

				@Override
				public void onTaskFinish(ConsumeDetailResponse result) {
					super.onTaskFinish(result);
					if (result != null) {
						isLoadConsumFlag = true;
						consumptionAdapter.clear();
						consumptionAdapter.addAll(result.getList());
						consumptionAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Uses the same load-once pattern as requestConsumeDetail, for the card list on page 0.
	 */
	private void requestMyCardList() {
		if (!isLoadVipFlag) {
			MyCardListTask task = roboguice.RoboGuice.getInjector(context).getInstance(
					MyCardListTask.class);
			task.execute(new YsmjTaskHandlerImpl<Void, Void, MyCardListResponse>(
					context) {
				@Override
				public void onTaskFailed(MyCardListResponse result,
						Throwable exception) {
					super.onTaskFailed(result, exception);
					isLoadVipFlag = false;
					vipCardsAdapter.clear();
					vipCardsAdapter.notifyDataSetChanged();
				}

				@Override
				public void onTaskFinish(MyCardListResponse result) {
					super.onTaskFinish(result);
					if (result != null) {
						isLoadVipFlag = true;
						vipCardsAdapter.clear();
						vipCardsAdapter.addAll(result.getList());
						vipCardsAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Uses the same pattern for the points list on page 1. It also sets the total label by joining
	 * the total with the 分 unit, and on failure it resets the label to "0分" alongside the emptied
	 * list.
	 */
	private void requestPointsDetail() {
		if (!isLoadJifenFlag) {
			PointsDetailTask task = roboguice.RoboGuice.getInjector(context)
					.getInstance(PointsDetailTask.class);
			task.execute(new YsmjTaskHandlerImpl<Void, Void, PointsDetailResponse>(
					context) {
				@Override
				public void onTaskFailed(PointsDetailResponse result,
						Throwable exception) {
					super.onTaskFailed(result, exception);
					isLoadJifenFlag = false;
					jifenAdapter.clear();
					jifenAdapter.notifyDataSetChanged();
					tv_total_points.setText("0分");
				}

				@Override
				public void onTaskFinish(PointsDetailResponse result) {
					super.onTaskFinish(result);
					if (result != null) {
						isLoadJifenFlag = true;
						jifenAdapter.clear();
						jifenAdapter.addAll(result.getList());
						jifenAdapter.notifyDataSetChanged();
						tv_total_points.setText(StringUtils.join(String.valueOf(result.getTotal_points()),
										"分"));
					}
				}
			});
		}
	}

}
