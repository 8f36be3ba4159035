/*
 * Wraps a CountDownTimer for the wait before a code can be resent, and pushes the remaining whole
 * seconds to the registered UI actions while a view is attached. startCounting replaces any
 * running countdown; detach cancels it and drops the actions.
 */
package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;

import com.dortefen.loginsdk.mvp.UIAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts down the wait before an sms code may be requested again: the page hears the seconds
 * left each second, and 0 at the end.
 */
public class TimerPresenter {

    private final List<UIAction<Integer>> actions = new ArrayList<>();
    private Object view;
    private CountDownTimer timer;

    public void attach(Object view) {
        this.view = view;
    }

    public void detach() {
        this.view = null;
        actions.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void addTimerCountDownAction(UIAction<Integer> action) {
        actions.add(action);
    }

    public void startCounting(long millis) {
        // A restart cancels the old timer, so two countdowns never report at the same time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up so a tick never reports 0 before onFinish: 59400 ms left gives 60,
                // and 400 ms gives 1.
                notifyActions((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // onFinish sends 0 as the end signal.
                notifyActions(0);
            }
        };
        timer.start();
    }

    private void notifyActions(int seconds) {
        if (view == null) {
            return;
        }
        for (UIAction<Integer> action : new ArrayList<>(actions)) {
            action.onUpdateUIElements(seconds);
        }
    }
}
