/*
 * Sends a like for one work to the workPraise endpoint in the background, with a loading dialog
 * shown from onPreExecute, and hands the parsed BaseResponse back to the caller. Call setWork_id
 * before execution, otherwise the id sent is 0. Unlike the follow task, a reply with any r_code is
 * returned, so the caller must inspect the code itself.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class WorkPraiseTask extends BaseHandlerAsyncTask<Void, Void, BaseResponse> {

    @Inject
    private Context context;

    private long work_id;

    @Override
    protected String taskName() {
        return "作品点赞";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在点赞...");
        dialog.show();
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    /**
     * Returns null only when the body is null or posting or parsing throws. A reply with r_code
     * "1" returns at once. A reply with r_code "5" first calls UserTools.logout; when that returns
     * true, a TokenTimeOutException carrying r_msg is stored in the inherited exception field
     * before the same response is returned.
     */
    @Override
    protected BaseResponse doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("work_id", work_id);
            String jsonResult = HttpUtils_2.getInstances(context)
                    .post(context,
                            YsmjApi.workPraise.getUrl(), map);
            if (jsonResult != null) {
                BaseResponse response = JSON.parseObject(jsonResult, BaseResponse.class);
                if (response != null) {
                    if ("1".equals(response.getR_code())) {
                        return response;
                    }
                }
                if (response != null) {
                    if ("5".equals(response.getR_code())) {
                        if (UserTools.logout(context)) {
                            this.exception = new TokenTimeOutException(response.getR_msg());
                        }
                    }
                }
                // Reached for every code other than "1". A parse result of null is passed on as
                // null here too.
                return response;
            }
        } catch (Exception e) {
            this.exception = e;
            Log.e(e);
        }
        return null;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }
}
