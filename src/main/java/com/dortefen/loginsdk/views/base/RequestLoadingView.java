package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A cover over a page while its request runs: Normal (hidden), Loading (spinner and message) or
 * Error (message). It takes the touches while shown.
 */
public class RequestLoadingView extends FrameLayout {

    public enum State {
        Normal, Loading, Error
    }

    public interface OnButClickListener {
        void onLeft(State state, Object data);

        void onRight(State state, Object data);
    }

    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnButClickListener onButClickListener;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#80000000"));
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        content.addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        this.onButClickListener = listener;
    }

    public State getState() {
        return state;
    }

    public void stateToLoading(String message) {
        state = State.Loading;
        progressBar.setVisibility(VISIBLE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void stateToError(String message) {
        state = State.Error;
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void stateToNormal() {
        state = State.Normal;
        setVisibility(GONE);
    }
}
