// Stand-in for the Baidu map SDK's PoiDetailResult (com.baidu.mapapi.search.poi). The code only
// receives it in a listener that ignores it; no detail search is started.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
