/*
 * Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush). No push server is
 * reached: registering gives this device a token kept in its preferences, answers through the
 * callback and tells the app's receiver; a local message is posted as an Android notification
 * that, when tapped, tells the receiver with its custom content.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.UUID;

public class XGPushManager {
    private static int notificationId;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /** Registers with an account; the account "*" unbinds the one registered before. */
    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        preferences.edit().putString("token", token).putString("account", "*".equals(account) ? null : account).commit();
        if (callback != null) {
            // Answers at once on the caller's thread, before the broadcast; the SDK answers only
            // after reaching its server.
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra("token", token).putExtra("account", account));
    }

    /**
     * Always posts a notification at once and ignores the message's type; in the SDK, type 2 gives
     * a pass-through message rather than a notification.
     */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
        String customContent = message.customContent == null ? null : JSON.toJSONString(message.customContent);
        int id = ++notificationId;
        Intent clicked = feedback(context, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra("title", message.title).putExtra("custom_content", customContent).putExtra("action_type", 0L);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, clicked, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra("title", message.title).putExtra("custom_content", customContent));
    }

    private static Intent feedback(Context context, int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("type", type);
    }
}
