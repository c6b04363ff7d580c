/*
 * Shows the shop home page: a banner slider and a shop list, each filled by a task taken from the
 * RoboGuice injector. afterViews sets mainActivity, starts the loading animation, requests banners
 * and shops, and attaches the adapter; every request reads mainActivity, so afterViews must run
 * first. The list request switches between a loading layer, an error layer with a reload button,
 * and the filled list. Tapping a row fetches that shop's details and opens the detail screen with
 * them.
 */
package com.quamelia.ysmj.mobile.module.store.fragments;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.main.entity.BannerAd;
import com.quamelia.ysmj.mobile.module.main.tasks.BannerAdLoadTask;
import com.quamelia.ysmj.mobile.module.store.activitys.StoreDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.adapters.StoreListAdapter;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.module.store.response.GetShopListResponse;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopDetailTask;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopListTask;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.snowdream.android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.ListViewUtility;

/**
 * 
 * 店铺首页
 */
@SuppressLint("InflateParams")
@EFragment(R.layout.fragment_store_layout)
public class StoreFragmentPage extends Fragment {

	/**
	 * 轮播展示
	 */
	@ViewById(R.id.slider)
	protected SliderLayout sliderLayout;

	/**
	 * 店铺列表
	 */
	@ViewById(R.id.store_list)
	protected ListView store_list;

	/**
	 * 错误提示层
	 */
	@ViewById(R.id.error_body_rl)
	View error_body_rl;

	/**
	 * 加载提示层
	 */
	@ViewById(R.id.loading_rl)
	View loading_rl;

	/**
	 * 异常提示层
	 */
	@ViewById(R.id.errors_tip_body)
	TextView errors_tip_body;

	/**
	 * 再次加载按钮
	 */
	@ViewById(R.id.error_reload_btn)
	Button error_reload_btn;

	/**
	 * 加载图片
	 */
	@ViewById(R.id.loading_image)
	ImageView loading_image;

	/**
	 * 加载提示
	 */
	@ViewById(R.id.loading_tip_body)
	TextView loading_tip_body;

	/**
	 * 核心Activity
	 */
	protected MainActivity mainActivity;

	/**
	 * 店铺Adapter
	 */
	protected StoreListAdapter storeAdapter;

