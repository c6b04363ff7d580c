/*
 * Posts a follow request for one user id in the background while a loading dialog is shown, and
 * reports the outcome as a Boolean. A caller sets the id with setUser_id before executing the
 * task. onPreExecute shows the dialog on the injected context. doInBackground then posts the id to
 * the workFollow endpoint and parses the JSON reply into a BaseResponse.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class WorkFollowTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
    @Inject
    private Context context;

    private long user_id;

    @Override
    protected String taskName() {
        return "作品关注";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在添加关注...");
        dialog.show();
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    /**
     * Yields true only when the reply parses and its r_code equals "1". A null body, a null parse
     * result, any other code or a thrown exception all yield false. A thrown exception is also
     * kept in the inherited exception field and logged.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", user_id);
            String jsonResult = HttpUtils_2.getInstances(context)
                    .post(context,
                            YsmjApi.workFollow.getUrl(), map);
            if (jsonResult != null) {
                BaseResponse response = JSON.parseObject(jsonResult, BaseResponse.class);
                if (response != null) {
                    if ("1".equals(response.getR_code())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            this.exception = e;
            Log.e(e);
        }
        return false;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
