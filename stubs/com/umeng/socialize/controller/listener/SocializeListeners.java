/*
 * Stand-in for Umeng's SocializeListeners (com.umeng.socialize.controller.listener): how a share
 * ends, with the platform and its code (200 shared).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
