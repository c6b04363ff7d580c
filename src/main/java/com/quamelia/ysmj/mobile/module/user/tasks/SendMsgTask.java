/*
 * Sends a chat message to another user and stores a local XgMessage copy marked sent or unsent.
 * The sender's ID and head picture come from the LoginResponse cached in App; with none cached the
 * user is logged out, no request is made and nothing is saved. On r_code "1" the record is saved
 * as sent and read. Every other outcome, including a null reply or a thrown exception, falls
 * through to saving it as unsent and returning false. No loading dialog is created here.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.DateUtils;

/**
 * Send Message Task
 */
public class SendMsgTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

    @Inject
    private Context context;

    /**
     * 被发送消息用户ID
     */
    private long to_user_id;

    /**
     * 消息内容请提供原始文本内容
     */
    private String content;


    @Override
    protected String taskName() {
        return "发送消息";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The message is created and filled before the request so that every failure path can
        // still save a local record of it.
        XgMessage xgMessage = new XgMessage();
        try {
            Map<String, Object> params = new HashMap<String, Object>();

            LoginResponse loginResponse = App.getInstance().getLoginResponse();
            // Returns false with a timeout exception when no login response is cached.
            if (loginResponse == null) {// 用户过期
                UserTools.logout(context);
                exception = new TokenTimeOutException("用户超时, 请重新登录");
                return false;
            }
            xgMessage.setType(2);// 聊天消息
            xgMessage.setContent(content);
            xgMessage.setTo_user_id(to_user_id);
            // The timestamp is taken on the device before the request, so it records when sending
            // started, not when the server accepted it.
            xgMessage.setTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // The local record belongs to the sender, so user_id and from_user_id hold the same
            // value.
            xgMessage.setUser_id(loginResponse.getUser_id());
            xgMessage.setFrom_user_id(loginResponse.getUser_id());
            xgMessage.setFrom_user_head_pic_url(loginResponse.getUser_head_pic_url());
            params.put("from_user_id", loginResponse.getUser_id());
            params.put("to_user_id", to_user_id);
            params.put("content", content);
            String res = HttpUtils_2.getInstances(context).post(context, YsmjApi.sendMsg.getUrl(), params);
            // A null reply skips the response checks and drops to the unsent save below with no
            // exception set.
            if (res != null) {
                BaseResponse response = JSON.parseObject(res, BaseResponse.class);
                if ("1".equals(response.getR_code())) {
                    xgMessage.setSend_succes(true);
                    xgMessage.setRead_flag(1);// 自己发送标注为已读
                    xgMessage.save();
                    // Returning here keeps the record from being saved a second time as unsent by
                    // the fall-through below.
                    return true;
                } else if (response != null && "5".equals(response.getR_code())) {// token失效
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
        // Reached on every failure after the login check. The same object is saved with
        // send_succes false, so a failed message still appears locally.
        xgMessage.setSend_succes(false);
        xgMessage.save();
        return false;
    }

    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
