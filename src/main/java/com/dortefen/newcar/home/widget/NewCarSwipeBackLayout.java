/*
 * Hosts exactly one child and lets the user drag it vertically with a ViewDragHelper, finishing
 * the hosting Activity when the child settles one full layout height away. onInterceptTouchEvent
 * takes a gesture from the child only when the helper agrees, the move is mostly vertical and one
 * finger is down. onTouchEvent then feeds events to the helper, whose callback clamps the child's
 * top, reports progress and release targets to a SwipeBackListener, and settles the child back to
 * zero or out to plus or minus the height. computeScroll advances that settle frame by frame.
 * Dragging in a direction is allowed only while the scroll child found by ensureTarget can no
 * longer scroll that way.
 */
package com.dortefen.newcar.home.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.log.LOGGER;

/**
 * 封装上下拖动
 */

public class NewCarSwipeBackLayout extends ViewGroup {
    /**
     * Fraction of the height a drag must reach for release to carry the child out; for a
     * 2000px-high layout the anchor is 2000 * 0.16 = 320px.
     */
    private static final float BACK_FACTOR = 0.16f;
    private static final String TAG = "SwipeBackLayout";
    private final ViewDragHelper viewDragHelper;

    private View target;

    /**
     * Set to the layout height in onSizeChanged; it is both the helper's vertical range and the
     * exact offset at which the Activity finishes.
     */
    private int verticalDragRange = 0;
    /**
     * Previous state seen by onViewDragStateChanged, kept so that a change from dragging or
     * settling to idle can be detected.
     */
    private int draggingState = ViewDragHelper.STATE_IDLE;
    /**
     * Absolute value of the child's current top, updated on every position change, so upward and
     * downward drags compare the same way.
     */
    private int draggingOffset;

    private SwipeBackListener swipeBackListener;

    /**
     * Zero until the first size change; after that the first positive value is kept, so later
     * resizes do not move the anchor.
     */
    private float verticalFinishAnchor = 0;
    /**
     * View whose vertical scrollability decides whether a drag may start; resolved lazily by
     * ensureTarget.
     */
    private View scrollChild;
    /**
     * True when the child last moved below its rest position; it chooses the exit direction when
     * the release velocity is zero.
     */
    private boolean isDown;
    /**
     * Filled by the touch listener in chkDragable with raw screen coordinates and the absolute
     * deltas between consecutive move events.
     */
    float lastY = 0, newY = 0, offsetY = 0;

    float lastX = 0, newX = 0, offsetX = 0;

    /**
     * Previous event position in this view's coordinates, compared in onInterceptTouchEvent to
     * tell vertical moves from horizontal ones.
     */
    int mLastXIntercept = 0;

    int mLastYIntercept = 0;

    public void setOnSwipeBackListener(SwipeBackListener swipeBackListener){
        this.swipeBackListener = swipeBackListener;
    }

    public NewCarSwipeBackLayout(Context context) {
        this(context, null);
    }

