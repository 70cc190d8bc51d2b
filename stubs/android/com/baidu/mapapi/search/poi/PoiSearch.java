// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi.search.poi): a nearby search looks
// through the stand-in's table of places (PlaceTable) for the keyword's kind within the radius,
// nearest first, at most a page, and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener m_listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        m_listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.m_location == null || option.m_szKeyword == null)
            return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.nearby(option.m_szKeyword, option.m_location, option.m_nRadius)) {
            if (found.size() >= option.m_nPageCapacity)
                break;
            PoiInfo info = new PoiInfo();
            info.name = place.name;
            info.address = place.address();
            info.location = place.location;
            found.add(info);
        }
        final PoiResult result = found.isEmpty()
                ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onGetPoiResult(result);
            }
        });
        return true;
    }
}
