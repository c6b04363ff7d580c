/*
 * Stand-in for Umeng's share service (com.umeng.socialize.controller.UMSocialService). No share
 * platform is reached: the share board lists the platforms with what will be shared, and the one
 * chosen is reported to the listener with code 200.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
    private static final int SHARED = 200;
    private String title;
    private String content;
    private String imageUrl;
    private String targetUrl;

    public void setShareTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void openShare(Activity activity, final SocializeListeners.SnsPostListener listener) {
        // Lists every SHARE_MEDIA value, where Umeng's board shows only the platforms configured
        // for it.
        final SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].name();
        }
        final String shared = content + " " + targetUrl + (imageUrl == null ? "" : " " + imageUrl);
        new AlertDialog.Builder(activity).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onStart();
                listener.onComplete(platforms[which], SHARED, new SocializeEntity(shared));
            }
        }).show();
    }
}
