// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
