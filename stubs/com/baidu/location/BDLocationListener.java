/*
 * Stand-in for Baidu's BDLocationListener (com.baidu.location): told each located position.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
