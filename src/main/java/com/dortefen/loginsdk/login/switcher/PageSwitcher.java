/*
 * Animates a two-half flip of the page container. The container turns from fromDegrees to
 * toDegrees, the listener swaps the content at the midpoint, and the turn continues from the
 * mirrored angle back to 0. The listener hears start, swap and end in that order.
 */
package com.dortefen.loginsdk.login.switcher;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Flips the page container around its vertical axis: half way the listener swaps the page, then
 * the container turns back.
 */
public class PageSwitcher {

    /**
     * Each half takes 150 ms, so a full switch lasts about 300 ms.
     */
    private static final long HALF_DURATION = 150;

    private final ViewGroup container;
    private PageSwitchListener listener;

    public PageSwitcher(ViewGroup container, Activity activity) {
        this.container = container;
    }

    public void setSwitchListener(PageSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * @param direction 0 shows registration, -1 the login page
     */
    public void switchPage(final int direction, float fromDegrees, final float toDegrees) {
        if (listener != null) {
            listener.onSwitchStart();
        }
        // Setting the start angle first makes the turn begin from a known position.
        container.setRotationY(fromDegrees);
        container.animate().rotationY(toDegrees).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Any direction other than 0 swaps to the login page.
                    if (direction == 0) {
                        listener.onSwitchToRegister();
                    } else {
                        listener.onSwitchToLogin();
                    }
                }
                // Jumping to -toDegrees continues the turn in the same direction: for 0 to 90, the
                // second half runs from -90 back to 0, so the new page comes around instead of the
                // turn reversing.
                container.setRotationY(-toDegrees);
                container.animate().rotationY(0).setDuration(HALF_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSwitchEnd();
                        }
                    }
                }).start();
            }
        }).start();
    }
}
