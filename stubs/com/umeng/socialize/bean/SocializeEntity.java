/*
 * Stand-in for Umeng's SocializeEntity (com.umeng.socialize.bean): what was shared.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String content;

    public SocializeEntity(String content) {
        this.content = content;
    }
}
