/*
 * Resets a password by posting the mobile number, SMS verification code and new password to the
 * modifyPassword endpoint. The reply is parsed as a LoginResponse. On success it is serialised
 * back to JSON, stored under the "login_response" preference, and the task returns true. Every
 * other path returns false; a wrong code or a thrown exception leaves a reason in the inherited
 * exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 重设密码任务
 */
public class ModifyPasswordTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

    @Inject
    private Context context;

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 验证码
     */
    private String v_code;

    /**
     * 登录时密码
     */
    private String password;

    @Override
    protected String taskName() {
        return "重设密码";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在修改密码...");
        dialog.show();
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobile);
            params.put("v_code", v_code);
            params.put("password", password);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.modifyPassword.getUrl(), params);
            LoginResponse loginResponse = JSON.parseObject(responseString, LoginResponse.class);
            if ("1".equals(loginResponse.getR_code())) {
                // commit() writes the preference synchronously, which runs here on the
                // doInBackground thread. The stored JSON is the whole parsed response, not only
                // the token fields.
                App.getInstance().getPreferences().edit().putString("login_response", JSON.toJSONString(loginResponse)).commit();
                return true;
            } else if ("013001".equals(loginResponse.getR_code())) {
                exception = new RuntimeException("您输入的验证码不正确，请核对短信息后重新输入");
            }
        } catch (Exception e) {
            exception = e;
            Log.e(exception);
        }
        return false;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setV_code(String v_code) {
        this.v_code = v_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
