// Stand-in for the Baidu map SDK's TransitRouteResult (com.baidu.mapapi.search.route). The code
// only receives it in listeners that ignore it; no transit search is started.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
