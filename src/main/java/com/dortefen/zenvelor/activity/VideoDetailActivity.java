/*
 * A video detail screen with a video fragment on top and a recommendation list below, both built
 * from the launching intent's extras. Tapping a recommendation reaches onClick through
 * IClickCallback, which rebinds the video fragment to that item. The video container is sized to
 * 0.56 of the screen width in portrait and fills the screen in landscape, and back in fullscreen
 * returns to portrait. The intent extras are saved and put back across recreation, and destruction
 * writes an action log.
 */
package com.dortefen.zenvelor.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.fragment.IClickCallback;
import com.dortefen.zenvelor.fragment.RecommendFragment;
import com.dortefen.zenvelor.fragment.VideoFragment;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ScreenUtils;
import com.dortefen.zenvelor.utils.VideoLogs;

/**
 * 视频详情
 */
public class VideoDetailActivity extends FragmentActivity implements IClickCallback{

    private FrameLayout mVideoContainer;
    private int mVideoHeight = 0;
    private VideoFragment mVideoFragment;

    private static final String TAG = VideoLogs.richTag(VideoDetailActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // For example, a 1080 px wide screen gives (int) 604.8 = 604 px, close to a 16:9 frame.
        mVideoHeight = (int) (ScreenUtils.getScreenWidth(this) * 0.56);
        initViews();
        initFragments(savedInstanceState);
    }

    private void initFragments(Bundle savedInstanceState) {
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, so only the video fragment reference is looked up again by its container
        // id.
        if (savedInstanceState == null) {
            mVideoFragment = VideoFragment.createFragment(getIntent().getExtras());
            RecommendFragment recommendFragment = RecommendFragment.createFragment(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_container, mVideoFragment)
                    .add(R.id.fl_recommend_container, recommendFragment)
                    .commitAllowingStateLoss();
        } else {
            mVideoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_video_container);
        }
    }

    private void initViews() {
        mVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        // Needs mVideoContainer assigned and mVideoHeight already computed in onCreate, or the
        // container would get height 0.
        portraitMode();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isFullScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        if (isFullScreen) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    private void portraitMode() {
        ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = mVideoHeight;
        mVideoContainer.setLayoutParams(layoutParams);
    }

    private void landscapeMode() {
        ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        if (ScreenUtils.isFullScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(VideoBean.HeadvideoBean headvideoBean) {
        if (mVideoFragment != null && headvideoBean != null) {
            mVideoFragment.bindVideoBean(headvideoBean);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extras are saved under the class tag so that onRestoreInstanceState can put them
        // back into the intent.
        outState.putBundle(TAG, getIntent().getExtras());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Later reads of getIntent().getExtras() then see the original launch values again.
        getIntent().putExtras(savedInstanceState.getBundle(TAG));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the back action log each time onDestroy runs.
        ActionLogUtils.writeActionLogNC(this, "infodetail", "icon_fanhui");
    }
}
