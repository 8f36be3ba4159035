/*
 * Answers the face-failure page by opening FaceShensuFragment with the person's data carried over
 * from this page's arguments. The main button sets feedopt "0" and the second button sets "1".
 * authtype and tuid are copied as they are, while name and identityCard travel packed as JSON in
 * the "q" string.
 */
package com.dortefen.certify.logic;

import android.os.Bundle;

import com.dortefen.certify.fragment.FaceShensuFragment;
import com.dortefen.certify.fragment.ResultFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "重新认证" runs the face appeal again with the same person; "视频申诉" does so as a video
 * appeal (feedopt 1).
 */
public class FaceErrorCallback implements ResultFragment.ResultCallback {
    @Override
    public void onClick(ResultFragment fragment, boolean subButton) {
        Bundle previous = fragment.requireArguments();
        Bundle args = new Bundle();
        args.putString("authtype", previous.getString("authtype"));
        args.putString("tuid", previous.getString("tuid"));
        args.putString("feedopt", subButton ? "1" : "0");
        JSONObject q = new JSONObject();
        // A JSONException here leaves q without the remaining fields rather than stopping the
        // step.
        try {
            q.put("name", previous.getString("name"));
            q.put("identityCard", previous.getString("identityCard"));
        } catch (JSONException ignored) {
        }
        args.putString("q", q.toString());
        FaceShensuFragment next = new FaceShensuFragment();
        next.setArguments(args);
        fragment.next(next, "shensu");
    }
}
