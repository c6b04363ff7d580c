/*
 * Fetches a profile from the getMyInfo endpoint and, on success, attaches a blurred copy of the
 * head picture to the returned response. Code "5" logs the user out and records a
 * TokenTimeOutException. Other failures return null, and thrown exceptions are kept in the
 * inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.GetMyInfoResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.BitmapUtils;

/**
 * 获取我的信息
 */
public class GetMyInfoTask extends BaseHandlerAsyncTask<Void, Void, GetMyInfoResponse> {

    @Inject
    private Context context;
    /**
     * 非必须，用户ID
     */
    private long user_id = -1;

    @Override
    protected String taskName() {
        return "获取我的信息";
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在请求数据...");
        dialog.show();
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected GetMyInfoResponse doInBackground(Void... voids) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // A user_id of -1 means "not set", so no user_id parameter is sent. An actual ID of -1
            // therefore can never be requested.
            if (user_id != -1) {
                params.put("user_id", user_id);
            }
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.getMyInfo.getUrl(), params);
            // A null or empty reply skips parsing and falls through to return null without setting
            // an exception.
            if (!TextUtils.isEmpty(responseString)) {
                GetMyInfoResponse response = JSON.parseObject(responseString, GetMyInfoResponse.class);
                if ("1".equals(response.getR_code())) {// 成功获取
                    // The avatar download and blur have their own try block, so a failure there is
                    // only logged. The profile is still returned, just without a head bitmap.
                    try {
                        Picasso p = Picasso.with(context);
                        Bitmap b = p.load(response.getUser_head_pic_url()).get();
                        response.setHeadBitmap(BitmapUtils.BoxBlurFilter(b));
                    } catch (Exception e) {
                        Log.e("处理头像高斯超时", e);
                    }
                    return response;
                } else if (response != null && "5".equals(response.getR_code())) {// token失效
                    // The exception is set only when logout reports success; otherwise the task
                    // returns null with no exception.
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
            }
        } catch (Exception e) {
            exception = e;
        }
        return null;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
