/*
 * Fetches one shop's details in the background: it posts the shop id to the shop-detail endpoint
 * and parses the JSON reply into a GetShopDetailResponse. The caller sets the id with setShop_id
 * before executing. onPreExecute shows a loading dialog on the UI thread, and doInBackground then
 * builds the request map, posts it through HttpUtils_2 and returns the response only when its
 * r_code is "1". Every other outcome returns null, and most of them leave a failure in the
 * inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.store.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 门店明细
 * */
public class GetShopDetailTask extends BaseHandlerAsyncTask<Void, Void, GetShopDetailResponse> {

    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "获取店面列表";
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is an inherited field, so it is shown before any background work starts.
        dialog = LoadingDialog.getLoadingDialog(context, "正在获取店面明细...");
        dialog.show();
    }

    /**
     * Stays 0 if setShop_id is never called, and 0 is then posted as the id.
     */
    private long shop_id;

    @Override
    protected GetShopDetailResponse doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shop_id", shop_id);
            String result = HttpUtils_2.getInstances(context).post(context,
                    YsmjApi.getShopDetail.getUrl(), map);
            // A null body skips parsing, so the method returns null and records no exception on
            // this path.
            if (null != result) {
                GetShopDetailResponse resp = JSON.parseObject(result,
                        GetShopDetailResponse.class);
                // Only r_code "1" counts as success. A null parse result falls to the final else
                // branch.
                if (null != resp && "1".equals(resp.getR_code())) {
                    return resp;
                } else if (null != resp && "5".equals(resp.getR_code())) {
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(resp.getR_msg());
                    }
                } else {
                    // Covers any other r_code and a reply that parsed to null.
                    exception = new RuntimeException("请求数据失败");
                }
            }
        } catch (Exception e) {
            // Network and JSON errors end here. They are kept for the base task and logged, and
            // the method still returns null.
            this.exception = e;
            Log.e(e);
        }
        return null;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

}
