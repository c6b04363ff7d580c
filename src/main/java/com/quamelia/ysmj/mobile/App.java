/*
 * Keeps process-wide state for the app. Android sets a static handle in onCreate. A Baidu location
 * client's listener caches the latest coordinates, and accessors read the saved login from private
 * SharedPreferences. DistanceUtils reads the cached coordinates through getInstance. getToken
 * reparses the stored JSON on every call, so a new login takes effect as soon as it is written to
 * preferences.
 */
package com.quamelia.ysmj.mobile;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;

import so.laji.android.core.CoreApp;

/**
 * 应用入口: 保存登录信息的配置和当前定位
 */
public class App extends CoreApp {
    /**
     * Null until onCreate runs, so any caller reaching getInstance before the application is
     * created gets null.
     */
    private static App instance;

    /**
     * 定位客户端, 启动页开始定位
     */
    public LocationClient mLocationClient;

    /**
     * 未定位时为 null, 请求中不带坐标
     */
    private Double longitude;
    private Double latitude;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Both values are boxed from primitive doubles on each fix, so after the first
                // callback neither getter returns null again.
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        });
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("ysmj", MODE_PRIVATE);
    }

    /**
     * 登录、注册后保存的 login_response, 未登录时为 null
     */
    public LoginResponse getLoginResponse() {
        String json = getPreferences().getString("login_response", null);
        // A missing key and an empty string both count as logged out; otherwise fastjson maps the
        // stored keys back onto the LoginResponse setters.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, LoginResponse.class);
    }

    public String getToken() {
        LoginResponse loginResponse = getLoginResponse();
        return loginResponse != null ? loginResponse.getToken() : null;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
