// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: the outcome of a
// search; NETWORK_ERROR until an answer says otherwise.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS,
        NOT_SUPPORT_BUS_2CITY, ST_EN_TOO_NEAR, KEY_ERROR, PERMISSION_UNFINISHED, NETWORK_TIME_OUT,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NETWORK_ERROR;
}
