/*
 * Fetches the user's points history from the pointsDetail endpoint with no request parameters. It
 * returns the parsed PointsDetailResponse only when r_code is "1". For code "5" the user is logged
 * out, and a TokenTimeOutException is recorded when logout succeeds. Every other code records a
 * TokenTimeOutException with the server's r_msg; thrown exceptions are logged and kept in the
 * inherited exception field, and all failures return null.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.PointsDetailResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 积分明细
 */
public class PointsDetailTask extends BaseHandlerAsyncTask<Void, Void, PointsDetailResponse> {

    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "积分明细";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在获取积分数据...");
        dialog.show();
    }

    @Override
    protected PointsDetailResponse doInBackground(Void... voids) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            String res = HttpUtils_2.getInstances(context).post(context, YsmjApi.pointsDetail.getUrl(), params);
            // If the post returns null, nothing is parsed and the task ends with null and no
            // exception.
            if (res != null) {
                PointsDetailResponse response = JSON.parseObject(res, PointsDetailResponse.class);
                if ("1".equals(response.getR_code())) {
                    return response;
                } else if (response != null && "5".equals(response.getR_code())) {// token失效
                    // When logout returns false the exception stays unset, so the caller sees only
                    // a null result.
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                } else {// 服务器运行错误等
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }
        return null;
    }
}
