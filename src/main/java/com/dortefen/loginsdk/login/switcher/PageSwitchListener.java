/*
 * Callbacks of PageSwitcher's flip: its start, the page swap at the midpoint, and its end.
 */
package com.dortefen.loginsdk.login.switcher;

public interface PageSwitchListener {
    void onSwitchToRegister();

    void onSwitchToLogin();

    void onSwitchStart();

    void onSwitchEnd();
}
