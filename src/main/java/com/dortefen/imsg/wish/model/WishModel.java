package com.dortefen.imsg.wish.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.im.utils.PrivatePreferencesUtils;

/**
 * Keeps the user's wish card, as JSON in the preferences under KEY.
 */
public class WishModel {
    public static final String KEY = "im_wish_card";

    /** The saved wish, or null when none is saved. */
    public WishBean getWish() {
        String json = PrivatePreferencesUtils.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, WishBean.class);
    }

    public void saveWish(WishBean wishBean) {
        PrivatePreferencesUtils.saveString(KEY, new Gson().toJson(wishBean));
    }
}
