/*
 * Shows a pageable list of works beneath a banner slider header, with four sort buttons, a filter
 * menu hosted by MainActivity and an add-work button. afterViews wires everything once the views
 * are bound. It then loads banners, and checking the first sort button issues the first list
 * request. Every list load goes through requestWorkList, using the shared state cur_sort_rules,
 * cur_baseFilter and cur_page_no, which sort buttons, pull refresh, load more, the reload button
 * and the filter-finish button update before calling it. Results land in workAdapter: page 1
 * replaces the list and later pages append. Loading, error and empty overlays are switched by
 * refresh type and result.
 */
package com.quamelia.ysmj.mobile.module.opus.fragments;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.main.entity.BannerAd;
import com.quamelia.ysmj.mobile.module.main.entity.BaseFilter;
import com.quamelia.ysmj.mobile.module.main.listener.OnCallBackFunctionListener;
import com.quamelia.ysmj.mobile.module.main.tasks.BannerAdLoadTask;
import com.quamelia.ysmj.mobile.module.opus.activitys.AddProductionActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.adapters.WorkAdapter;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkListTask;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderLayout.PresetIndicators;
import com.daimajia.slider.library.SliderLayout.Transformer;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.snowdream.android.util.Log;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AbsListView.OnScrollListener;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.DateUtils;
import so.laji.android.utils.Tips;

/**
 * 作品列表界面
 * 
 */
@SuppressLint("InflateParams")
@EFragment(R.layout.fragment_opush_layout)
public class OpusFragmentPage extends Fragment implements OnCheckedChangeListener, OnCallBackFunctionListener {

	/**
	 * Set by casting getActivity() in afterViews, so the fragment must sit in a MainActivity;
	 * every later callback and task injector uses it.
	 */
	protected MainActivity mainActivity;

	@ViewById(R.id.tv_opush_title)
	TextView tv_opush_title;
	@ViewById(R.id.xlistView)
	protected XListView xListView;
	@ViewById(R.id.icon_top)
	protected ImageButton icon_top;

	protected WorkAdapter workAdapter;

	@ViewById(R.id.rb_sort_rules_1)
	protected RadioButton rb_sort_rules_1;
	@ViewById(R.id.rb_sort_rules_2)
	protected RadioButton rb_sort_rules_2;
	@ViewById(R.id.rb_sort_rules_3)
	protected RadioButton rb_sort_rules_3;
	@ViewById(R.id.rb_sort_rules_4)
	protected RadioButton rb_sort_rules_4;
	@ViewById(R.id.btn_filter)
	protected Button btn_filter;

	@ViewById(R.id.btn_add_opush)
	protected Button btn_add_opush;

	// 高级筛选查询条件
	private BaseFilter cur_baseFilter;
	// 当前查询方式
	private String cur_sort_rules = "1";
	/**
	 * Page number of the latest request: refresh, sort change and filter finish reset it to 1, and
	 * load more increments it before asking, e.g. 1 becomes 2 on the first load more.
	 */
	private int cur_page_no = 1;

