/*
 * Loads the list of general membership cards from the generalCardList endpoint while a loading
 * dialog shows. An empty map is posted and the body is parsed into GeneralCardListResponse. The
 * response is returned only for r_code "1". Otherwise the task returns null and leaves the reason
 * in the inherited exception field. Code "5" logs the user out before any exception is recorded.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.GeneralCardListResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 获取全店通用会员卡列表
 */
public class GeneralCardListTask extends BaseHandlerAsyncTask<Void, Void, GeneralCardListResponse> {
    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "全店通用会员卡列表";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog = LoadingDialog.getLoadingDialog(context, "正在获取会员卡");
        this.dialog.show();
    }

    @Override
    protected GeneralCardListResponse doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // No parameters are sent, so the request is the same each time.
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.generalCardList.getUrl(), map);
            if (responseString != null) {
                GeneralCardListResponse response = JSON.parseObject(responseString, GeneralCardListResponse.class);
                if ("1".equals(response.getR_code())) {
                    // The list inside may still be null if the JSON lacked it.
                    return response;
                } else if (response != null && "5".equals(response.getR_code())) {
                    // The exception is set only when logout reports true, so a false logout gives
                    // null with no error.
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }

                } else {
                    // Other codes wrap r_msg for display.
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            // Caught failures are logged and kept for the caller.
            exception = e;
            Log.e(e);
        }
        return null;
    }

}
