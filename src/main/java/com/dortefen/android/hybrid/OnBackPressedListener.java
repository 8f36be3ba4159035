package com.dortefen.android.hybrid;

/**
 * A fragment that may keep its activity from handling a back press.
 */
public interface OnBackPressedListener {
    /**
     * @return false when the fragment handled the back press itself
     */
    boolean isAllowBackPressed();
}
