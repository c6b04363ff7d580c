/*
 * Stand-in for the XG push SDK's XGPushClickedResult (com.tencent.android.tpush): a notification
 * that was tapped (action type 0) or cleared (2).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String title;
    private final String customContent;

    XGPushClickedResult(long actionType, String title, String customContent) {
        this.actionType = actionType;
        this.title = title;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", title=" + title + ", customContent=" + customContent + "]";
    }
}
