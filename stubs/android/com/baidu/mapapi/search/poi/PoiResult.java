// Stand-in for the Baidu map SDK's PoiResult (com.baidu.mapapi.search.poi): the places found, or
// null when none was.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> m_allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        m_allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return m_allPoi;
    }
}