	/**
	 * 加载过程中要显示的视图
	 */
	private void setLoadingDataView() {
		// Only the loading layer is shown; an error layer left from an earlier attempt stays
		// visible until setLoadingFinishView or the fail and no-data views change it.
		loading_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载结束并且隐藏异常视图
	 */
	private void setLoadingFinishView() {
		error_body_rl.setVisibility(View.GONE);
		loading_rl.setVisibility(View.GONE);
	}

	/**
	 * 加载失败要显示的视图
	 */
	private void setLoadingFailView() {
		loading_rl.setVisibility(View.GONE);
		error_body_rl.setVisibility(View.VISIBLE);
		errors_tip_body.setText("亲爱的,您的手机网络不太顺畅喔~");
		// Each call replaces the button's previous listener, so after a network failure reload
		// retries only the shop list, not the banners.
		error_reload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行加载失败要做的命令(刷新店铺列表)
				requestStoreList(RefreshType.NormalRefresh);
			}
		});
	}

	/**
	 * 加载完毕后，并且没有数据的情况下，要显示的视图
	 */
	private void setLoadingNoDataView() {
		loading_rl.setVisibility(View.GONE);
		error_body_rl.setVisibility(View.VISIBLE);
		errors_tip_body.setText("没有请求到店面数据");
		// Unlike the failure case, reload here requests both the shop list and the banners.
		error_reload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新请求店铺列表和广告
				requestStoreList(RefreshType.NormalRefresh);
				requestAD();
			}
		});
	}

	@AfterViews
	protected void afterViews() {
		
		Log.d ("StoreFragmentPage > afterViews ");

		// 初始化核心Activity
		mainActivity = (MainActivity) getActivity();

		// 初始化加载Anime
		Animation animation = AnimationUtils.loadAnimation(mainActivity,
				R.anim.anim_load);
		loading_image.startAnimation(animation);

		// 初始化广告并请求数据
		requestAD();

		// 初始化门店并请求数据
		this.requestStoreList(RefreshType.NormalRefresh);
		// The adapter starts on an empty ArrayList, so the list callback's clear and addAll work
		// on that list in place.
		storeAdapter = new StoreListAdapter(mainActivity, new ArrayList<Store>());
		store_list.setAdapter(storeAdapter);
		
		store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter is read back from the parent, and position is the tapped row's index
				// into its list.
				StoreListAdapter storeAdapter = (StoreListAdapter)parent.getAdapter();
				Store store = storeAdapter.getItem(position);
				
				// A new task is taken for each tap, and the shop id must be set before execute.
				GetShopDetailTask getShopDetailTask = RoboGuice.getInjector(mainActivity).getInstance(GetShopDetailTask.class);
				getShopDetailTask.setShop_id(store.getShop_id());
				getShopDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetShopDetailResponse>() {
					@Override
					public void onTaskFinish(GetShopDetailResponse result) {
						// The detail screen opens only once the task finishes, with the whole
						// response passed under the "shopDetail" extra key.
						StoreDetailActivity_.intent(mainActivity).extra("shopDetail", result).start();
					}
				});
				
			}
		});
	}

	/**
	 * 请求广告
	 */
	protected void requestAD() {

		BannerAdLoadTask adLoad = RoboGuice.getInjector(mainActivity)
				.getInstance(BannerAdLoadTask.class);
		// 加载类型为:店铺广告
		adLoad.setType(2);
		adLoad.execute(new AsyncTaskHandlerImpl<Void, Void, List<BannerAd>>() {

			@Override
			public void onTaskFinish(final List<BannerAd> result) {
				// A null result leaves the slider unchanged. Otherwise the slides are replaced; an
				// empty list adds none but still sets the transformer, indicator and duration.
				if (result != null) {
					// Old slides are removed first so that repeated requests, such as a reload, do
					// not stack duplicates.
					sliderLayout.removeAllSliders();
					for (final BannerAd bannerAd : result) {
						TextSliderView textSliderView = new TextSliderView(
								mainActivity);
						textSliderView.image(bannerAd.getPic_url())
								.empty(R.drawable.erron_icon_banner2)
								.setOnSliderClickListener(
										new BaseSliderView.OnSliderClickListener() {
											@Override
											public void onSliderClick(
													BaseSliderView slider) {
												// bannerAd is final per loop pass, so each slide's
												// listener opens the web screen with its own ad's
												// url.
												Log.d("打开链接 : ",
														bannerAd.getUrl());
												WebViewActivity_
														.intent(mainActivity)
														.extra("url",
																bannerAd.getUrl())
														.start();
											}
										});
						sliderLayout.addSlider(textSliderView);
					}
					sliderLayout
							.setPresetTransformer(SliderLayout.Transformer.Default);
					sliderLayout
							.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
					// Each slide stays for 4000 ms, that is 4 seconds.
					sliderLayout.setDuration(4000);
				}
			}
		});
	}

	/**
	 * 请求店面列表
	 */
	protected void requestStoreList(final RefreshType refreshType) {

		GetShopListTask getShopListTask = RoboGuice.getInjector(mainActivity)
				.getInstance(GetShopListTask.class);
		getShopListTask
				.execute(new AsyncTaskHandlerImpl<Void, Void, GetShopListResponse>() {

					@Override
					public void onTaskStart() {
						// Only NormalRefresh shows the loading layer; other refresh types load
						// without it.
						if (refreshType == RefreshType.NormalRefresh) {
							setLoadingDataView();
						}
					}

					/**
					 * 处理访问失败
					 */
					@Override
					public void onTaskFailed(GetShopListResponse getShopListResponse,
							Throwable exception) {
						// A failed request hides the loading layer and shows the network message,
						// with a reload that retries the list.
						setLoadingFailView();
					}

					@Override
					public void onTaskFinish(
							GetShopListResponse getShopListResponse) {
						// A null or empty list gives the no-data view; otherwise the layers are
						// hidden, the adapter's contents are replaced and the view is notified.
						if (getShopListResponse.getList() != null
								&& !getShopListResponse.getList().isEmpty()) {
							setLoadingFinishView();
							storeAdapter.clear();
							storeAdapter.addAll(getShopListResponse.getList());
							storeAdapter.notifyDataSetChanged();
							// The list's height is set from its rows, with 170 dp converted to
							// pixels for the current screen and passed along.
							ListViewUtility.setListViewHeightBasedOnChildren(
									store_list, DipUtils.dip2px(mainActivity, 170.0F));
						} else {
							setLoadingNoDataView();
						}
					}

				});
	}
}
