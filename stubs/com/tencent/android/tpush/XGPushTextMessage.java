/*
 * Stand-in for the XG push SDK's XGPushTextMessage (com.tencent.android.tpush): a pass-through
 * message, read by XGPushBaseReceiver from the broadcast that delivers it.
 */
package com.tencent.android.tpush;

/**
 * Only getCustomContent here; the SDK's class also has getTitle and getContent.
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
