/*
 * Displays one work passed in as a GetWorkDetailResponse extra: its pictures, prices, tags,
 * author, the shops that offer it, its discussion list and its praise, favourite, comment and
 * share counts. afterViews draws the whole screen from that response object. Each user action
 * starts an injected async task, updates the same response object on success and calls afterViews
 * again to redraw. Actions that need a login token first open the login screen with a request
 * code, and onActivityResult replays the action when login returns success. Tapping a shop row
 * stores that shop in cur_shop_id and cur_shop_name, and the booking dialog then reads those two
 * fields.
 */
package com.quamelia.ysmj.mobile.module.opus.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.ShopBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.VisitingBookingActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.opus.adapters.DiscussAdapter;
import com.quamelia.ysmj.mobile.module.opus.entitys.Tag;
import com.quamelia.ysmj.mobile.module.opus.entitys.WorkPic;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.WorkDiscussTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.WorkFavoriteTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.WorkPraiseTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.WorkShareTask;
import com.quamelia.ysmj.mobile.module.store.activitys.StoreDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.module.store.tasks.GetShopDetailTask;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.ui.BookingDialog;
import com.quamelia.ysmj.mobile.utils.UMengShareUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.InputTools;
import so.laji.android.utils.ListViewUtility;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_production_detail_layout)
@RoboGuice
public class ProductionDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Supplied by RoboGuice; it is used for toasts, inflation sizing, Picasso and starting other
	 * activities, and inner callbacks read it through the enclosing instance.
	 */
	@Inject
	private Context context;

	/**
	 * The single source of every value shown on screen; the action callbacks change it in place or
	 * replace it before they redraw.
	 */
	@Extra("workDetailResponse")
	GetWorkDetailResponse workDetailResponse;

	/**
	 * Picture carousel. It is emptied and refilled on every afterViews pass.
	 */
	@ViewById(R.id.slider)
	SliderLayout sliderLayout;
	//商品布局
	@ViewById(R.id.tv_work_content)
	TextView tv_work_content;
	/**
	 * Shows the original price as a whole number after an (int) cast.
	 */
	@ViewById(R.id.tv_work_price)
	TextView tv_work_price;
	/**
	 * Shows the member special price, or a fixed discount label when that price is not above zero.
	 */
	@ViewById(R.id.tv_work_vip_price)
	TextView tv_work_vip_price;
	/**
	 * Holds one inflated chip per tag of the work.
	 */
	@ViewById(R.id.fl_inner)
	FlowLayout fl_inner;
	//用户布局
	@ViewById(R.id.iv_manicurist_head_pic_url)
	ImageView iv_manicurist_head_pic_url;
	/**
	 * The author's name, shown beside the head picture that Picasso loads.
	 */
	@ViewById(R.id.tv_manicurist_name)
	TextView tv_manicurist_name;
	//店铺列表加载标签
	private DiscussAdapter discussAdapter;
	/**
	 * Toggles fl_shop_more; its text, 更多 or 收起, is the only record of whether the panel is open.
	 */
	@ViewById(R.id.tv_shop_more)
	protected TextView tv_shop_more;
	/**
	 * Receives every shop from the fourth one onward, each as an inflated row tagged with its
	 * Store.
	 */
	@ViewById(R.id.fl_shop_more)
	protected FlowLayout fl_shop_more;
	/**
	 * First shop row, filled from the shop at index 0.
	 */
	@ViewById(R.id.tv_store_name)
	protected TextView tv_store_name;
	/**
	 * Address line of the first shop row.
	 */
	@ViewById(R.id.tv_store_address)
	protected TextView tv_store_address;
	/**
	 * Name line of the second shop row.
	 */
	@ViewById(R.id.tv_store_name_2)
	protected TextView tv_store_name_2;
	/**
	 * Address line of the second shop row.
	 */
	@ViewById(R.id.tv_store_address_2)
	protected TextView tv_store_address_2;
	/**
	 * Second shop row, hidden unless the list has at least two shops.
	 */
	@ViewById(R.id.rl_shop_bar_2)
	protected RelativeLayout rl_shop_bar_2;
	/**
	 * Name line of the third shop row.
	 */
	@ViewById(R.id.tv_store_name_3)
	protected TextView tv_store_name_3;
	/**
	 * Address line of the third shop row.
	 */
	@ViewById(R.id.tv_store_address_3)
	protected TextView tv_store_address_3;
	/**
	 * Third shop row, hidden unless the list has at least three shops.
	 */
	@ViewById(R.id.rl_shop_bar_3)
	protected RelativeLayout rl_shop_bar_3;
	/**
	 * First shop row. Its Store tag and this activity as click listener lead taps into onClick.
	 */
	@ViewById(R.id.rl_shop_bar)
	protected RelativeLayout rl_shop_bar;
	//底部操作标签
	@ViewById(R.id.tv_zan_action)
	TextView tv_zan_action;
	/**
	 * Its selected state mirrors the favourite flag, and its text carries the favourite count.
	 */
	@ViewById(R.id.tv_is_favorited)
	TextView tv_is_favorited;
	/**
	 * Its text carries the share count.
	 */
	@ViewById(R.id.tv_work_share_action)
	protected TextView tv_work_share_action;
	/**
	 * Opens the comment panel, and its text carries the discussion count.
	 */
	@ViewById(R.id.iv_comment_action)
	protected TextView iv_comment_action;
	//评论布局
	@ViewById(R.id.rl_comment_body)
	View rl_comment_body;
	/**
	 * Comment input. Its tag holds the discuss id string that click_btn_submit parses.
	 */
	@ViewById(R.id.et_comment_body)
	EditText et_comment_body;
	/**
	 * Gets a DiscussAdapter only when the response has discussions.
	 */
	@ViewById(R.id.lv_discuss)
	ListView lv_discuss;

	/**
	 * Inflates the tag chips and the extra shop rows.
	 */
	@SystemService
	LayoutInflater layoutInflater;
	//当前正在操作的Shop_id
	private long cur_shop_id;
	//当前正在操作的Shop_name
	private String cur_shop_name;

	/**
	 * Redraws the whole screen from workDetailResponse. The praise, favourite, share and comment
	 * callbacks call it again, so each step clears what it refills, and every call also hides the
	 * comment panel.
	 */
	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setRightBtnVisibility(View.GONE);// 隐藏右侧按钮
		setTitleText("图片详情");
		rl_comment_body.setVisibility(View.GONE);
		// Without the extra the page cannot be drawn, so it shows a toast and closes.
		if (workDetailResponse == null) {
			Tips.tipLong(this.context, "非法访问页面");
			this.finish();
		} else {
			// Clearing first keeps the pictures from being added twice when afterViews runs again.
			sliderLayout.removeAllSliders();
			if (workDetailResponse.getWork_face_pic_list() != null) {
				for (WorkPic picItem : workDetailResponse.getWork_face_pic_list()) {
					TextSliderView textSliderView = new TextSliderView(this.context);
					textSliderView.image(picItem.getPic_url()).error(R.drawable.erron_icon_banner2);
					sliderLayout.addSlider(textSliderView);
				}
			}
			sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
			sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			// Each picture stays four seconds before the carousel moves on.
			sliderLayout.setDuration(4000);
			//商品信息展示部分
			tv_work_content.setText(workDetailResponse.getWork_content());
			tv_work_price.setText(StringUtils.join(new String[] { "原价:",
					String.valueOf((int) workDetailResponse.getWork_price()) }));
			// For example, a special price of 0 shows 会员特价:折扣, and a price of 88 shows 会员特价:88.
			if (workDetailResponse.getSpecial_price() > 0) {
				tv_work_vip_price.setText(StringUtils.join(new String[] { "会员特价:",
						String.valueOf((int) workDetailResponse.getSpecial_price()) }));
			} else {
				tv_work_vip_price.setText("会员特价:折扣");
			}
			if (workDetailResponse.getTags() != null && !workDetailResponse.getTags().isEmpty()) {
				// Old chips are removed only when the new tag list is non-empty.
				fl_inner.removeAllViews();
				for (Tag tItem : workDetailResponse.getTags()) {
					TextView view = (TextView) layoutInflater.inflate(R.layout.common_tag_item_layout, null);
					view.setText(tItem.getTag_name());
					//对显示的元素进行布局设定
					FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
							FlowLayout.LayoutParams.WRAP_CONTENT);
					param.leftMargin = DipUtils.dip2px(context, 10);
					param.bottomMargin = DipUtils.dip2px(context, 5);
					// This padding is in raw pixels, while the margins above are converted from
					// dp.
					view.setPadding(20, 0, 20, 0);
					view.setLayoutParams(param);
					Log.d("添加标签 : ", tItem.getTag_name());
					fl_inner.addView(view);
				}
			}
			//作者信息展示部分
			Picasso.with(this.context).load(workDetailResponse.getManicurist_head_pic_url()).into(iv_manicurist_head_pic_url);
			tv_manicurist_name.setText(workDetailResponse.getManicurist_name());
			//店铺信息展示部分
			if (workDetailResponse.getShop_list() != null && !workDetailResponse.getShop_list().isEmpty()) {
				// Shops fill the screen by position: indexes 0 to 2 go into the three fixed bars
				// and the rest into the collapsed more panel. With five shops, three bars show,
				// two rows go into fl_shop_more and 更多 appears.
				int store_index = 0;
				rl_shop_bar_2.setVisibility(View.GONE);
				rl_shop_bar_3.setVisibility(View.GONE);
				tv_shop_more.setVisibility(View.GONE);
				// Resetting the text to 更多 keeps the toggle in step with the panel, which is
				// hidden again just below.
				tv_shop_more.setText("更多");
				fl_shop_more.setVisibility(View.GONE);
				fl_shop_more.removeAllViews();
				Log.d("store size = ", workDetailResponse.getShop_list().size());
				for (Store item : workDetailResponse.getShop_list()) {
					if (store_index == 0) {
						// The Store tag is what onClick reads to pick the shop to book.
						rl_shop_bar.setTag(item);
						rl_shop_bar.setOnClickListener(this);
						tv_store_name.setText(item.getShop_name());
						tv_store_address.setText(item.getShop_address());
					} else if (store_index == 1) {
						rl_shop_bar_2.setTag(item);
						rl_shop_bar_2.setOnClickListener(this);
						rl_shop_bar_2.setVisibility(View.VISIBLE);
						tv_store_name_2.setText(item.getShop_name());
						tv_store_address_2.setText(item.getShop_address());
					} else if (store_index == 2) {
						rl_shop_bar_3.setVisibility(View.VISIBLE);
						rl_shop_bar_3.setTag(item);
						rl_shop_bar_3.setOnClickListener(this);
						tv_store_name_3.setText(item.getShop_name());
						tv_store_address_3.setText(item.getShop_address());
					} else if (store_index >= 3) {
						tv_shop_more.setVisibility(View.VISIBLE);
						//其余店铺放入更多列表
						LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
								R.layout.common_shop_item_layout, null);
						TextView tv_store_name_i = (TextView) linearLayout.findViewById(R.id.tv_store_name_i);
						tv_store_name_i.setText(item.getShop_name());
						TextView tv_store_address_i = (TextView) linearLayout.findViewById(R.id.tv_store_address_i);
						tv_store_address_i.setText(item.getShop_address());
						linearLayout.setTag(item);
						FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
								FlowLayout.LayoutParams.WRAP_CONTENT);
						linearLayout.setPadding(0, 10, 0, 10);
						linearLayout.setLayoutParams(param);
						linearLayout.setOnClickListener(this);
						Log.d("添加店铺 : ", item.getShop_name());
						fl_shop_more.addView(linearLayout);
					}
					store_index += 1;
				}
			}
			//评论列表展示部分
			if (workDetailResponse.getDiscuss() != null && !workDetailResponse.getDiscuss().isEmpty()) {
				// Besides the rows, the adapter gets the comment input and panel.
				discussAdapter = new DiscussAdapter(this, workDetailResponse.getDiscuss(), this.et_comment_body,
						this.rl_comment_body);
				lv_discuss.setAdapter(discussAdapter);
				discussAdapter.notifyDataSetChanged();
				ListViewUtility.setListViewHeightBasedOnChildren(lv_discuss, 0);
			}
			//其他携带的操作共显示部分
			if (workDetailResponse.getWork_discuss_count() > 0) {
				// For example, a count of 4 gives 评论(4), and a count of 0 gives just 评论. The
				// praise, favourite and share labels below follow the same pattern.
				iv_comment_action.setText(StringUtils.join(new String[] { "评论(",
						String.valueOf(workDetailResponse.getWork_discuss_count()), ")" }));
			} else {
				iv_comment_action.setText("评论");
			}
			// The selected state lets the drawable show whether this user has already praised or
			// favourited the work.
			tv_zan_action.setSelected(workDetailResponse.isIs_praised());
			tv_is_favorited.setSelected(workDetailResponse.getIs_favorited());
			//点赞对应update
			if (workDetailResponse.getWork_praise_count() > 0) {
				tv_zan_action.setText(StringUtils.join(new String[] { "赞(",
						String.valueOf(workDetailResponse.getWork_praise_count()), ")" }));
			} else {
				tv_zan_action.setText("赞");
			}
			//收藏对应update
			if (workDetailResponse.getWork_favorite_count() > 0) {
				tv_is_favorited.setText(StringUtils.join(new String[] { "收藏(",
						String.valueOf(workDetailResponse.getWork_favorite_count()), ")" }));
			} else {
				tv_is_favorited.setText("收藏");
			}
			//分享相关的工具栏
			if (workDetailResponse.getWork_share_count() > 0) {
				tv_work_share_action.setText(StringUtils.join(new String[] { "分享(",
						String.valueOf(workDetailResponse.getWork_share_count()), ")" }));
			} else {
				tv_work_share_action.setText("分享");
			}
		}
	}

	/**
	 * 用户信息区域被点击
	 */
	protected void click_rl_other_user() {
		// Loads the details of the shop named by the response's own shop_id and, on success, opens
		// the store detail screen with the loaded result as its extra.
		GetShopDetailTask getShopDetailTask = roboguice.RoboGuice.getInjector(this.context).getInstance(GetShopDetailTask.class);
		getShopDetailTask.setShop_id(workDetailResponse.getShop_id());
		getShopDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetShopDetailResponse>() {
			@Override
			public void onTaskFailed(GetShopDetailResponse result, Throwable exception) {
				Tips.tipLong(context, "获取店面明细失败");
			}

			@Override
			public void onTaskFinish(GetShopDetailResponse result) {
				StoreDetailActivity_.intent(context).extra("shopDetail", result).start();
			}
		});
	}

	/**
	 * 更多文本被点击
	 */
	@Click(R.id.tv_shop_more)
	protected void click_tv_shop_more() {
		// The current label decides the direction: 更多 expands the panel and anything else
		// collapses it.
		if ("更多".equals(tv_shop_more.getText())) {
			tv_shop_more.setText("收起");
			fl_shop_more.setVisibility(View.VISIBLE);
		} else {
			tv_shop_more.setText("更多");
			fl_shop_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 预约文本被点击
	 */
	protected void click_tv_yy_action() {
		// With no token this opens login with request 118, and onActivityResult calls this method
		// again after a successful login. cur_shop_id and cur_shop_name still hold the shop tapped
		// before the login.
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			LoginActivity_.intent(this.context).startForResult(118);
		} else {
			// The dialog offers two choices, visiting booking and in-shop booking. Both pass the
			// current shop and the work, and both start with request 124.
			BookingDialog.getInstances().getBookingDialog(this.context, new BookingDialog.OnClickListener() {
				@Override
				public void onClick(View view) {
					VisitingBookingActivity_.intent(context).extra("shop_id", cur_shop_id)
											.extra("shop_name",cur_shop_name)
											.extra("work_id", workDetailResponse.getWork_id())
											.extra("work_name", workDetailResponse.getWork_name())
											.startForResult(124);
				}
			}, new BookingDialog.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShopBookingActivity_.intent(context).extra("shop_id", cur_shop_id)
														.extra("shop_name", cur_shop_name)
														.extra("work_id", workDetailResponse.getWork_id())
														.extra("work_name", workDetailResponse.getWork_name())
														.startForResult(124);
				}
			});
		}
	}

	/**
	 * 赞被点击
	 */
	@Click(R.id.tv_zan_action)
	protected void click_tv_zan_action() {
		// Checks the local flag before the login check, so a work already praised never reaches
		// the server.
		if (workDetailResponse.isIs_praised()) {
			Tips.tipLong(this.context, "已经赞过了");
		} else {
			if (TextUtils.isEmpty(App.getInstance().getToken())) {
				// Request 119 makes onActivityResult repeat the praise after login.
				LoginActivity_.intent(this.context).startForResult(119);// 到登录页面进行相关操作
			} else {
				WorkPraiseTask workPraiseTask = roboguice.RoboGuice.getInjector(this.context).getInstance(WorkPraiseTask.class);
				workPraiseTask.setWork_id(workDetailResponse.getWork_id());
				workPraiseTask.execute(new AsyncTaskHandlerImpl<Void, Void, BaseResponse>() {
					@Override
					public void onTaskFailed(BaseResponse result, Throwable exception) {
						Tips.tipLong(context, "点赞失败, 稍候再试");
					}

					@Override
					public void onTaskFinish(BaseResponse result) {
						// A null result is taken to mean the work was already praised.
						if (result != null) {// 点赞成功
							if (!TextUtils.isEmpty(result.getShow_info())) {
								Tips.tipLong(context, result.getShow_info());
							} else {
								Tips.tipLong(context, "点赞成功");
							}
							// The count and flag are updated locally, and afterViews redraws the
							// label, for example 赞(2) becoming 赞(3).
							workDetailResponse.setWork_praise_count(workDetailResponse.getWork_praise_count() + 1);
							workDetailResponse.setIs_praised(true);
							afterViews();
						} else { // 失败
							Tips.tipLong(context, "亲, 您已经点过赞了~");
						}
					}
				});
			}
		}
	}

	/**
	 * 收藏被点击
	 */
	@Click(R.id.tv_is_favorited)
	protected void click_tv_is_favorited() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			// Request 120 makes onActivityResult repeat the favourite action after login.
			LoginActivity_.intent(this.context).startForResult(120);// 到登录页面进行相关操作
		} else {
			WorkFavoriteTask workFavoriteTask = roboguice.RoboGuice.getInjector(this.context).getInstance(WorkFavoriteTask.class);
			workFavoriteTask.setWork_id(workDetailResponse.getWork_id());
			workFavoriteTask.execute(new AsyncTaskHandlerImpl<Void, Void, BaseResponse>() {
				@Override
				public void onTaskFailed(BaseResponse result, Throwable exception) {
					Tips.tipLong(context, "亲, 收藏失败啦 [ V_V ] ~");
				}

				@Override
				public void onTaskFinish(BaseResponse baseResponse) {
					// Only r_code 1 counts as success. The local flag then decides whether the
					// call is shown as adding or removing the favourite.
					if (baseResponse != null && "1".equals(baseResponse.getR_code())) {
						if (workDetailResponse.getIs_favorited()) {
							Tips.tipLong(context, "取消收藏成功");
							tv_is_favorited.setSelected(false);
							workDetailResponse.setIs_favorited(false);
							workDetailResponse.setWork_favorite_count(workDetailResponse.getWork_favorite_count() - 1);
						} else {
							workDetailResponse.setWork_favorite_count(workDetailResponse.getWork_favorite_count() + 1);
							tv_is_favorited.setSelected(true);
							workDetailResponse.setIs_favorited(true);
							if (!TextUtils.isEmpty(baseResponse.getShow_info())) {
								Tips.tipLong(context, baseResponse.getShow_info());
							} else {
								Tips.tipLong(context, "收藏成功");
							}
						}
						// Redraws the labels from the changed count. It also rebuilds the rest of
						// the screen and hides the comment panel.
						afterViews();
					} else {
						Tips.tipLong(context, "亲, 收藏失败了~");
					}
				}
			});
		}
	}

	/**
	 * 分享被点击
	 */
	@Click(R.id.tv_work_share_action)
	protected void click_tv_work_share_action() {
		// Only the first picture of the list is shared; a null list leaves no picture.
		String share_pic_url = null;
		if (workDetailResponse.getWork_face_pic_list() != null) {
			for (WorkPic item : workDetailResponse.getWork_face_pic_list()) {
				share_pic_url = item.getPic_url();
				break;
			}
		}
		UMengShareUtils.setShareContent(this, share_pic_url, "Duang…快看看我刚做出炉的美甲作品吧！",
				"Duang…快看看我刚做出炉的美甲作品吧！", StringUtils.join(new String[]{"http://m.nailshop.example/mobile/workDetail?id=", String.valueOf(workDetailResponse.getWork_id())}));
		// The SnsPostListener reports the result of the share dialog chosen by the user.
		UMengShareUtils.openShareDialog(this, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			// Only eCode 200 counts as a successful share and gets reported to the server.
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 分享成功
				if (eCode == 200) {
					WorkShareTask workShareTask = roboguice.RoboGuice.getInjector(context).getInstance(WorkShareTask.class);
					workShareTask.setWork_id(workDetailResponse.getWork_id());
					String share_type = null;
					// Maps the platform to the share_type code the task sends, from SINA as 1
					// through DOUBAN as 8. Any platform not listed leaves share_type null.
					switch (platform) {
					case SINA:
						share_type = "1";
						break;
					case TENCENT:
						share_type = "2";
						break;	
					case WEIXIN:
						share_type = "3";
						break;
					case WEIXIN_CIRCLE:
						share_type = "4";
						break;
					case QZONE:
						share_type = "5";
						break;
					case QQ:
						share_type = "6";
						break;
					case RENREN:
						share_type = "7";
						break;
					case DOUBAN:
						share_type = "8";
						break;
					}
					workShareTask.setShare_type(share_type);
					workShareTask.execute(new AsyncTaskHandlerImpl<Void, Void, BaseResponse>(){
						@Override
						public void onTaskFinish(BaseResponse baseResponse) {
							if(baseResponse != null && !TextUtils.isEmpty(baseResponse.getShow_info())){
								Tips.tipLong(context, baseResponse.getShow_info());
							}
							// The count is raised whenever the task finishes, whatever the
							// response holds, and afterViews then redraws the share label.
							workDetailResponse.setWork_share_count(workDetailResponse.getWork_share_count() + 1);
							afterViews();
						}
					});
				}
			}
		});
	}

	/**
	 * 评论图片被点击
	 */
	@Click(R.id.iv_comment_action)
	protected void click_iv_comment_action() {
		if (TextUtils.isEmpty(App.getInstance().getToken())) {
			// Request 121 makes onActivityResult open the panel after login.
			LoginActivity_.intent(this.context).startForResult(121);// 到登录页面进行相关操作
		} else {
			rl_comment_body.setVisibility(View.VISIBLE);
			et_comment_body.requestFocus();
			InputTools.ShowKeyboard(et_comment_body);
			// Sets the discuss id that submit will send to -1 for a comment opened from this
			// button.
			et_comment_body.setTag("-1");
		}
	}

	/**
	 * 关闭按钮被点击
	 */
	@Click(R.id.ib_close_btn)
	protected void click_ib_close_btn() {
		// Hides the panel and resets both the text and the tag to -1, so the next opening starts
		// empty.
		rl_comment_body.setVisibility(View.GONE);
		et_comment_body.setText("");
		et_comment_body.setTag("-1");
		InputTools.HideKeyboard(et_comment_body);
	}

	/**
	 * 确定提交被点击
	 */
	@Click(R.id.btn_submit)
	protected void click_btn_submit() {
		// Trimmed text decides emptiness, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(et_comment_body.getText().toString().trim())) {
			Tips.tipLong(this.context, "请输入评论内容");
		} else {
			rl_comment_body.setVisibility(View.GONE);
			InputTools.HideKeyboard(et_comment_body);
			// The tag is set to -1 by the comment button and the close button. Any other tag value
			// must still parse as a long, or Long.valueOf throws.
			if (et_comment_body.getTag() != null) {
				long discuss_id = Long.valueOf(et_comment_body.getTag().toString());
				String content = et_comment_body.getText().toString();
				WorkDiscussTask workDiscussTask = roboguice.RoboGuice.getInjector(this.context).getInstance(
						WorkDiscussTask.class);
				workDiscussTask.setContent(content);
				workDiscussTask.setDiscuss_id(discuss_id);
				workDiscussTask.setWork_id(workDetailResponse.getWork_id());
				workDiscussTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {
					@Override
					public void onTaskFailed(GetWorkDetailResponse result, Throwable exception) {
						// A RuntimeException shows its message, any other failure a fixed text.
						if (exception instanceof RuntimeException) {
							Tips.tipLong(context, exception.getMessage());
						} else {
							Tips.tipLong(context, "评论失败");
						}
					}

					@Override
					public void onTaskFinish(GetWorkDetailResponse result) {
						if (result != null) {
							// The server returns a full work detail, which replaces the local
							// copy. afterViews then redraws counts and the discussion list from
							// it.
							workDetailResponse = result;
							afterViews();
							if (!TextUtils.isEmpty(result.getShow_info())) {
								Tips.tipLong(context, result.getShow_info());// 评论成功
							} else {
								Tips.tipLong(context, "评论成功");
							}
							// The input is cleared only on success, so the text survives a failed
							// submit.
							et_comment_body.setText("");
						} else { // 失败
							Tips.tipLong(context, "评论失败");
						}
					}
				});
			} else {
				// Reached only when the input has no tag at all.
				Tips.tipShort(this.context, "评论失败, 没有对应的tag");
			}
		}
	}

	@Override
	public void onBackPressed() {
		//如果输入框已经展开，则点击返回键时关闭输入框
		if (rl_comment_body.getVisibility() == View.VISIBLE) {
			// Back first closes an open comment panel, and only a second press leaves the screen.
			click_ib_close_btn();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 响应登录页面之后返回的
	 * @param requestCode  响应的接口编号
	 * @param resultCode   执行结果标志 998 - 成功
	 * @param data         返回的intent内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 998 means the login succeeded; per request code, the action that needed the login
		// is repeated.
		if (resultCode == 998) { //如果成功执行之后的结果
			if (requestCode == 118) {
				click_tv_yy_action();
			} else if (requestCode == 119) {
				click_tv_zan_action();
			} else if (requestCode == 120) {
				click_tv_is_favorited();
			} else if (requestCode == 121) {
				click_iv_comment_action();
			}
		}
	}

	/**
	 * 相关的操作被点击
	 * @param v 响应的相关的控件
	 */
	@Override
	public void onClick(View v) {
		// Only the shop bars and shop rows carry tags, and every such tag here is a Store, which
		// the cast relies on.
		if (v.getTag() != null) {
			Store item = (Store) v.getTag();
			cur_shop_id = item.getShop_id();
			cur_shop_name = item.getShop_name();
			// The chosen shop is stored before the booking flow starts, because the dialog
			// callbacks read these fields when they are tapped.
			click_tv_yy_action();
		}
	}
}
