// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: suggests places for
// a keyword. Without a map server the answer is an empty result with NETWORK_ERROR.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchDispatcher;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;
    private boolean mDestroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (mDestroyed || option == null || option.keyword == null || option.city == null) {
            return false;
        }
        SearchDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetSuggestionResult(new SuggestionResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
