package com.dortefen.newcar.commonlib.widget.stateview;

import android.animation.Animator;
import android.view.View;

/**
 * Supplies animators for StateView. Either method may return null, and the visibility then changes
 * without animation.
 */
public interface AnimatorProvider {

    /**
     * 需要返回一个显示的动画，用于{@link View#setVisibility(int)}为{@link View#VISIBLE}时调用
     *
     * @param view
     * @return
     */
    Animator showAnimation(View view);

    /**
     * 需要返回一个隐藏的动画，用于{@link View#setVisibility(int)}为{@link View#GONE}时调用
     *
     * @param view
     * @return
     */
    Animator hideAnimation(View view);
}
