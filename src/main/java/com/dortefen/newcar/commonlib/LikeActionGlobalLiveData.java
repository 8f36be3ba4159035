/*
 * Shares one MutableLiveData of NewCarDetailContentModel across the app through a lazily created
 * singleton, so a detail-model change posted by one component reaches every active observer.
 */
package com.dortefen.newcar.commonlib;

import androidx.lifecycle.MutableLiveData;

import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel;

public class LikeActionGlobalLiveData {

    private volatile static LikeActionGlobalLiveData sInstance = null;

    private static MutableLiveData<NewCarDetailContentModel> sLiveData = null;

    /**
     * The static live data is created only here.
     */
    private LikeActionGlobalLiveData() {
        sLiveData = new MutableLiveData<>();
    }

    public static LikeActionGlobalLiveData getInstance() {
        if (sInstance == null) {
            sInstance = new LikeActionGlobalLiveData();
        }
        return sInstance;
    }

    public MutableLiveData<NewCarDetailContentModel> getLiveData() {
        return sLiveData;
    }
}
