package com.quamelia.ysmj.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.quamelia.ysmj.mobile.App;

/**
 * 用户工具
 */
public class UserTools {

    /**
     * 退出登录: 清除保存的登录信息, 并广播 logoutResult, 各页面刷新为未登录状态
     *
     * @return 登录信息是否已清除
     */
    public static boolean logout(Context context) {
        boolean cleared = App.getInstance().getPreferences().edit().remove("login_response").commit();
        if (cleared) {
            Intent intent = new Intent("com.quamelia.ysmj.loginAction");
            intent.putExtra("logoutResult", true);
            context.sendBroadcast(intent);
        }
        return cleared;
    }
}
