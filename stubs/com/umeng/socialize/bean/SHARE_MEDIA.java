/*
 * Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize.bean): the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Fewer platforms than Umeng's enum, which also has others such as SMS and EMAIL.
     */
    SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, RENREN, DOUBAN
}
