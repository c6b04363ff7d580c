/*
 * Shows a user's profile page whose header, background and work list depend on the intent extras.
 * type 1 builds an own-profile header whose avatar opens a photo picker; type 2 builds a friend
 * header with follow and send-message buttons that share the is_friend flag. Both headers load the
 * avatar from user_head_pic_url and a blurred copy of it as the background; GetWorkListTask then
 * fills WorkAdapter, and tapping a work fetches its detail before opening
 * ProductionDetailActivity_. After a crop, onPhotoCropped uploads the image; a returned drawable
 * sets isUpdatePhoto, which makes back and onDestroy set result code 992 and finish. Nothing
 * besides a tip is built when nick_name is null.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.adapters.WorkAdapter;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkListTask;
import com.quamelia.ysmj.mobile.module.user.tasks.UpdateHeadPicTask;
import com.quamelia.ysmj.mobile.module.user.tasks.UserFollowTask;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.huewu.pla.lib.internal.PLA_HeaderViewListAdapter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;
import org.hybridsquad.android.library.BasePhotoCropActivity;
import org.hybridsquad.android.library.CropHelper;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.core.task.RefreshType;
import so.laji.android.utils.BitmapUtils;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

/**
 * 个人中心
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_user_detail_layout)
@RoboGuice
public class UserCenterActivity extends BasePhotoCropActivity {

    /**
     * Injected by RoboGuice and used for Picasso, tips, injector lookups and starting other
     * activities.
     */
    @Inject
    private Context context;

    @Extra("user_id")
    protected long user_id;//当前用户的id

    /**
     * Picks the header layout and whose works are loaded: type 1 loads the logged-in user's works
     * by the id from App's login response, not by user_id.
     */
    @Extra("type")
    protected int type;//1查看自己的; 2查看朋友的

    @Extra("nick_name")
    protected String nick_name;//当前用户的昵称

    @Extra("user_head_pic_url")
    protected String user_head_pic_url;//当前用户的头像URL

    @Extra("f_work_count")
    protected int f_work_count;//当前用户的作品数

    @Extra("friend_count")
    protected int friend_count;//当前用户的好友数

    /**
     * Not only an input: set to true once a follow succeeds, and read by the send-message button
     * each time it is clicked.
     */
    @Extra("is_friend")
    protected boolean is_friend;//是否好友

    @Extra("is_myself")
    protected boolean is_myself;//是否是自己

    @ViewById(R.id.xlistView)
    protected XListView xListView;

    /**
     * Created in afterViews only when nick_name is not null; it starts empty and is filled when
     * the list task finishes.
     */
    protected WorkAdapter workAdapter;

    /**
     * This and the two image views below are found in the inflated header, so they stay null when
     * no header is built (nick_name null, or type other than 1 or 2).
     */
    private TextView tv_no_data_tip;

    private ImageView iv_my_header_bg;

    private ImageView iv_user_header;

    /**
     * Set to true only when an avatar upload returns a drawable and never reset; onBackPressed and
     * onDestroy read it to choose the result code.
     */
    private boolean isUpdatePhoto = false;

    @AfterViews
    protected void afterViews() {
        initTitleBar();
        setTitleText("个人主页");
        setRightBtnVisibility(View.GONE);
        // With both pull features off, the later stopRefresh calls only reset the list's refresh
        // state.
        xListView.setPullLoadEnable(false);//不显示下拉加载提示框
        xListView.setPullRefreshEnable(false);//不显示下拉刷新提示框
        // A null nick_name is treated as invalid entry: only a tip is shown, with no adapter,
        // click listener or list request.
        if (nick_name == null) {
            Tips.tipLong(context,"非法访问页面");
        } else {
            // 1、初始化头部视图
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 1) {
                View linearLayout = inflater.inflate(R.layout.view_user_center_head_layout, null);
                tv_no_data_tip = (TextView) linearLayout.findViewById(R.id.tv_no_data_tip);
                iv_my_header_bg = (ImageView) linearLayout.findViewById(R.id.iv_my_header_bg);
                iv_user_header = (ImageView) linearLayout.findViewById(R.id.iv_user_header);
                TextView tv_nick_name = (TextView) linearLayout.findViewById(R.id.tv_nick_name);
                TextView tv_f_work_count = (TextView) linearLayout.findViewById(R.id.tv_f_work_count);
                TextView tv_friend_count = (TextView) linearLayout.findViewById(R.id.tv_friend_count);
                tv_nick_name.setText(nick_name);
                tv_f_work_count.setText(String.valueOf(f_work_count));
                tv_friend_count.setText(String.valueOf(friend_count));
                // Without a head picture URL, the background task does not run; the avatar can still
                // be tapped to set one.
                if (!TextUtils.isEmpty(user_head_pic_url)) {
                    // Picasso fills the avatar asynchronously; the background task below loads the
                    // same URL again to build the blurred copy.
                    Picasso.with(context).load(user_head_pic_url).into(iv_user_header);
                    // Picasso's get() blocks, so the download and the BoxBlurFilter blur both run
                    // in doInBackground, off the main thread.
                    BaseHandlerAsyncTask<Void, Void, Drawable> baseAsyncTask = new BaseHandlerAsyncTask<Void, Void, Drawable>() {
                        @Override
                        protected String taskName() {
                            return "处理背影图";
                        }

                        @Override
                        protected Context getContext() {
                            return context;
                        }

                        @Override
                        protected Drawable doInBackground(Void... params) {
                            Drawable drawable = null;
                            try {
                                // On IOException drawable stays null, and onTaskFinish then sets a
                                // null drawable on the background view.
                                drawable = BitmapUtils.BoxBlurFilter(Picasso.with(context).load(user_head_pic_url).get());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return drawable;
                        }
                    };
                    baseAsyncTask.execute(new AsyncTaskHandlerImpl<Void, Void, Drawable>() {
                        @Override
                        public void onTaskFinish(Drawable result) {
                            //处理背影图
                            iv_my_header_bg.setImageDrawable(result);
                        }
                    });
                }
                // The tap shows photoWindow at the bottom of the view with id parent, with btn_del
                // hidden; the cropped image comes back through onPhotoCropped or onCropFailed.
                iv_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //头像
                        Log.d("修改头像");
                        btn_del.setVisibility(View.GONE);
                        photoWindow.showAtLocation(findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
                    }
                });
                // The header is added before setAdapter below; onItemClick casts the list's
                // adapter to PLA_HeaderViewListAdapter, relying on this header wrapping.
                xListView.addHeaderView(linearLayout);
            } else if (type == 2) {
                // The friend header shows both counts in one line and adds follow and send-message
                // buttons instead of the avatar picker.
                View linearLayout = inflater.inflate(R.layout.view_other_user_center_head_layout, null);
                tv_no_data_tip = (TextView) linearLayout.findViewById(R.id.tv_no_data_tip);
                iv_my_header_bg = (ImageView) linearLayout.findViewById(R.id.iv_my_header_bg);
                iv_user_header = (ImageView) linearLayout.findViewById(R.id.iv_user_header);
                TextView tv_nick_name = (TextView) linearLayout.findViewById(R.id.tv_nick_name);
                tv_nick_name.setText(nick_name);
                if (!TextUtils.isEmpty(user_head_pic_url)) {
                    Picasso.with(context).load(user_head_pic_url).into(iv_user_header);
                    BaseHandlerAsyncTask<Void, Void, Drawable> baseAsyncTask = new BaseHandlerAsyncTask<Void, Void, Drawable>() {
                        @Override
                        protected String taskName() {
                            return "处理背影图";
                        }

                        @Override
                        protected Context getContext() {
                            return context;
                        }

                        @Override
                        protected Drawable doInBackground(Void... params) {
                            Drawable drawable = null;
                            try {
                                drawable = BitmapUtils.BoxBlurFilter(Picasso.with(context).load(user_head_pic_url).get());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return drawable;
                        }
                    };
                    baseAsyncTask.execute(new AsyncTaskHandlerImpl<Void, Void, Drawable>() {
                        @Override
                        public void onTaskFinish(Drawable result) {
                            //处理背影图
                            iv_my_header_bg.setImageDrawable(result);
                        }
                    });
                }
                TextView tv_user_info = (TextView) linearLayout.findViewById(R.id.tv_user_info);
                tv_user_info.setText(StringUtils.join(new String[]{"作品  ", String.valueOf(f_work_count), "  |  好友  ", String.valueOf(friend_count)}));
                final TextView tv_user_follow = (TextView) linearLayout.findViewById(R.id.tv_user_follow);
                // For an existing friend only the label is set and no listener is attached, so
                // tapping the button does nothing.
                if (is_friend) {
                    tv_user_follow.setText("已关注");
                } else {
                    tv_user_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关注
                            UserFollowTask userFollowTask = roboguice.RoboGuice.getInjector(context).getInstance(UserFollowTask.class);
                            userFollowTask.setUser_friend_id(user_id);
                            userFollowTask.execute(new YsmjTaskHandlerImpl<Void, Void, BaseResponse>(context) {
                                @Override
                                public void onTaskFinish(BaseResponse response) {
                                    super.onTaskFinish(response);
                                    // A null response leaves the button and is_friend as they are,
                                    // so the user can tap again; the server's show_info text is
                                    // preferred over the default tip.
                                    if (response != null) {
                                        if (!TextUtils.isEmpty(response.getShow_info())) {
                                            Tips.tipLong(context, response.getShow_info());
                                        } else {
                                            Tips.tipLong(context, "关注成功");
                                        }
                                        // Setting is_friend lets the send-message button open the
                                        // chat right away, without reloading the page. The follow
                                        // click listener is removed after success.
                                        is_friend = true;
                                        tv_user_follow.setText("已关注");
                                        tv_user_follow.setOnClickListener(null);
                                    }
                                }
                            });
                        }
                    });
                }
                TextView tv_send_message = (TextView) linearLayout.findViewById(R.id.tv_send_message);
                tv_send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送消息
                        if (is_friend) {
                            UserChatMainActivity_.intent(context).extra("user_id", user_id).extra("nick_name", nick_name).start();
                        } else {
                            Tips.tipShort(context, "没有关注不能发消息哟");
                        }
                    }
                });
                xListView.addHeaderView(linearLayout);
            }
            // The adapter starts empty and is set after any header, so it is wrapped together with
            // the header rows.
            workAdapter = new WorkAdapter(context, new ArrayList<Work>());
            xListView.setAdapter(workAdapter);
            xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                    // Position 1 is taken as a header click and only logged; any other position is
                    // looked up through the header-wrapped adapter, so positions include the
                    // header rows.
                    if (position == 1) {
                        Log.d("点击的是头视图");
                    } else {
                        PLA_HeaderViewListAdapter headerViewListAdapter = (PLA_HeaderViewListAdapter) parent.getAdapter();
                        Work work = (Work) headerViewListAdapter.getItem(position);
                        Log.d("点击项 > ", parent.getAdapter(), "下标: ", position, " work = ", work.getWork_name());
                        // A work with a URL only shows a tip; otherwise its detail is fetched
                        // first, and the whole response is passed as the extra
                        // "workDetailResponse".
                        if (work != null && !TextUtils.isEmpty(work.getWork_url())) {
                            // 1、判断是不是跳转url
                            Tips.tipLong(context,"跳转URL");
                        } else {
                            // 2、进入详情
                            GetWorkDetailTask getWorkDetailTask = roboguice.RoboGuice.getInjector(context).getInstance(GetWorkDetailTask.class);
                            getWorkDetailTask.setWork_id(work.getWork_id());
                            getWorkDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {
                                @Override
                                public void onTaskFailed(GetWorkDetailResponse result, Throwable exception) {
                                    // 4、数据请求异常
                                    Tips.tipLong(context, "获取作品详情失败,请稍候再试");
                                }

                                @Override
                                public void onTaskFinish(GetWorkDetailResponse result) {
                                    // 3、正常情况
                                    ProductionDetailActivity_.intent(context).extra("workDetailResponse", result).start();
                                }
                            });
                        }
                    }
                }
            });
            // Each page load takes a fresh task from the injector; NormalRefresh marks it as the
            // first load and not a pull refresh.
            GetWorkListTask getWorkListTask = roboguice.RoboGuice.getInjector(context).getInstance(GetWorkListTask.class);
            getWorkListTask.setRefreshType(RefreshType.NormalRefresh);//默认刚进来是正常加载
            // Any type other than 1 loads works for the user_id extra.
            if (type == 1) {
                getWorkListTask.setUser_id(App.getInstance().getLoginResponse().getUser_id());//加载我自己的美甲
            } else {
                getWorkListTask.setUser_id(user_id);//加载朋友的美甲
            }
            getWorkListTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkListResponse>() {
                @Override
                public void onTaskFailed(GetWorkListResponse result, Throwable exception) {
                    // 3、数据请求异常
                    Log.d("onTaskFailed");
                    xListView.stopRefresh();
                    // On failure the no-data tip in the header is shown with a failure text in
                    // place of the layout's own.
                    tv_no_data_tip.setVisibility(View.VISIBLE);
                    tv_no_data_tip.setText("获取我的美甲数据失败");
                }

                @Override
                public void onTaskFinish(GetWorkListResponse result) {
                    // 2、正常情况
                    if (result == null || result.getList() == null || result.getList().isEmpty()) {
                        tv_no_data_tip.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing before addAll makes a reload replace the shown works instead of
                        // appending to them.
                        workAdapter.clear();
                        workAdapter.addAll(result.getList());
                        workAdapter.notifyDataSetChanged();
                        xListView.stopRefresh();
                        tv_no_data_tip.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d("Crop Uri in path: " + uri.getPath());
        UpdateHeadPicTask updateHeadPicTask = roboguice.RoboGuice.getInjector(context).getInstance(UpdateHeadPicTask.class);
        updateHeadPicTask.setFilePath(uri.getPath());
        updateHeadPicTask.execute(new YsmjTaskHandlerImpl<Void, Void, Drawable>(context) {
            @Override
            public void onTaskFailed(Drawable result, Throwable exception) {
                // A token timeout shows the exception's own message; every other failure shows a
                // generic tip.
                if (exception instanceof TokenTimeOutException) {
                    Tips.tipLong(context, exception.getMessage());
                } else {
                    Tips.tipLong(context, "修改头像失败了 V_V");
                }
            }

            @Override
            public void onTaskFinish(Drawable result) {
                // The returned drawable becomes the header background, while the avatar is decoded
                // from the local crop output mCropParams.uri, not from a server URL.
                if (result != null) {
                    isUpdatePhoto = true;
                    iv_my_header_bg.setImageDrawable(result);
                    try {
                        iv_user_header.setImageBitmap(CropHelper.decodeUriAsBitmap(context, mCropParams.uri));
                    } catch (IOException e) {
                        Log.e(e);
                    }
                } else {
                    Tips.tipLong(context, "修改头像失败了");
                }
            }
        });
        if (photoWindow.isShowing()) photoWindow.dismiss();
    }

    @Override
    public void onCropFailed(String message) {
        Tips.tipLong(context, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With a changed avatar the result code is set during destroy as well, so it is set
        // however the screen closes.
        if (isUpdatePhoto) {
            setResult(992);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With a changed avatar, back sets result code 992 and finishes instead of the default
        // back handling.
        if (isUpdatePhoto) {
            setResult(992);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
