/*
 * Stand-in for Umeng's UmengUpdateListener (com.umeng.update): told how an update check ended
 * (0 an update, 1 none, 2 no Wi-Fi, 3 timed out).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
