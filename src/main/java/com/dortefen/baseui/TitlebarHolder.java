package com.dortefen.baseui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The views of the common title bar (layout title_bar): the bar, its title, the back button, the
 * text button on the left and the button on the right.
 */
public class TitlebarHolder {
    public View mTitleView;
    public TextView mTitleTextView;
    public ImageButton mLeftBtn;
    public TextView mLeftTxtBtn;
    public TextView mRightBtn;

    /**
     * The title bar inside the activity's content.
     */
    public TitlebarHolder(Activity activity) {
        this(activity.findViewById(R.id.title_layout));
    }

    /**
     * The title bar that is, or contains, the given view.
     */
    public TitlebarHolder(View titleView) {
        mTitleView = titleView;
        mTitleTextView = (TextView) titleView.findViewById(R.id.title);
        mLeftBtn = (ImageButton) titleView.findViewById(R.id.title_left_btn);
        mLeftTxtBtn = (TextView) titleView.findViewById(R.id.title_left_txt_btn);
        mRightBtn = (TextView) titleView.findViewById(R.id.title_right_btn);
    }
}
