/*
 * Wraps each page layout given by resource id inside the titlebar_activity frame. It keeps a
 * TitlebarHolder over the frame's views. onCreate may ask for a window with no system title.
 * setContentView builds the bar. onTitleChanged keeps its text in step with the activity title.
 * onClick sends the left button to backEvent.
 */
package com.dortefen.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortefen.baseui.R;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.spring.BaseUITitleBarActivitySpringDefaultImpl;
import com.dortefen.spring.IBaseUITitleBarActivitySpring;
import com.dortefen.spring.SpringProvider;

/**
 * A BaseActivity with the common title bar above its content: the title follows setTitle and the
 * back button leaves the page through backEvent.
 */
public class TitlebarActivity extends BaseActivity implements View.OnClickListener {
    private TitlebarHolder mTitlebarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to the default implementation when no other is provided. A null result still
        // asks for no title.
        IBaseUITitleBarActivitySpring spring = SpringProvider.getInstance().create(
                IBaseUITitleBarActivitySpring.class, BaseUITitleBarActivitySpringDefaultImpl.class);
        if (spring == null || spring.isNeedRequestNoTitleWindowFeature()) {
            // Runs before super.onCreate, because a window feature has to be requested before any
            // content is set.
            supportRequestNoTitle();
        }
        super.onCreate(savedInstanceState);
    }

    private void supportRequestNoTitle() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            // A failed request is printed and the activity goes on with its window as is.
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, because it becomes the activity's whole content.
        View root = getLayoutInflater().inflate(R.layout.titlebar_activity, null);
        // Attaches the page layout inside the frame's content container, so the bar sits above it.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.titlebar_activity_content), true);
        super.setContentView(root);
        // Built after super.setContentView, once the frame's views are part of the activity.
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);
        // Shows the title set before this call.
        mTitlebarHolder.mTitleTextView.setText(getTitle());
    }

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null until setContentView(int) has run, so a title change before that only updates the
        // activity.
        if (mTitlebarHolder != null) {
            mTitlebarHolder.mTitleTextView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button reacts.
        if (mTitlebarHolder != null && v == mTitlebarHolder.mLeftBtn) {
            backEvent();
        }
    }
}
