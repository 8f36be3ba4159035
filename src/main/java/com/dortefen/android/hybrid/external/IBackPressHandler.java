package com.dortefen.android.hybrid.external;

import com.dortefen.android.hybrid.CommonWebDelegate;

/**
 * Lets the host veto a back press on a web page.
 */
public interface IBackPressHandler {
    /**
     * @param fromTitlebar true for the title bar's back button, false for the device key
     * @return false to keep the page
     */
    boolean isAllowBackPressed(boolean fromTitlebar, CommonWebDelegate delegate);
}
