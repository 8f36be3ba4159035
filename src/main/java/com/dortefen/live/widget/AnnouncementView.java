/*
 * Drives the scrolling announcement banner over a live view. A marquee strip and its background
 * are shown expanded, collapse after a countdown, and leave behind a small label that expands the
 * strip again when tapped. start initialises the banner once and later only updates the text and
 * time; show arms a CountDownTimer whose finish plays the collapse animation. A tap on the marquee
 * or its background collapses the strip at once, and a tap on the label expands it and restarts
 * the marquee. TOTAL_TIME is static, so the value last set by any instance controls every
 * instance's next countdown. onDestroy cancels the marquee, the timer and the three animations.
 */
package com.dortefen.live.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.R;

import java.lang.ref.WeakReference;

public class AnnouncementView implements View.OnClickListener {

    /**
     * Countdown length in milliseconds before the strip collapses. It starts at 30 s and is
     * overwritten by each start call; 0 means show() arms no countdown. INTERVAL is the tick
     * period, and the ticks do nothing.
     */
    private static int TOTAL_TIME = 30 * 1000;
    private static int INTERVAL = 1000;
    private MarqueeTextView mMarqueeTextView;
    private TextView mAnnounmentTextView;
    private TextView mAnnounmentBgTextView;
    private RelativeLayout mRollTextBackground;

    private Animation mAnimationCollapse;
    private Animation mAnimationClickCollapse;
    private Animation mAnimationClickExpand;

    private CountDownTimer mCountDownTimer;

    private boolean mIsInit;

    private RelativeLayout mRollAnnounmentBackground;
    private WeakReference<Activity> activityWeakReference;

    public AnnouncementView(Activity activity, View view) {
        activityWeakReference = new WeakReference<Activity>(activity);
        // The reference was just built from the argument, so this returns early only for a null
        // activity, leaving every view field null.
        if (activityWeakReference.get() == null) {
            return;
        }
        mMarqueeTextView = (MarqueeTextView) view.findViewById(R.id.video_marquee);
        mAnnounmentTextView = (TextView) view.findViewById(R.id.video_announment);
        mAnnounmentBgTextView = (TextView) view.findViewById(R.id.video_announment_background);
        mRollTextBackground = (RelativeLayout) view.findViewById(R.id.video_text_background);
        mRollAnnounmentBackground = (RelativeLayout) view.findViewById(R.id.marquee_background);
        mMarqueeTextView.setOnClickListener(this);
        mAnnounmentTextView.setOnClickListener(this);
        mAnnounmentBgTextView.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        if (mRollAnnounmentBackground != null) {
            mRollAnnounmentBackground.setVisibility(visibility);
        }
    }

    /**
     * 一次进行初始化，后续只进行跑马灯数据更新
     */
    public void start(int time, String announment, boolean isRollingTimeout) {
        // Once the rolling time has run out, the time is forced to 0 so show() starts no
        // countdown; on first use the banner views are also made unclickable.
        if (isRollingTimeout) {
            time = 0;
        }
        // mIsInit is never reset. Only the first call sets the content, starts the marquee and
        // arms the countdown; every later call goes through updateRollingTimeAndText.
        if (!mIsInit) {
            mIsInit = true;
            initTimeAndContent(time, announment, isRollingTimeout);
            startRollingMarquee();
            show();
        } else {
            updateRollingTimeAndText(time, announment);
        }
        LOGGER.d("LiveSurfaceFragment-dev:time=" + time + ",content=" + announment + ",mIsInit = " + mIsInit);
    }

    private void initTimeAndContent(int time, String announment, boolean isRollingTimeout) {
        TOTAL_TIME = time;
        // Puts the banner in its expanded state: the strip and its background are visible, and the
        // small label is gone until a collapse brings it back.
        if (mMarqueeTextView != null && mAnnounmentTextView != null && mAnnounmentBgTextView != null) {
            mRollAnnounmentBackground.setVisibility(View.VISIBLE);
            mMarqueeTextView.setText(announment);
            mMarqueeTextView.setVisibility(View.VISIBLE);
            mAnnounmentBgTextView.setVisibility(View.VISIBLE);
            mAnnounmentTextView.setVisibility(View.GONE);
            // 设置公告是否可以点击
            if (isRollingTimeout) {
                mMarqueeTextView.setClickable(false);
                mAnnounmentTextView.setClickable(false);
                mAnnounmentBgTextView.setClickable(false);
            }
        }
    }

    public void startRollingMarquee() {
        if (mMarqueeTextView != null) {
            mMarqueeTextView.start();
        }
    }

