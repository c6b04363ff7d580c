/*
 * Fetches the consumption detail list from the consumeDetail endpoint in the background while a
 * loading dialog is up. An empty parameter map is posted, the body is parsed into
 * ConsumeDetailResponse, and the whole response is returned only when r_code is "1". Any other
 * outcome yields null, and the reason goes into the inherited exception field as either a
 * TokenTimeOutException holding r_msg or the caught exception.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.ConsumeDetailResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class ConsumeDetailTask extends
        BaseHandlerAsyncTask<Void, Void, ConsumeDetailResponse> {
    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "消费明细列表";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog = LoadingDialog.getLoadingDialog(context, "正在获取消费数据...");
        this.dialog.show();
    }

    @Override
    protected ConsumeDetailResponse doInBackground(Void... param) {
        try {
            // No filter or paging parameters are added, so each run asks for the same request.
            Map<String, Object> map = new HashMap<String, Object>();
            String responseString = HttpUtils_2.getInstances(context).post(
                    context, YsmjApi.consumeDetail.getUrl(), map);
            // A null body leaves exception untouched and the task ends with null.
            if (responseString != null) {
                ConsumeDetailResponse response = JSON.parseObject(
                        responseString, ConsumeDetailResponse.class);
                if ("1".equals(response.getR_code())) {
                    return response;
                } else if (response != null
                        && "5".equals(response.getR_code())) {
                    // Code "5" logs the user out, and the exception is set only when logout
                    // reports true.
                    if(UserTools.logout(context)){
                        exception = new TokenTimeOutException(response.getR_msg());
                    }

                } else {
                    // Any other non-success code carries the server's r_msg to the caller.
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            // Parsing or network failures end here and are logged as well as stored.
            exception = e;
            Log.e(e);
        }
        return null;
    }

}
