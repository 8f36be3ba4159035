package com.dortefen.mvp;

/**
 * A presenter that also receives the data bean its view was given.
 */
public interface IMVPPresentEx<View extends IMVPView, Bean> extends IMVPPresent<View> {
    void setData(Bean bean, int requestCode, int resultCode);
}
