/*
 * Counts unread messages kept in the local LitePal store for the logged-in user, with no network
 * call. The user id comes from App's saved LoginResponse. Rows with read_flag 0 are counted, which
 * GetMessageTask sets to 1 once it lists them. The result is 0 when nobody is logged in, when no
 * rows match, or after an error.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.List;

import org.litepal.crud.DataSupport;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * @Description : 获取消息数量
 */
public class GetMessageCountTask extends
        BaseHandlerAsyncTask<Void, Void, Integer> {
    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "获取未读消数量";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            LoginResponse loginResponse = App.getInstance().getLoginResponse();
            if (loginResponse != null) {
                // user_id is bound as a string argument to the placeholder, and read_flag 0 marks
                // unread rows.
                List<XgMessage> messages = DataSupport
                        .where("user_id = ? and read_flag = 0", String.valueOf(loginResponse.getUser_id()))
                        .find(XgMessage.class);
                // A null or empty result falls through to the final return of 0.
                if(messages != null && !messages.isEmpty()){
                    return messages.size();
                }

            }
        } catch (Exception e) {
            Log.e(e);
            // On failure the count is 0 and the cause is kept in exception.
            exception = e;
        }
        return 0;
    }
}
