/*
 * Logs in by posting the mobile number and password to the login endpoint and returning the parsed
 * LoginResponse. r_code is not inspected here, so the caller gets the response for any server
 * answer and must check it. When the request or parsing throws, the result is null and the
 * exception is stored in the inherited field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 执行登录任务
 */
public class LoginTask extends BaseHandlerAsyncTask<Void, Void, LoginResponse> {

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 登录时密码
     */
    private String password;

    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "执行登录";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在登录...");
        dialog.show();
    }

    @Override
    protected LoginResponse doInBackground(Void... voids) {
        // Stays null if the post or the parse throws, and that null is what the task then returns.
        LoginResponse response = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobile);
            params.put("password", password);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.login.getUrl(), params);
            response = JSON.parseObject(responseString, LoginResponse.class);
        } catch (Exception e) {
            exception = e;
        }
        return response;
    }

    /**
     * Call both setters before execution, because the values are read when the request map is
     * built.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
