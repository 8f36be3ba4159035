package com.dortefen.android.hybrid.external;

import android.widget.RelativeLayout;

/**
 * Host-supplied title bar, created for each page in place of the default one.
 */
public interface RegisterTitleBar {
    /**
     * @param parent the title bar container
     * @return a View that implements ICompatTitleBarView, or null for the default
     */
    ICompatTitleBarView onCreateView(RelativeLayout parent);
}
