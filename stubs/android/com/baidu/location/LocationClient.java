// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). The device has no
// position sensor here: a fix is read from system properties when one is asked for, and given to
// every registered listener on the main thread.
//   baidu.location.latitude, baidu.location.longitude  the position; without both, listeners get null
//   baidu.location.radius                              accuracy in metres (default 0)
//   baidu.location.province, .city, .district, .street, .streetNumber, .address
//                                                      the address fields; an unset one is taken from
//                                                      the nearest place of the map stand-in's table
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String PREFIX = "baidu.location.";

    private final Context m_context;
    private final List<BDLocationListener> m_listeners = new ArrayList<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private LocationClientOption m_option = new LocationClientOption();
    private boolean m_bStarted = false;

    public LocationClient(Context context) {
        m_context = context;
    }

    public void setLocOption(LocationClientOption option) {
        m_option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public boolean isStarted() {
        return m_bStarted;
    }

    /** Starts the client; the first fix follows. */
    public void start() {
        if (m_bStarted)
            return;
        m_bStarted = true;
        report();
    }

    /** Asks for a fix; 0 when it was asked for, 1 when the client is not started. */
    public int requestLocation() {
        if (!m_bStarted)
            return 1;
        report();
        return 0;
    }

    private void report() {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = readFix();
                for (BDLocationListener listener : new ArrayList<>(m_listeners))
                    listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        try {
            location.m_dLatitude = Double.parseDouble(System.getProperty(PREFIX + "latitude"));
            location.m_dLongitude = Double.parseDouble(System.getProperty(PREFIX + "longitude"));
            location.m_fRadius = Float.parseFloat(System.getProperty(PREFIX + "radius", "0"));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        if (m_option.m_bNeedAddress) {
            PlaceTable.Place near = PlaceTable.nearest(new LatLng(location.m_dLatitude, location.m_dLongitude));
            location.m_szProvince = System.getProperty(PREFIX + "province", near.province);
            location.m_szCity = System.getProperty(PREFIX + "city", near.city);
            location.m_szDistrict = System.getProperty(PREFIX + "district", near.district);
            location.m_szStreet = System.getProperty(PREFIX + "street", near.street);
            location.m_szStreetNumber = System.getProperty(PREFIX + "streetNumber", "");
            location.m_szAddrStr = System.getProperty(PREFIX + "address", "中国" + location.m_szProvince
                    + location.m_szCity + location.m_szDistrict + location.m_szStreet);
        }
        return location;
    }
}
