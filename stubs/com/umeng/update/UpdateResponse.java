/*
 * Stand-in for Umeng's UpdateResponse (com.umeng.update): a newer version on offer.
 */
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
