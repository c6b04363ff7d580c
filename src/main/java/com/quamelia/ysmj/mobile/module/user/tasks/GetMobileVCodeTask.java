/*
 * Requests an SMS verification code for the number given to setMobile, showing a loading dialog
 * before the request starts. doInBackground posts the number to the getMobileVCode endpoint,
 * parses the reply as a BaseResponse and returns the outcome as a Boolean. Thrown exceptions are
 * logged and kept in the inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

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

/**
 * 获取手机验证码 Task
 */
public class GetMobileVCodeTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

    @Inject
    private Context context;

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * Starts false and becomes true only when r_code is "1", so every other outcome returns false.
     */
    boolean result = false;

    @Override
    protected String taskName() {
        return "获取手机验证码";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在获取手机验证码");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("mobile", mobile);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.getMobileVCode.getUrl(), reqMap);
            BaseResponse response = JSON.parseObject(responseString, BaseResponse.class);
            // Only "002001" turns the server's r_msg into an exception; any other non-success code
            // returns false with no exception set.
            if ("1".equals(response.getR_code())) {
                result = true;
            } else if ("002001".equals(response.getR_code())) {
                exception = new RuntimeException(response.getR_msg());
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }
        return result;
    }

    /**
     * Set this before the task runs, because doInBackground reads the field when it builds the
     * request map.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected Context getContext() {
        return context;
    }
}
