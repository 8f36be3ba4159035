package com.dortefen.loginsdk.external;

public interface OnBackListener {
    /**
     * @return true when the back press was handled
     */
    boolean onBack();
}
