/*
 * Stand-in for Umeng's update service (com.umeng.update.UmengUpdateAgent). There is no update
 * server: every check answers that there is no update (status 1).
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // no update is ever offered, so there is nothing to pop up
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            // The listener is called at once, on the caller's thread, where Umeng's agent answers
            // later, after asking its server.
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
