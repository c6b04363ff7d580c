/*
 * Stand-in for Baidu's location client (com.baidu.location.LocationClient), a device: there is no
 * GPS here. start() locates at once at the position the setting gives, the system property
 * "ysmj.location" as "longitude,latitude" (a Shanghai street by default).
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls each listener at once on the caller's thread, once per start; the real client reports
     * later, from its own service.
     */
    public void start() {
        String[] position = System.getProperty("ysmj.location", "121.4737,31.2304").split(",");
        BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        // a position is only sent by start, so there is nothing to stop
    }
}
