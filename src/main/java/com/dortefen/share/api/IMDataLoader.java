/*
 * Contract for loading IM contacts by an int top, delivered through AsyncDataCallback.
 */
package com.dortefen.share.api;

import com.dortefen.share.activity.IMContactsBean;

import java.util.ArrayList;

public interface IMDataLoader {
    void loadIMContacts(int top, AsyncDataCallback<ArrayList<IMContactsBean>> callback);
}
