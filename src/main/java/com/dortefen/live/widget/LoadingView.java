/*
 * Shows a single loading image that spins while the view is visible. Its setVisibility override
 * starts the rotation for VISIBLE and clears it for any other value.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.zenvelor.R;

public class LoadingView extends LinearLayout {

    private RotateAnimation animation;
    private ImageView loadingImg;

    public LoadingView(Context context) {
        // All constructors chain to the three-argument one, so initView always runs.
        this(context,null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {

        loadingImg = new ImageView(context);
        loadingImg.setImageResource(R.drawable.video_live_loading_progress);
        addView(loadingImg);

        // Two full turns about the image centre every 3000 ms at constant speed, repeated without
        // end, which is 240 degrees per second.
        animation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(-1);
        animation.setRepeatCount(Animation.INFINITE);


    }



    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE){
            // The animation only starts here, so a view that is visible from inflation does not
            // spin until setVisibility(VISIBLE) is called.
            loadingImg.startAnimation(animation);

        } else {
            loadingImg.clearAnimation();
        }
    }

}
