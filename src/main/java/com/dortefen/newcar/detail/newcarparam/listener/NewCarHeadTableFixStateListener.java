/*
 * Callback that reports, as a boolean, whether the header table is currently fixed.
 */
package com.dortefen.newcar.detail.newcarparam.listener;

public interface NewCarHeadTableFixStateListener {
    void headTableStateChangeListener(boolean isFixed);
}
