/*
 * Stand-in for the XG push SDK's XGPushShowedResult (com.tencent.android.tpush): a notification
 * that was posted.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String customContent;

    XGPushShowedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", customContent=" + customContent + "]";
    }
}
