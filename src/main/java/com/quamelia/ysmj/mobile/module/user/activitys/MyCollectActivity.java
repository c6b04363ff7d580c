/*
 * Shows a list of works passed in through the "response" extra, and closes with a tip if that
 * extra is missing. The XListView has pull-to-refresh and load-more turned off, so the list holds
 * exactly the works from the extra. A tap on a work that has a URL only shows a tip. Otherwise the
 * tap fetches that work's details with GetWorkDetailTask and opens ProductionDetailActivity with
 * the response.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.adapters.WorkAdapter;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkListResponse;
import com.quamelia.ysmj.mobile.module.opus.tasks.GetWorkDetailTask;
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
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

/**
 * 我的收藏
 */
@RoboGuice
@EActivity(R.layout.activity_my_collect_layout)
public class MyCollectActivity extends BaseActivity {


    @Inject
    private Context context;

    @Extra("response")
    protected GetWorkListResponse result;

    @ViewById(R.id.xlistView)
    protected XListView xListView;

    protected WorkAdapter workAdapter;


    @AfterViews
    protected void afterViews() {
        initTitleBar();
        setTitleText("我的收藏");
        setRightBtnVisibility(View.GONE);

        // Returning here skips all list and listener setup, so nothing below runs without the
        // extra.
        if (result == null) {
            Tips.tipLong(context, "非法访问");
            finish();
            return;
        }

        // Both pull actions are off because no paging or reload task exists on this screen; the
        // data comes only from the extra.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        workAdapter = new WorkAdapter(context, new ArrayList<Work>());
        xListView.setAdapter(workAdapter);

        xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                // The listener's parent holds a PLA_HeaderViewListAdapter wrapped around
                // workAdapter, so the item is read through that wrapper at the given position.
                PLA_HeaderViewListAdapter headerViewListAdapter = (PLA_HeaderViewListAdapter) parent.getAdapter();
                Work work = (Work) headerViewListAdapter.getItem(position);
                Log.d("点击项 > ", parent.getAdapter(), "下标: ", position, " work = ", work.getWork_name());

                // Works with a non-empty URL stop here after a tip; only works without a URL go on
                // to the detail request.
                if (work != null && !TextUtils.isEmpty(work.getWork_url())) {
                    Tips.tipLong(context, "跳转URL");
                    return;
                }

                // Gets a new task from the injector on each tap, keyed by the tapped work's id.
                GetWorkDetailTask getWorkDetailTask = roboguice.RoboGuice.getInjector(context).getInstance(GetWorkDetailTask.class);
                getWorkDetailTask.setWork_id(work.getWork_id());
                getWorkDetailTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetWorkDetailResponse>() {

                    @Override
                    public void onTaskFailed(GetWorkDetailResponse result, Throwable exception) {
                        // On failure only a tip is shown, and the user stays on the list.
                        Tips.tipLong(context, "获取作品详情失败,请稍候再试");
                    }

                    @Override
                    public void onTaskFinish(GetWorkDetailResponse result) {
                        // The full detail response goes to the detail screen as the
                        // "workDetailResponse" extra.
                        ProductionDetailActivity_.intent(context).extra("workDetailResponse", result).start();
                    }
                });
            }
        });

        // Clear followed by addAll replaces the adapter's contents with the extra's list; the
        // adapter was created empty just above.
        workAdapter.clear();		  
		workAdapter.addAll(result.getList());
		workAdapter.notifyDataSetChanged();
		xListView.stopRefresh();
    }

}
