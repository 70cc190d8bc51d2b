// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode): finds the place an
// address names in the stand-in's table of places (PlaceTable) and answers on the main thread, as
// the SDK answers from its server.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener m_listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        m_listener = listener;
    }

    /** The city and address are read together; a null part counts as empty. */
    public boolean geocode(GeoCodeOption option) {
        String text = (option.m_szCity == null ? "" : option.m_szCity)
                + (option.m_szAddress == null ? "" : option.m_szAddress);
        PlaceTable.Place place = text.isEmpty() ? null : PlaceTable.geocode(text);
        final GeoCodeResult result = place == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }
}
