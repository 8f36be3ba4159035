/*
 * Cycles a set of bubble messages above the series bottom bar, each fading in, holding, then
 * rising and fading out before the next one appears. setData fills a circular list, play shows its
 * next item and starts one animation pass, and the end listener calls play again so passes chain
 * until cancelled. When attached to a lifecycle, resume restarts the pass and pause cancels it.
 * Tapping the text routes to the current item's action.
 */
package com.dortefen.newcar.seriesdetail.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleItemBean;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.List;

/**
 * Description: 主要用于处理展示车系底部气泡讯配效果
 */
public class BottomBubbleText extends AppCompatTextView implements LifecycleObserver {
    private final String TAG = BottomBubbleText.class.getSimpleName();
    private CircleLinkedList<SeriesBubbleItemBean> list = new CircleLinkedList<>();
    private Context mContext;


    public BottomBubbleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBubbleText(Context context, Lifecycle lifecycle) {
        super(context);
        mContext = context;
        initViews();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    public void setLifeCycle(Lifecycle lifeCycle) {
        if (lifeCycle != null) {
            lifeCycle.addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resumePlay() {
        // Restarts a pass with the current text, without advancing to the next item.
        startAnim();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void stopPlay() {
        stopAnim();
    }

    /**
     * 设置数据
     */
    public void setData(List<SeriesBubbleItemBean> data) {
        // Replaced only when it already holds items; an empty list is reused and filled in place.
        if (!list.isEmpty()) {
            list = new CircleLinkedList<>();
        }
        for (SeriesBubbleItemBean item : data) {
            list.add(item);
        }
    }

    private boolean listNotEmpty() {
        return list != null && list.size > 0;
    }


    private final int HOLD_TIME = 800;
    private final int UP_TIME = 1200;
    /**
     * One pass is 800 ms fading alpha from 0.1 to 1 in place, then 1200 ms moving up 120 pixels
     * while fading to 0, so each message takes 2 seconds.
     */
    final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Set on cancel so the end callback, which cancel also fires, does not start another pass.
     */
    private boolean isCanceled = false;

    private void initViews() {
        // A translationY from 0 to 0 keeps the view in place, resetting any offset left by the
        // previous rise.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationY", 0f, 0f).setDuration(HOLD_TIME);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "alpha", 0.1f, 1f).setDuration(HOLD_TIME);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(this, "translationY", 0f, -120).setDuration(UP_TIME);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(UP_TIME);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1).with(animator2);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator4).with(animator5);

        animatorSet.play(animatorSet1).before(animatorSet2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isCanceled) {
                    play();
                }

            }
        });
    }

    /**
     * 展示下一条讯配
     */
    public void play() {
        setNextView();
        startAnim();
    }

    private void setNextView() {
        setVisibility(VISIBLE);
        // A null item leaves the previous text and click target in place, but the pass still runs.
        final SeriesBubbleItemBean itemBean = list.getNext();
        if (itemBean != null) {
            setText(itemBean.getText());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WBRouter.navigation(v.getContext(), itemBean.getAction());
                }
            });
        }
    }

    private void startAnim() {
        // Cleared before each start so a later natural end continues the loop.
        isCanceled = false;
        animatorSet.start();
    }

    public void stopAnim() {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }

    }

}
