// Stand-in for the Baidu map SDK's WalkingRouteResult (com.baidu.mapapi.search.route). The code
// only receives it in listeners that ignore it; no walking search is started.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
    WalkingRouteResult(ERRORNO error) {
        super(error);
    }
}
