package com.dortefen.walle;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * What a component answers: a result code (0 done, -201 bad call, -202 no component, -301 no
 * action) and values.
 */
public class Response extends WalleData {
    private int mResultCode = -1;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public void putString(String key, String value) {
        mData.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mData.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        mData.putInt(key, value);
    }

    public void putParcelable(String key, Parcelable value) {
        mData.putParcelable(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        mData.putSerializable(key, value);
    }

    /**
     * An action that answered nothing still reports success: "result" is set to true.
     */
    public void checkData() {
        if (mData.isEmpty()) {
            mData.putBoolean("result", true);
        }
    }

    @Override
    public String toString() {
        return "Response{" + mResultCode + ", " + mData + "}";
    }
}