	/**
	 * Full-screen loading overlay, shown only for NormalRefresh loads; pull gestures rely on the
	 * list's own header and footer indicators instead.
	 */
	private void setLoadingDataView() {
		loading_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Called after a non-empty result, hiding both the loading and the error overlay.
	 */
	private void setLoadingFinishView() {

		error_body_rl.setVisibility(View.GONE);
		loading_rl.setVisibility(View.GONE);
	}

	@ViewById(R.id.loading_tip_body)
	TextView loading_tip_body;
	@ViewById(R.id.loading_rl)
	View loading_rl;
	@ViewById(R.id.loading_image)
	ImageView loading_image;
	@ViewById(R.id.error_body_rl)
	View error_body_rl;

	@ViewById(R.id.errors_tip_body)
	TextView errors_tip_body;
	@ViewById(R.id.error_reload_btn)
	Button error_reload_btn;

	/**
	 * Replaces the overlay with the network error message and sets a new reload listener on every
	 * failure, replacing the previous one.
	 */
	private void setLoadingFailView() {
		loading_rl.setVisibility(View.GONE);
		error_body_rl.setVisibility(View.VISIBLE);
		errors_tip_body.setText("亲爱的,您的手机网络不太顺畅喔~");
		error_reload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the request with whatever sort, filter and page number are current at
				// the time of the click.
				requestWorkList(RefreshType.NormalRefresh, cur_sort_rules, cur_baseFilter, cur_page_no);
			}
		});

	}

	/**
	 * Empty or null result: hides both overlays, stops the header refresh and disables load more,
	 * since no further page is expected.
	 */
	private void setLoadingNoDataView() {
		loading_rl.setVisibility(View.GONE);
		error_body_rl.setVisibility(View.GONE);
		// Only an empty first page empties the list; a later one keeps the works already shown.
		if (cur_page_no == 1) {
			workAdapter.clear();
			workAdapter.notifyDataSetChanged();
		}

		xListView.stopRefresh();
		xListView.setRefreshTime(DateUtils.formatDateTime(new Date()));
		xListView.setPullLoadEnable(false);
	}

	@AfterViews
	protected void afterViews() {
		Log.d(OpusFragmentPage.class.getSimpleName() + " > afterViews ");
		mainActivity = (MainActivity) getActivity();

		// All wiring, including the first request, happens only when the title view was bound;
		// otherwise the fragment stays unwired.
		if (tv_opush_title != null) {
			tv_opush_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("点击标题了");
					if (xListView != null) {
						// Position 0 is the slider header, so this scrolls to the very top of the
						// list.
						xListView.setSelectionFromTop(0, 0);
					}
				}
			});

			btn_filter.setVisibility(View.GONE);

			// Registers this fragment with MainActivity as its opus callback listener, through
			// which executeFunction is reachable.
			mainActivity.setOpusCallBackFunctionListener(this);
			// One shared listener serves all four buttons; onCheckedChanged tells them apart by
			// the button's tag.
			rb_sort_rules_1.setOnCheckedChangeListener(this);
			rb_sort_rules_2.setOnCheckedChangeListener(this);
			rb_sort_rules_3.setOnCheckedChangeListener(this);
			rb_sort_rules_4.setOnCheckedChangeListener(this);

			Animation anim = AnimationUtils.loadAnimation(mainActivity, R.anim.anim_load);
			loading_image.startAnimation(anim);

			icon_top.setVisibility(View.GONE);
			icon_top.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("xListView.getTop() = ", xListView.getTop());
					xListView.setSelectionFromTop(0, 0);
				}
			});

			// Inflated with a null parent because the view becomes a list header rather than a
			// child of a known container.
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(mainActivity.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.common_slider_layout, null);
			sliderLayout = (SliderLayout) view.findViewById(R.id.slider);

			xListView.setOnScrollListener(new OnScrollListener() {
				public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				}

				public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The back-to-top button appears once the first visible index reaches 7: index
					// 7 shows it and index 6 hides it again.
					if (firstVisibleItem >= 7) {
						icon_top.setVisibility(View.VISIBLE);
					} else {
						icon_top.setVisibility(View.GONE);
					}
				}
			});

			xListView.setPullLoadEnable(true);
			xListView.setXListViewListener(new IXListViewListener() {
				@Override
				public void onRefresh() {
					// Pull-down restarts at page 1, so onTaskFinish clears the old items before
					// adding the new ones.
					cur_page_no = 1;
					requestWorkList(RefreshType.HeaderRefresh, cur_sort_rules, cur_baseFilter, cur_page_no);
				}

				@Override
				public void onLoadMore() {
					cur_page_no++;
					requestWorkList(RefreshType.FooterRefresh, cur_sort_rules, cur_baseFilter, cur_page_no);
				}
			});
			// The header is added before the adapter is set, which makes the list's adapter a
			// PLA_HeaderViewListAdapter wrapping workAdapter; the item click handler casts to that
			// type.
			xListView.addHeaderView(view);

			// 如下是默认无数据的adapter
			workAdapter = new WorkAdapter(getActivity(), new ArrayList<Work>());
			xListView.setAdapter(workAdapter);

			xListView.setOnItemClickListener(new com.huewu.pla.lib.internal.PLA_AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(PLA_AdapterView<?> parent, View view, final int position, long id) {
					// parent --> PLA_HeaderViewListAdapter
					PLA_HeaderViewListAdapter headerViewListAdapter = (PLA_HeaderViewListAdapter) parent.getAdapter();
					// Items are read through the wrapping adapter so the header offset in position
					// is accounted for; a null item is skipped by the checks below.
					Work work = (Work) headerViewListAdapter.getItem(position);

					Log.d("点击项 > ", parent.getAdapter(), "下标: ", position, " work = ", work != null ? work.getWork_name() : null);
					// A work with a share URL opens in the web view; one without it has its detail
					// fetched by id and then shown in the detail screen.
					if (work != null && !TextUtils.isEmpty(work.getWork_url())) {
						WebViewActivity_.intent(mainActivity).extra("url", work.getWork_url()).start();
					} else if (work != null) {
						GetWorkDetailTask getWorkDetailTask = RoboGuice.getInjector(mainActivity).getInstance(GetWorkDetailTask.class);
						getWorkDetailTask.setWork_id(work.getWork_id());
						getWorkDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {
							@Override
							public void onTaskFailed(GetWorkDetailResponse response, Throwable exception) {
								Tips.tipLong(mainActivity, "获取作品详情失败,请稍候再试");
							}

							@Override
							public void onTaskFinish(GetWorkDetailResponse response) {
								ProductionDetailActivity_.intent(mainActivity).extra("workDetailResponse", response).start();
							}
						});
					}
				}
			});
			// end _xListView.setOnItemClickListener

			requestAD();

			// The sort listeners and the adapter are set above, so checking this button fires
			// onCheckedChanged, which issues the first list request with this button's tag as the
			// sort rule.
			rb_sort_rules_1.setChecked(true);

			mainActivity.getBtn_filter_finish().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.closeMenu();

					// Applying the filter restarts paging at page 1 with a NormalRefresh, so the
					// overlay shows and the list is replaced.
					cur_page_no = 1;
					// The menu filter becomes the current one, so later pull refresh, load more and
					// sort buttons keep it.
					cur_baseFilter = mainActivity.getFilterData();
					requestWorkList(RefreshType.NormalRefresh, cur_sort_rules, cur_baseFilter, cur_page_no);
				}
			});

			// Sets the add button's visibility for the current login state once the views are
			// ready.
			executeFunction();
		}
	}

	/**
	 * Slider inside the inflated list header; it is assigned in afterViews before requestAD runs,
	 * and both banner callbacks write to it.
	 */
	protected SliderLayout sliderLayout;

	/**
	 * 加载广告数据
	 */
	private void requestAD() {
		BannerAdLoadTask adLoad = RoboGuice.getInjector(mainActivity).getInstance(BannerAdLoadTask.class);
		adLoad.setType(1);

		adLoad.execute(new AsyncTaskHandlerImpl<Void, Void, List<BannerAd>>() {
			@Override
			public void onTaskFinish(List<BannerAd> banners) {
				// A null banner list leaves the current slides untouched; a non-null list, even an
				// empty one, first removes every existing slide.
				if (banners != null) {
					sliderLayout.removeAllSliders();

					// bannerAd is final so each slide's click handler opens that slide's own URL.
					for (final BannerAd bannerAd : banners) {
						TextSliderView textSliderView = new TextSliderView(mainActivity);
						textSliderView.image(bannerAd.getPic_url()).error(R.drawable.erron_icon_banner2).setOnSliderClickListener(new OnSliderClickListener() {
							@Override
							public void onSliderClick(BaseSliderView slider) {
								Log.d("打开链接 : ", bannerAd.getUrl());
								WebViewActivity_.intent(mainActivity).extra("url", bannerAd.getUrl()).start();
							}
						});
						sliderLayout.addSlider(textSliderView);
					}

					sliderLayout.setPresetTransformer(Transformer.Default);
					sliderLayout.setPresetIndicator(PresetIndicators.Center_Bottom);
					sliderLayout.setDuration(4000);
				}
			}

			@Override
			public void onTaskFailed(List<BannerAd> banners, Throwable exception) {
				// On failure the existing slides stay; only the same transformer, indicator and
				// 4000 duration are applied as on success.
				sliderLayout.setPresetTransformer(Transformer.Default);
				sliderLayout.setPresetIndicator(PresetIndicators.Center_Bottom);
				sliderLayout.setDuration(4000);
			}
		});
	}

	/**
	 * 获取作品列表
	 * 
	 * @param sort_rules
	 * @param baseFilter
	 * @param page_no
	 */
	private void requestWorkList(final RefreshType refreshType, String sort_rules, final BaseFilter baseFilter, final int page_no) {
		// A fresh task instance comes from the injector on each call and is configured before
		// execute.
		GetWorkListTask getWorkListTask = RoboGuice.getInjector(mainActivity).getInstance(GetWorkListTask.class);
		getWorkListTask.setRefreshType(refreshType);
		getWorkListTask.setPage_no(page_no);
		getWorkListTask.setSort_rules(sort_rules);
		// Filter fields are passed only when non-empty; with a null filter the request carries
		// just the sort rule and page number.
		if (baseFilter != null) {
			if (!TextUtils.isEmpty(baseFilter.getWork_type())) {
				getWorkListTask.setWork_type(baseFilter.getWork_type());
			}
			if (baseFilter.getWork_tags() != null && !baseFilter.getWork_tags().isEmpty()) {
				getWorkListTask.setWork_tags(baseFilter.getWork_tags());
			}
		}

		getWorkListTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkListResponse>() {
			@Override
			public void onTaskStart() {
				if (refreshType == RefreshType.NormalRefresh) {
					setLoadingDataView();
				}
			}

			@Override
			public void onTaskFailed(GetWorkListResponse response, Throwable exception) {
				Log.d("onTaskFailed");
				xListView.stopRefresh();
				setLoadingFailView();
			}

			@Override
			public void onTaskFinish(GetWorkListResponse response) {
				// A null response, a null list and an empty list are all handled as "no data".
				if (response == null || response.getList() == null || response.getList().isEmpty()) {
					setLoadingNoDataView();
					xListView.setPullLoadEnable(false);
				} else {

					// Clearing depends on cur_page_no when the result arrives: a refresh at page 1
					// replaces the list, while load more at page 3 appends to pages 1 and 2.
					if (cur_page_no == 1) {
						// 清除列表数据
						workAdapter.clear();
					}

					workAdapter.addAll(response.getList());
					workAdapter.notifyDataSetChanged();

					// Only NormalRefresh jumps back to the top, so load more keeps the reader's
					// scroll position.
					if (refreshType == RefreshType.NormalRefresh) {
						// scroll to top
						xListView.setSelectionFromTop(0, 0);
					}

					xListView.stopRefresh();
					xListView.setRefreshTime(DateUtils.formatDateTime(new Date()));

					// Load more stays enabled only while the server reports more pages.
					if (response.isIs_last_page()) {
						xListView.setPullLoadEnable(false);
					} else {
						xListView.setPullLoadEnable(true);
					}

					setLoadingFinishView();

				}
			}
		});
	}

	/**
	 * Same rule as executeFunction: the add screen opens only for a logged-in user whose user type
	 * is not 1.
	 */
	@Click(R.id.btn_add_opush)
	protected void click_btn_add_opush() {
		LoginResponse loginResponse = App.getInstance().getLoginResponse();
		if (loginResponse != null && loginResponse.getUser_type() != 1) {
			AddProductionActivity_.intent(mainActivity).start();
		}
	}

	@Click(R.id.btn_filter)
	protected void btnFilterClick() {
		// Reachable only if btn_filter becomes visible, since afterViews sets it to GONE.
		mainActivity.onFilterMenu();
	}

	// 排序按钮的监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked-change events also fire for the button being unchecked. The isChecked test keeps
		// it to one request per switch. The button tag becomes the sort rule.
		if (isChecked && buttonView.getTag() != null) {
			// The tag text becomes the sort rule sent to the server, and paging restarts at 1.
			cur_sort_rules = buttonView.getTag().toString();
			cur_page_no = 1;
			requestWorkList(RefreshType.NormalRefresh, cur_sort_rules, cur_baseFilter, cur_page_no);
		}
	}

	/**
	 * Called from afterViews and through the callback registered with MainActivity; a missing
	 * login, or user type 1, hides the add button, and any other user type shows it.
	 */
	@Override
	public void executeFunction() {
		// 添加按钮显示控制
		LoginResponse loginResponse = App.getInstance().getLoginResponse();
		if (loginResponse == null) {
			// 未登录状态隐藏+号
			btn_add_opush.setVisibility(View.GONE);
		} else {
			if (loginResponse.getUser_type() != 1) {
				// 用户类型不为1时显示
				btn_add_opush.setVisibility(View.VISIBLE);
			} else {
				// 用户类型为1时不显示
				btn_add_opush.setVisibility(View.GONE);
			}
		}
	}
}
