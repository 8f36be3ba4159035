/*
 * Tracks a downward offset, mSpinner, applied as translation to the content and, less its own
 * height, to the header, and a state in mState that the header and multi-purpose listener hear
 * about through setState. Touches pass from onInterceptTouchEvent to onTouchEvent, which turns
 * finger movement into a new offset via moveSpinner; on release onRelease picks a target, and
 * animateSpinner moves there, then enters the end state and calls onRefresh for Refreshing.
 * finishRefresh and finishTwoLevel bring the offset back to 0 and the state to None.
 */
package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.OnMultiPurposeListener;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.OnRefreshListener;
import com.dortefen.newcar.base.widget.smartrefresh.twolevel.TwoLevelHeaderUse;

/**
 * Pull-down refresh layout. Its children are a header (a child implementing RefreshHeader, or one
 * set by setRefreshHeader) and the content (the first other child). When the content is at its
 * top, dragging down moves it by a damped offset and shows the header above it; releasing past
 * the header height refreshes, releasing past the floor height of a TwoLevelHeaderUse opens the
 * second floor, anything less springs back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Finger travel is halved: a 40 px move adds 20 px of offset.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * With the 60 dp header at density 3 (180 px), a drag stops at 450 px unless a
     * TwoLevelHeaderUse raises the cap to the layout height.
     */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 300;

    private RefreshHeader mRefreshHeader;
    private int mHeaderHeight;
    /**
     * Current downward offset in px; 0 means closed.
     */
    private int mSpinner;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    /**
     * With refresh disabled but this on, the content can still be pulled, but release only springs
     * back.
     */
    private boolean mEnableOverScrollDrag = true;
    /**
     * In this mode a drag never reaches ReleaseToRefresh, and onRelease also checks it, so a
     * release never starts a refresh.
     */
    private boolean mEnablePureScrollMode = false;

    private OnRefreshListener mRefreshListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private final int mTouchSlop;
    /**
     * mTouchY is the last y used for incremental movement; mDownY stays at the press for the slop
     * test.
     */
    private float mTouchY;
    private float mDownY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(60f);
    }

    private int dp2px(float dp) {
        // Rounds to nearest: 60 dp at density 2.625 is 157.5, giving 158 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header set through setRefreshHeader before inflation finishes is kept; otherwise the
        // first child implementing RefreshHeader is taken.
        if (mRefreshHeader == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RefreshHeader) {
                    mRefreshHeader = (RefreshHeader) child;
                    break;
                }
            }
        }
        // The header's height may still be 0 here; onLayout places it again once it is measured.
        moveHeader();
    }

    /**
     * The first child that is not the header.
     */
    private View getContentView() {
        // setRefreshHeader inserts the header at index 0, so the content is then the next child;
        // without any header the first child is the content.
        View headerView = mRefreshHeader != null ? mRefreshHeader.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null && mRefreshHeader.getView() != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null && header.getView() != null) {
            View view = header.getView();
            // addView fails for a view that still has a parent, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index 0 draws the header beneath the content.
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        moveHeader();
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        // Only later drags and animations use the new height; the current offset is not moved.
        mHeaderHeight = dp2px(dp);
        return this;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    /**
     * Ends a running refresh: the header shows its finished state, then closes.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        // Ignored unless a refresh is running or its release animation is under way.
        if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
            return this;
        }
        // Cancelling strips the listeners first, so when called during RefreshReleased the pending
        // switch to Refreshing and its onRefresh never happen.
        cancelAnimator();
        setState(RefreshState.RefreshFinish);
        int delay = 0;
        if (mRefreshHeader != null) {
            // The header returns how many ms to show its finished state; negative values become 0.
            delay = Math.max(0, mRefreshHeader.onFinish(this, success));
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderFinish(mRefreshHeader, success);
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this spring-back ends, the RefreshFinish state keeps canPull from starting
                // a drag.
                animateSpinner(0, RefreshState.None);
            }
        }, delay);
        return this;
    }

    /**
     * Closes an open second floor.
     */
    public SmartRefreshLayout finishTwoLevel() {
        if (mState == RefreshState.TwoLevel || mState == RefreshState.TwoLevelReleased) {
            // TwoLevelFinish also keeps canPull from starting a drag until the animation reaches
            // None.
            setState(RefreshState.TwoLevelFinish);
            animateSpinner(0, RefreshState.None);
        }
        return this;
    }

    /**
     * Starts a refresh as if the user had pulled and released.
     */
    public boolean autoRefresh() {
        // Returns false when refresh is disabled or any state other than None is active.
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        // Takes the same path as a released pull: animate to the header height, then Refreshing
        // fires onRefresh.
        animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        return true;
    }

    private boolean canPull() {
        if (!mEnableRefresh && !mEnableOverScrollDrag) {
            return false;
        }
        // States for which RefreshState.isOpening is true, and both finish states, refuse a new
        // drag.
        if (mState.isOpening() || mState == RefreshState.RefreshFinish || mState == RefreshState.TwoLevelFinish) {
            return false;
        }
        View content = getContentView();
        // A pull starts only when the content cannot scroll further up, that is, it is at its top;
        // a missing content view refuses it.
        return content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Only downward travel beyond the touch slop starts a drag; upward moves leave
                // events to the children.
                if (!mIsBeingDragged && dy > mTouchSlop && canPull()) {
                    mIsBeingDragged = true;
                    // mTouchY restarts here so the slop distance itself does not jump the offset.
                    mTouchY = ev.getY();
                    // Catching a spring-back mid-way lets the drag continue from the current
                    // mSpinner.
                    cancelAnimator();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true once dragging takes the rest of the gesture from the child, which
        // receives ACTION_CANCEL.
        return mIsBeingDragged || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mTouchY = ev.getY();
                // Claiming the down when a pull is possible makes later moves arrive here when no
                // child took the touch.
                return canPull() || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                        mIsBeingDragged = true;
                        mTouchY = ev.getY();
                        cancelAnimator();
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }
                float dy = ev.getY() - mTouchY;
                mTouchY = ev.getY();
                int maxDrag = (int) (mHeaderHeight * MAX_DRAG_RATE);
                if (getRefreshHeader() instanceof TwoLevelHeaderUse) {
                    maxDrag = Math.max(maxDrag, getHeight());
                }
                // The offset grows by half the finger delta and is clamped: spinner 100 with a 40
                // px move gives 120; moving up stops at 0 while the drag lasts.
                int spinner = (int) Math.max(0, Math.min(maxDrag, mSpinner + dy * DRAG_RATE));
                moveSpinner(spinner, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onRelease() {
        // The two-level case is checked first; if openTwoLevel returns false, the layout closes
        // instead.
        if (mState == RefreshState.ReleaseToTwoLevel && mRefreshHeader instanceof TwoLevelHeaderUse) {
            setState(RefreshState.TwoLevelReleased);
            if (((TwoLevelHeaderUse) mRefreshHeader).openTwoLevel(this)) {
                animateSpinner(getHeight(), RefreshState.TwoLevel);
            } else {
                animateSpinner(0, RefreshState.None);
            }
        } else if (mState == RefreshState.ReleaseToRefresh && mEnableRefresh && !mEnablePureScrollMode) {
            setState(RefreshState.RefreshReleased);
            animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        } else {
            // Only states for which RefreshState.isDragging is true report PullDownCanceled before
            // the spring-back.
            if (mState.isDragging()) {
                setState(RefreshState.PullDownCanceled);
            }
            animateSpinner(0, RefreshState.None);
        }
    }

    /**
     * Moves the content and header to the given offset and, while dragging, updates the state.
     */
    private void moveSpinner(int spinner, boolean isDragging) {
        // mSpinner is set first because moveHeader reads it.
        mSpinner = spinner;
        moveHeader();
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        int maxDrag = (int) (mHeaderHeight * MAX_DRAG_RATE);
        // Offset as a share of the header height: 90 px of a 180 px header is 0.5; a zero height
        // gives 0 instead of dividing by zero.
        float percent = mHeaderHeight == 0 ? 0f : spinner * 1f / mHeaderHeight;
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(isDragging, percent, spinner, mHeaderHeight, maxDrag);
            if (mMultiPurposeListener != null) {
                mMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, percent, spinner, mHeaderHeight, maxDrag);
            }
        }
        // States change only for finger-driven moves above 0; animations just move the views and
        // report progress, their states being set before and after.
        if (isDragging && spinner > 0) {
            // Two-level wins over refresh: with a floor rate of 2 and a 180 px header, 360 px or
            // more means ReleaseToTwoLevel, 180 to 359 ReleaseToRefresh, less PullDownToRefresh.
            if (mRefreshHeader instanceof TwoLevelHeaderUse && mEnableRefresh
                    && ((TwoLevelHeaderUse) mRefreshHeader).isEnableTwoLevel()
                    && spinner >= mHeaderHeight * ((TwoLevelHeaderUse) mRefreshHeader).getFloorRate()) {
                setState(RefreshState.ReleaseToTwoLevel);
            } else if (spinner >= mHeaderHeight && mEnableRefresh && !mEnablePureScrollMode) {
                setState(RefreshState.ReleaseToRefresh);
            } else {
                setState(RefreshState.PullDownToRefresh);
            }
        }
    }

    private void moveHeader() {
        if (mRefreshHeader != null && mRefreshHeader.getView() != null) {
            View headerView = mRefreshHeader.getView();
            // At offset 0 the header sits just above the top edge; it moves down with the content
            // as the offset grows.
            headerView.setTranslationY(mSpinner - headerView.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Repeated after each layout so a header whose height changed is placed again.
        moveHeader();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            // Listeners go before cancel, since cancel would otherwise call onAnimationEnd and
            // apply the old end state.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Animates the offset to the target, then enters the end state.
     */
    private void animateSpinner(int target, final RefreshState endState) {
        cancelAnimator();
        // Starts from the current offset, so an interrupted motion continues without a jump.
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((int) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so a later cancelAnimator does not act on a finished animator.
                mAnimator = null;
                setState(endState);
                if (endState == RefreshState.Refreshing) {
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(SmartRefreshLayout.this);
                    }
                    if (mMultiPurposeListener != null) {
                        mMultiPurposeListener.onRefresh(SmartRefreshLayout.this);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        // Repeated states are dropped, so header and listener hear each change once; the header is
        // told before the listener.
        if (mState == state) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners are removed too, so a detached layout neither enters a pending end state
        // nor calls onRefresh.
        cancelAnimator();
    }
}
