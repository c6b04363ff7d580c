package com.quamelia.ysmj.mobile.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 友盟分享
 */
public class UMengShareUtils {
    private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * @param picUrl    分享的图片
     * @param content   分享的文字
     * @param title     分享的标题
     * @param targetUrl 点击分享打开的链接
     */
    public static void setShareContent(Activity activity, String picUrl, String content, String title, String targetUrl) {
        mController.setShareContent(content);
        mController.setShareTitle(title);
        mController.setShareImage(picUrl);
        mController.setTargetUrl(targetUrl);
    }

    /**
     * 打开分享面板, 分享结果交给 listener
     */
    public static void openShareDialog(Activity activity, SocializeListeners.SnsPostListener listener) {
        mController.openShare(activity, listener);
    }
}
