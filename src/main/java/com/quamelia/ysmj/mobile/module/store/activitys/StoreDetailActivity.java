/*
 * Shows one shop passed in as the shopDetail extra. A list header holds a picture slider,
 * feature-project tags, address, description, distance, a booking button and a call button, above
 * a paged list of the shop's works. afterViews builds the header and the phone popup, attaches the
 * WorkAdapter and fires the first work-list request. requestWorkList runs GetWorkListTask, and its
 * callbacks update the adapter, the paging state in cur_page_no and whether the list offers
 * load-more. Tapping a work fetches its detail and opens ProductionDetailActivity_, and the back
 * key closes the phone popup before leaving.
 */
package com.quamelia.ysmj.mobile.module.store.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.ShopBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.VisitingBookingActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.adapters.WorkAdapter;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkListTask;
import com.quamelia.ysmj.mobile.module.store.entitys.Project;
import com.quamelia.ysmj.mobile.module.store.entitys.ShopPic;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.ui.BookingDialog;
import com.quamelia.ysmj.mobile.utils.DistanceUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.Tips;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_store_detail_layout)
@RoboGuice
public class StoreDetailActivity extends BaseActivity {
    @ViewById(R.id.xlistView)
    protected XListView xListView;

    protected FlowLayout fl_inner;

    protected SliderLayout sliderLayout;

    protected LinearLayout iv_tel;

    protected WorkAdapter workAdapter;

    protected PopupWindow pop;

    @SystemService
    protected LayoutInflater inflater;

    /**
     * Filled from the launching intent. afterViews ends the activity when it is absent, and the
     * later setup steps read shop fields from it.
     */
    @Extra("shopDetail")
    protected GetShopDetailResponse shopDetailResponse;

    @Inject
    private Context context;

    private View layout;

    /**
     * Page number of the last requested work page. onLoadMore advances it, a failed load-more
     * rolls it back, and onTaskFinish clears the adapter only while it is 1.
     */
    private int cur_page_no = 1;

    /**
     * Kept as a field so the work-list callback can set the no-works text after the header has
     * been built.
     */
    private TextView tv_store_opus_titile;