    private void updateRollingTimeAndText(int time, String announment) {
        if (mRollAnnounmentBackground != null) {
            // Empty text hides the whole banner (INVISIBLE keeps its layout space) and leaves the
            // old marquee text in place. The new time below is still applied.
            mRollAnnounmentBackground.setVisibility(TextUtils.isEmpty(announment) ? View.INVISIBLE : View.VISIBLE);
        }
        if (!TextUtils.isEmpty(announment)) {
            mMarqueeTextView.clearAnimation();
            mMarqueeTextView.forceCancel();
            mMarqueeTextView.setText(announment);
            mMarqueeTextView.setVisibility(View.VISIBLE);
            mAnnounmentTextView.setVisibility(View.INVISIBLE);
            mAnnounmentBgTextView.setVisibility(View.VISIBLE);
        }
        // A new countdown starts only if one was created before and the new time is positive; a
        // time of 0 just cancels the running countdown. Example: if the first start had time 0,
        // show() never created a timer, so a later update with 20000 starts none either.
        TOTAL_TIME = time;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            if(time > 0){
                show();
            }
        }
    }

    /**
     * Cancels any earlier timer so at most one countdown runs. When TOTAL_TIME is 0, it returns
     * and leaves that cancelled timer in the field.
     */
    public void show() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (TOTAL_TIME == 0) {
            return;
        }
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // When the countdown ends, the collapse animation runs on the strip background. At
                // its end, the marquee is gone and its background invisible, while the small label
                // is shown right away rather than after the animation.
                mAnimationCollapse = AnimationUtils.loadAnimation(activityWeakReference.get().getBaseContext(),
                        R.anim.video_announment_collapse);
                mAnimationCollapse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mMarqueeTextView != null) {
                            mMarqueeTextView.setVisibility(View.GONE);
                            mMarqueeTextView.clearAnimation();
                        }
                        if (mAnnounmentBgTextView != null) {
                            mAnnounmentBgTextView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mRollTextBackground.startAnimation(mAnimationCollapse);
                if (mAnnounmentTextView != null) {
                    mAnnounmentTextView.setVisibility(View.VISIBLE);
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        // Taps on the marquee or on its background both collapse the strip; a tap on the label
        // expands it.
        int id = view.getId();
        if (id == R.id.video_marquee || id == R.id.video_announment_background) {
            onClickMarquee();
        } else if (id == R.id.video_announment) {
            onClickAnnoucementLeft();
        }

    }

    private void onClickAnnoucementLeft() {
        if (mAnnounmentTextView == null || mMarqueeTextView == null || mAnnounmentBgTextView == null) {
            return;
        }
        // The label hides at once and the strip is shown before the expand animation plays. The
        // marquee starts scrolling only when that animation ends, and no new countdown is armed.
        mAnnounmentTextView.setVisibility(View.GONE);

        mAnimationClickExpand = AnimationUtils.loadAnimation(activityWeakReference.get().getBaseContext(),
                R.anim.video_announment_expand);
        mAnimationClickExpand.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMarqueeTextView.start();
                mRollTextBackground.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMarqueeTextView.setVisibility(View.VISIBLE);
        mAnnounmentBgTextView.setVisibility(View.VISIBLE);
        mRollTextBackground.startAnimation(mAnimationClickExpand);
    }

    private void onClickMarquee() {
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            return;
        }
        if (mAnnounmentTextView == null || mMarqueeTextView == null || mAnnounmentBgTextView == null) {
            return;
        }

        // The label appears and the marquee stops before the collapse plays. The end state matches
        // the timed collapse, except that the background's animation is also cleared.
        mAnnounmentTextView.setVisibility(View.VISIBLE);
        mMarqueeTextView.cancel();
        mAnimationClickCollapse = AnimationUtils.loadAnimation(activityWeakReference.get().getBaseContext(),
                R.anim.video_announment_collapse);
        mAnimationClickCollapse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMarqueeTextView.setVisibility(View.GONE);
                mAnnounmentBgTextView.setVisibility(View.INVISIBLE);
                mRollTextBackground.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRollTextBackground.startAnimation(mAnimationClickCollapse);
    }

    /**
     * Timer and animation fields are set to null after cancelling, so a second onDestroy call
     * finds nothing left to cancel there.
     */
    public void onDestroy() {
        if (mMarqueeTextView != null) {
            mMarqueeTextView.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mAnimationCollapse != null) {
            mAnimationCollapse.cancel();
            mAnimationCollapse = null;
        }
        if (mAnimationClickCollapse != null) {
            mAnimationClickCollapse.cancel();
            mAnimationClickCollapse = null;
        }
        if (mAnimationClickExpand != null) {
            mAnimationClickExpand.cancel();
            mAnimationClickExpand = null;
        }
    }

}