    public NewCarSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
        chkDragable();
    }

    private void chkDragable() {

        // The listener only records positions and returns false, so it never consumes an event.
        setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LOGGER.d(TAG, "onTouch()  ACTION_DOWN");
                            lastY = event.getRawY();
                            lastX = event.getRawX();
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            LOGGER.d(TAG, "onTouch()  ACTION_MOVE");
                            newY = event.getRawY();
                            newX = event.getRawX();
                            offsetY = Math.abs(newY - lastY);
                            lastY = newY;
                            offsetX = Math.abs(newX - lastX);
                            lastX = newX;
                        }

                        return false;
                    }
                });
    }

    /**
     * Resolves the single child once and caches it, then picks the scroll child from it; a child
     * that is not a ViewGroup is itself used as the scroll child.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 1) {
                throw new IllegalStateException("SwipeBackLayout must contains only one direct child");
            }
            target = getChildAt(0);
            if (scrollChild == null && target != null) {
                if (target instanceof ViewGroup) {
                    findScrollView((ViewGroup) target);
                } else {
                    scrollChild = target;
                }
            }
        }
    }

    /**
     * Checks only the direct children of the group and takes the first list, ScrollView, ViewPager
     * or WebView; deeper ones are not found, and if none matches, the group itself stays as the
     * scroll child.
     */
    private void findScrollView(ViewGroup viewTag) {
        scrollChild = viewTag;
        if (viewTag.getChildCount() <= 0) {
            return;
        }
        int count = viewTag.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewTag.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView || child instanceof ViewPager || child instanceof WebView) {
                scrollChild = child;
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (getChildCount() == 0) {
            return;
        }

        View childView = getChildAt(0);

        // The child fills the padded area exactly, matching the EXACTLY specs given to it in
        // onMeasure.
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() > 1) {
            throw new IllegalStateException("SwipeBackLayout must contains only one direct child.");
        }

        if (getChildCount() > 0) {
            // The child is forced to this layout's measured size minus padding, whatever its own
            // layout params ask for.
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

            View child = getChildAt(0);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        verticalDragRange = h;
        // Example: h = 2000 with no anchor yet gives 320; a later change to h = 1000 keeps 320,
        // because the anchor is already positive.
        verticalFinishAnchor = (verticalFinishAnchor > 0) ? verticalFinishAnchor : verticalDragRange * BACK_FACTOR;
    }

    private int getDragRange() {
        return verticalDragRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        ensureTarget();

        boolean captureCallback;
        // When the layout is disabled, cancel clears any capture in progress so a later gesture
        // starts fresh.
        if (isEnabled()) {
            captureCallback = viewDragHelper.shouldInterceptTouchEvent(ev);
        } else {
            viewDragHelper.cancel();
            captureCallback = false;
        }

        // If the helper declines, this falls back to the ViewGroup default.
        if (!captureCallback) {
            captureCallback = super.onInterceptTouchEvent(ev);
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intercepted = false;

        // Only move events can be intercepted, and equal deltas count as vertical, so dx = 3 and
        // dy = -3 passes. The position is stored on every event, so the first move is compared
        // with the down point.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaX = x - mLastXIntercept;
            int deltaY = y - mLastYIntercept;
            if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                intercepted = true;
            }
        }
        mLastXIntercept = x;
        mLastYIntercept = y;

        // The helper, the direction test and a single pointer must all agree; a second finger
        // makes the child keep the event.
        boolean result = captureCallback && intercepted;
        result = result && ev.getPointerCount() == 1;
        LOGGER.d(TAG, "onInterceptTouchEvent()  result = " + result);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        LOGGER.d(TAG, "onTouchEvent()");
        try {
            // Errors from the helper are logged and ignored, and returning true keeps the rest of
            // the gesture coming to this view.
            viewDragHelper.processTouchEvent(e);
        } catch (Exception ex) {
            LOGGER.d(TAG, "onTouchEvent() error");
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle started in smoothScrollToY; invalidation is posted
        // again until it reports that no more motion is left.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean canChildScrollUp() {
        // Direction -1 asks about scrolling toward the top and 1 toward the bottom;
        // clampViewPositionVertical allows a drag only in a direction the scroll child cannot
        // scroll.
        return ViewCompat.canScrollVertically(scrollChild, -1);
    }

    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(scrollChild, 1);
    }

    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            LOGGER.d(TAG, "tryCaptureView()");
            // Only the cached single child can be captured.
            return child == target;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive horizontal range makes the helper count sideways movement when it checks
            // touch slop, so a horizontal move can also start a capture.
            return 1;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            LOGGER.d(TAG, "getViewVerticalDragRange() verticalDragRange = " + verticalDragRange);
            return verticalDragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Example with range 2000 and top padding 0: the content is at its top and top = 500
            // gives 500, top = 2500 gives 2000, and top = -300 gives 0 because only the downward
            // drag is allowed. If the content can scroll that way, the result is 0, which keeps
            // the child at rest.
            int result = 0;
            if (!canChildScrollUp() && top > 0) {
                result = Math.min(Math.max(top, getPaddingTop()), verticalDragRange);
            } else if (!canChildScrollDown() && top < 0) {
                result = Math.min(Math.max(top, -verticalDragRange), getPaddingTop());
            }

            return result;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Each horizontal clamp reports the left position to the listener with finish false;
            // the default clamp returns 0, so the child never moves sideways.
            swipeBackListener.onViewRelease(left, false);
            return super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            LOGGER.d(TAG, "onViewDragStateChanged()");
            // Repeated reports of the same state are ignored, so the finish check runs once per
            // transition.
            if (state == draggingState) {
                return;
            }

            // Finishes only when a drag or settle turns idle with the child exactly one full range
            // away.
            if ((draggingState == ViewDragHelper.STATE_DRAGGING || draggingState == ViewDragHelper.STATE_SETTLING) && state == ViewDragHelper.STATE_IDLE) {
                // The child triggers this only when it settles at exactly plus or minus the range,
                // as smoothScrollToY does when the drag passed the anchor.
                if (draggingOffset == getDragRange()) {
                    LOGGER.d(TAG, "onViewDragStateChanged()  finish()");
                    finish();
                    if (null != swipeBackListener) {
                        swipeBackListener.onFinish();
                    }
                }
            }

            draggingState = state;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example: top = -500 with range 2000 gives an offset of 500 and a factor of 0.25, and
            // isDown is false; the factor is capped at 1.
            draggingOffset = Math.abs(top);
            isDown = (top > 0);
            LOGGER.d(TAG, "onViewPositionChanged()");
            float offsetFactor = (float) draggingOffset / getDragRange();
            if (offsetFactor >= 1) {
                offsetFactor = 1;
            }

            if (swipeBackListener != null) {
                swipeBackListener.onViewPositionChanged(offsetFactor);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            // A child at rest needs no settle, and a child already a full range away lets the idle
            // transition finish the Activity.
            if (draggingOffset == 0) {
                return;
            }

            if (draggingOffset == getDragRange()) {
                return;
            }

            int finalTop;
            int tempTop = 0;
            // Example with anchor 320: an offset of 400 sends the child out to plus or minus the
            // range, and an offset of 200 leaves tempTop at 0, so it returns to rest.
            boolean isBack = draggingOffset >= verticalFinishAnchor;
            LOGGER.d(TAG, "onViewReleased()  isBack = " + isBack);

            if (isBack) {
                // A downward fling (positive yvel) exits downward and an upward fling exits
                // upward; with no velocity, the side the child is on decides.
                if (yvel > 0) {
                    tempTop = verticalDragRange;
                } else if (yvel < 0) {
                    tempTop = -verticalDragRange;
                } else {
                    if (isDown) {
                        tempTop = verticalDragRange;
                    } else {
                        tempTop = -verticalDragRange;
                    }
                }
            }

            finalTop = tempTop;
            LOGGER.d(TAG, "onViewReleased() finalTop = " + finalTop + ",isDown = " + isDown + ",isBack = " + isBack);
            smoothScrollToY(finalTop);
        }
    }

    private void finish() {
        // The context must be an Activity; the exit uses the platform fade_out with no enter
        // animation.
        Activity activity = (Activity) getContext();
        activity.finish();
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void smoothScrollToY(int finalTop) {
        // The listener gets the target top with finish true before the settle starts;
        // settleCapturedViewAt returns true when motion remains, and computeScroll then keeps it
        // going.
        swipeBackListener.onViewRelease(finalTop, true);
        if (viewDragHelper.settleCapturedViewAt(0, finalTop)) {
            LOGGER.d(TAG, "ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this)");
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    public interface SwipeBackListener {
        void onViewPositionChanged(float mScrollPercent);

        void onFinish();

        void onViewRelease(int left, boolean finish);
    }
}
