/*
 * Stand-in for the XG push SDK's XGLocalMessage (com.tencent.android.tpush): a notification the
 * app posts itself through XGPushManager.addLocalNotification.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    int type;
    String title;
    String content;
    HashMap<String, Object> customContent;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        this.customContent = customContent;
    }
}