    @AfterViews
    protected void afterViews() {
        initTitleBar();
        // Without the extra there is nothing to show, so a tip is shown and the activity finishes.
        // The return keeps the rest of the setup from reading shop fields from null.
        if (shopDetailResponse == null) {
            Tips.tipShort(context, "非法访问");
            finish();
            return;
        }
        setTitleText(shopDetailResponse.getShop_name());
        setRightBtnVisibility(View.GONE);
        // Both pull gestures start off. Load-more is switched on only after a page arrives that is
        // not flagged as the last one.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setBackgroundColor(getResources().getColor(R.color.app_default_bg_color));

        // Inflated without a parent, so it gets its layout params from the list when it is added
        // as a header further down.
        View headerView = inflater.inflate(R.layout.view_store_header_layout, null);
        //以下为HeaderView视图

        sliderLayout = (SliderLayout) headerView.findViewById(R.id.slider);
        fl_inner = (FlowLayout) headerView.findViewById(R.id.fl_inner);//特色项目显示

        iv_tel = (LinearLayout) headerView.findViewById(R.id.iv_tel);//打电话

        TextView tv_shop_address = (TextView) headerView.findViewById(R.id.tv_shop_address);//店铺地址
        tv_shop_address.setText(shopDetailResponse.getShop_address());

        TextView tv_shop_desc = (TextView) headerView.findViewById(R.id.tv_shop_desc);//店铺介绍
        if (TextUtils.isEmpty(shopDetailResponse.getShop_desc())) {
            tv_shop_desc.setVisibility(View.GONE);
        }
        tv_shop_desc.setText(shopDetailResponse.getShop_desc());
        //初始化Slide

        if (shopDetailResponse.getShop_pic_list() != null && !shopDetailResponse.getShop_pic_list().isEmpty()) {
            // One slide per picture URL, with a fallback drawable for an image that cannot be
            // shown. The transformer, the indicator and the 4000 ms duration are set only when at
            // least one slide exists.
            for (ShopPic shop_pic : shopDetailResponse.getShop_pic_list()) {
                Log.d(" shop_pic = ", shop_pic.getShop_pic_url());
                TextSliderView textSliderView = new TextSliderView(context);
                textSliderView.image(shop_pic.getShop_pic_url()).empty(R.drawable.erron_icon_banner2).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {

                    }
                });
                sliderLayout.addSlider(textSliderView);
            }
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            sliderLayout.setDuration(4000);
        }

        if (shopDetailResponse.getShop_feature_projects() != null && !shopDetailResponse.getShop_feature_projects().isEmpty()) {
            for (Project project : shopDetailResponse.getShop_feature_projects()) {
                TextView tagView = (TextView) inflater.inflate(R.layout.common_tag_item_layout, null);
                tagView.setText(project.getProject_name());
                fl_inner.addView(tagView);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                // Margins are converted from 5 dp to pixels for the screen density. The padding
                // set below is given as 20 raw pixels instead.
                params.leftMargin = DipUtils.dip2px(context, 5);
                params.rightMargin = DipUtils.dip2px(context, 5);
                params.topMargin = DipUtils.dip2px(context, 5);
                params.bottomMargin = DipUtils.dip2px(context, 5);
                tagView.setPadding(20, 0, 20, 0);
                tagView.setLayoutParams(params);
                Log.d("添加标签 : ", project.getProject_name());
            }
        } else {
            // With no projects, a plain text view shows a placeholder so the tag area is not left
            // empty.
            TextView tagView = new TextView(context);
            tagView.setText("没有特色项目");
            fl_inner.addView(tagView);
        }

        TextView tv_shop_distance = (TextView) headerView.findViewById(R.id.tv_shop_distance);
        // DistanceUtils turns the shop's lat and lng into the displayed distance text.
        tv_shop_distance.setText(DistanceUtils.getDistanceText(shopDetailResponse.getLat(), shopDetailResponse.getLng()));
        tv_store_opus_titile = (TextView) headerView.findViewById(R.id.tv_store_opus_titile);

        Button btnyy = (Button) headerView.findViewById(R.id.btn_yy);
        btnyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking dialog offers two choices. Each opens its booking screen with the
                // shop's id and name and request code 124.
                BookingDialog.getInstances().getBookingDialog(StoreDetailActivity.this.context, new BookingDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VisitingBookingActivity_.intent(context)
                                .extra("shop_id", shopDetailResponse.getShop_id())
                                .extra("shop_name", shopDetailResponse.getShop_name())
                                .startForResult(124);
                    }
                }, new BookingDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopBookingActivity_.intent(context)
                                .extra("shop_id", shopDetailResponse.getShop_id())
                                .extra("shop_name", shopDetailResponse.getShop_name())
                                .startForResult(124);
                    }
                });
            }
        });


        // Menu for the phone popup. Its buttons are wired here, but the PopupWindow itself is
        // created further down, after the phone list has decided which buttons are visible.
        layout = getLayoutInflater().inflate(R.layout.common_tel_menus_layout,
                null);
        Button btn_phone_1 = (Button) layout.findViewById(R.id.btn_phone_1); // 店铺电话
        btn_phone_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the shop's number, set below. Without one it is null and the tip
                // is shown.
                String phone = (String) v.getTag();
                if (!TextUtils.isEmpty(phone))//如果号码不为空
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + phone));
                    startActivity(intent);
                } else {
                    Tips.tipShort(context, "号码不正确");
                }
            }
        });

        Button btn_phone_2 = (Button) layout.findViewById(R.id.btn_phone_2);//店铺电话
        btn_phone_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = (String) v.getTag();
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + phone));
                    startActivity(intent);
                } else {
                    Tips.tipShort(context, "号码不正确");
                }
            }
        });


        // The first two numbers go on the buttons, and tapping iv_tel opens the popup. With exactly
        // one, the second button is hidden.
        if (shopDetailResponse.getShop_phone_list() != null && !shopDetailResponse.getShop_phone_list().isEmpty()) {
            btn_phone_1.setText(shopDetailResponse.getShop_phone_list().get(0).getPhone());
            // The tag is copied from the button text, so the click logic can read the number from
            // the view passed to onClick.
            btn_phone_1.setTag(btn_phone_1.getText().toString());
            if (shopDetailResponse.getShop_phone_list().size() == 1) {
                btn_phone_2.setVisibility(View.GONE);
            } else {
                btn_phone_2.setVisibility(View.VISIBLE);
                btn_phone_2.setText(shopDetailResponse.getShop_phone_list().get(1).getPhone());
                btn_phone_2.setTag(btn_phone_2.getText().toString());
            }
            // The listener reads pop when tapped, not now. It works even though pop is assigned a
            // few lines later, because afterViews finishes before any tap is handled.
            iv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.showAtLocation(StoreDetailActivity.this.findViewById(R.id.parent),
                            Gravity.BOTTOM, 0, 0);
                }
            });
        } else {
            btn_phone_1.setVisibility(View.GONE);
            btn_phone_2.setVisibility(View.GONE);

            iv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tips.tipLong(context, "抱歉, 店面没有留下联系方式");
                }
            });
        }

        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        // Width comes from BaseConfigure.WIDTH and height matches the parent. The popup is
        // anchored to the bottom of the view with id parent.
        pop = new PopupWindow(layout, so.laji.android.core.BaseConfigure.WIDTH,
                LinearLayout.LayoutParams.MATCH_PARENT);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        //结束此视图的初始化

        xListView.addHeaderView(headerView);

        // Starts empty, and rows arrive only through requestWorkList.
        workAdapter = new WorkAdapter(context, new ArrayList<Work>());

        xListView.setAdapter(workAdapter);

        xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // The list wraps the adapter together with its header, so position counts the
                // header row. The wrapper's getItem is used to map the position to a Work.
                PLA_HeaderViewListAdapter headerViewListAdapter = (PLA_HeaderViewListAdapter) parent.getAdapter();
                Work work = (Work) headerViewListAdapter.getItem(position);
                // header rows carry no work item
                if (work == null) {
                    return;
                }
                Log.d("点击项 > ", parent.getAdapter(), "下标: ", position, " work = ", work.getWork_name());
                // A work with a non-empty work_url only gets a tip here. Only works without a URL
                // load their detail.
                if (work != null && !TextUtils.isEmpty(work.getWork_url())) {//H5页面
                    Tips.tipLong(context, "跳转URL");
                } else {//应用内详情页面
                    //请求详情数据
                    GetWorkDetailTask getWorkDetailTask = roboguice.RoboGuice.getInjector(context).getInstance(GetWorkDetailTask.class);
                    getWorkDetailTask.setWork_id(work.getWork_id());
                    getWorkDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {
                        @Override
                        public void onTaskFailed(GetWorkDetailResponse result, Throwable exception) {
                            Tips.tipLong(context, "获取作品详情失败,请稍候再试");
                        }

                        @Override
                        public void onTaskFinish(final GetWorkDetailResponse result) {
                            // The fetched detail response travels to the detail screen as the
                            // workDetailResponse extra.
                            ProductionDetailActivity_.intent(StoreDetailActivity.this.context).extra("workDetailResponse", result).start();
                        }
                    });
                }
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Re-requests the current page number rather than page 1. For example, after page
                // 3 has loaded, a refresh asks for page 3 again and, since cur_page_no is not 1,
                // appends those rows to the existing ones.
                requestWorkList(RefreshType.HeaderRefresh, cur_page_no);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, and set back if that request fails.
                cur_page_no = cur_page_no + 1;
                requestWorkList(RefreshType.FooterRefresh, cur_page_no);
            }
        });

        // The first load passes page 1 explicitly. cur_page_no is also 1 at this point, so the
        // result replaces the adapter contents.
        requestWorkList(RefreshType.NormalRefresh, 1);
    }

    /**
     * Builds a GetWorkListTask for this shop, page and refresh type, and runs it. The callbacks
     * share cur_page_no and the adapter with the list listeners, so a caller must set cur_page_no
     * before requesting a page.
     */
    private void requestWorkList(RefreshType refreshType, int page_no) {
        GetWorkListTask getWorkListTask = roboguice.RoboGuice.getInjector(context).getInstance(GetWorkListTask.class);
        getWorkListTask.setPage_no(page_no);
        getWorkListTask.setShop_id(shopDetailResponse.getShop_id());
        getWorkListTask.setRefreshType(refreshType);
        getWorkListTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkListResponse>() {
            @Override
            public void onTaskFailed(GetWorkListResponse result, Throwable exception) {
                Log.d("onTaskFailed");
                // Only a load-more advances the page, so only a load-more is rolled back. If the
                // page-3 load fails, cur_page_no goes from 3 back to 2, and the next load-more
                // asks for 3 again.
                if (refreshType == RefreshType.FooterRefresh) {
                    cur_page_no = cur_page_no - 1;
                }
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onTaskFinish(GetWorkListResponse result) {
                Log.d("onTaskFinish", JSON.toJSONString(result));
                // An empty or failed page turns off load-more, and sets the no-works title when no
                // works are shown. stopRefresh is not called on this path.
                if (result == null || result.getList() == null || result.getList().isEmpty()) {
                    if (workAdapter.isEmpty()) {
                        tv_store_opus_titile.setText("店内没有作品");
                    }
                    xListView.setPullLoadEnable(false);
                    return;
                }

                // Page 1 replaces the rows and later pages append. For example, page 1 with 10
                // works followed by page 2 with 10 more leaves 20 rows.
                if (cur_page_no == 1) {//如果是首次加载
                    workAdapter.clear();
                }
                workAdapter.addAll(result.getList());
                workAdapter.notifyDataSetChanged();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // The last-page flag in the response decides whether load-more stays offered for
                // the next page.
                if (result.isIs_last_page()) {
                    xListView.setPullLoadEnable(false);
                } else {
                    xListView.setPullLoadEnable(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the booking screens started with request code 124 get no handling here
        // beyond the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // pop stays null when afterViews returned early. Otherwise back closes an open popup
        // first, and a second press leaves the activity.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
