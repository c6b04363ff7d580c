/*
 * Registers an account by posting mobile number, verification code, password, nickname and inviter
 * mobile to the reg endpoint. The reply is parsed as a LoginResponse. With r_code "1" it is stored
 * as JSON under the "login_response" preference before the task returns true. Code "001001"
 * records the server's message as an exception; other codes return false with nothing recorded,
 * and thrown exceptions go to the inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 执行注册任务
 */
public class RegisterTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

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

    /**
     * 用户昵称
     */
    private String nick_name;

    /**
     * 推荐人手机号
     */
    private String inviter_mobile;

    /**
     * Set true only after the login data has been committed to preferences, so true means
     * registration and the local save both ran.
     */
    boolean result = false;

    @Override
    protected String taskName() {
        return "注册任务";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在提交数据...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Map<String, Object> reqMap = new HashMap<String, Object>();
            reqMap.put("mobile", mobile);
            reqMap.put("v_code", v_code);
            reqMap.put("password", password);
            reqMap.put("nick_name", nick_name);
            // All five fields go into the map whether or not they were set, so an unset
            // inviter_mobile is put in as a null value.
            reqMap.put("inviter_mobile", inviter_mobile);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.reg.getUrl(), reqMap);
            LoginResponse loginResponse = JSON.parseObject(responseString, LoginResponse.class);
            if ("1".equals(loginResponse.getR_code())) {
                App.getInstance().getPreferences().edit().putString("login_response", JSON.toJSONString(loginResponse)).commit();
                result = true;
            } else if ("001001".equals(loginResponse.getR_code())) {
                exception = new RuntimeException(loginResponse.getR_msg());
                // Returning here skips the shared return at the end, where result would still be
                // false anyway.
                return false;
            }
        } catch (Exception e) {
            exception = e;
        }
        return result;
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

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setInviter_mobile(String inviter_mobile) {
        this.inviter_mobile = inviter_mobile;
    }
}
