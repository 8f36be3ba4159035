package com.dortefen.share.api;

import com.dortefen.share.activity.IMContactsBean;

import java.util.ArrayList;

/**
 * Used when the host has no IM: there are no contacts to share to.
 */
final class SimpleIMDataLoaderImpl implements IMDataLoader {
    @Override
    public void loadIMContacts(int top, AsyncDataCallback<ArrayList<IMContactsBean>> callback) {
        if (callback != null) {
            callback.onData(new ArrayList<IMContactsBean>());
        }
    }
}
