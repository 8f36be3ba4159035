/*
 * Pairs an activity with one of four lifecycle codes, CREATE 0 through DESTROY 3, so a listener
 * can tell which transition happened to which activity.
 */
package com.dortefen.newcar.base.event.usedcar;

import android.app.Activity;

public class NewCarActivityLifeCycleEvent {

    public static final int CREATE = 0;
    public static final int RESUME = 1;
    public static final int PAUSE = 2;
    public static final int DESTROY = 3;

    private int state;
    private Activity activity;

    public NewCarActivityLifeCycleEvent(int state, Activity activity) {
        this.state = state;
        this.activity = activity;
    }

    public int getState() {
        return state;
    }

    public Activity getActivity() {
        return activity;
    }
}
