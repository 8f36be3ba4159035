package com.dortefen.im.interfaces;

import com.dortefen.im.model.TelBean;

/**
 * Implemented by a context that wants to know about a number before the dialer opens.
 */
public interface PhoneCallBack {
    void callNumber(TelBean bean);
}
