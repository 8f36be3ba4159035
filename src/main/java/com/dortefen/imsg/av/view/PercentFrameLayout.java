/*
 * Places its children in a box given as percentages of its own size: onMeasure limits each child
 * to the box, and onLayout centers each child inside it. When dragging is enabled, touches on the
 * first child shift the box, and releasing after a real drag snaps it to the left or right side
 * and keeps it vertically on screen.
 */
package com.dortefen.imsg.av.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description 采用百分比来指定大小和位置的FrameLayout
 */
public class PercentFrameLayout extends ViewGroup{

    /**
     * Box left and top as percentages of this view's width and height; the size percentages
     * default to 100, so by default the box fills the view.
     */
    private float xPercent = 0.0f; //占视频画布的百分比
    private float yPercent = 0.0f;
    private float widthPercent = 100.0f;
    private float heightPercent = 100.0f;

    private boolean draggable;

    public PercentFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Drag threshold: 3 dp converted to pixels by screen density.
        mTouchGap = dipToPixel(3, context);
    }

    public int dipToPixel(float dipValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, truncated to 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Only stores the values; this method does not request a new layout, so they show on the next
     * layout pass.
     */
    public void setPosition(float x, float y, float width, float height) {
        xPercent = x;
        yPercent = y;
        widthPercent = width;
        heightPercent = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the parent's size for AT_MOST and EXACTLY specs and
        // Integer.MAX_VALUE for UNSPECIFIED; the result is then set as this view's size.
        int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        int childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec((int)(width * widthPercent/100.0f),
                        MeasureSpec.AT_MOST);
        int childHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec((int)(height * heightPercent/100.0f),
                        MeasureSpec.AT_MOST);

        for(int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        float childWidth = width * widthPercent / 100.0f;
        final int height = b - t;
        float childHeight = height * heightPercent / 100.0f;
        // l and t are this view's position in its parent. Example: l = 0, width 1000, xPercent 72,
        // widthPercent 25 gives a box from 720 to 970, and a 200 px child starts at 720 + (250 -
        // 200) / 2 = 745.
        float childLeft = l + width * xPercent/100.0f;
        float childTop = t + height * yPercent/100.0f;

        for(int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            int startX = (int)(childLeft + (childWidth - childW)/2.0f);
            int startY = (int)(childTop + (childHeight - childH)/2.0f);
            child.layout(startX, startY, startX + childW, startY + childH);
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    private int mTouchGap;
    float lastX;
    float lastY;
    private boolean hasDragged;
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only the first child present after inflation gets the drag listener.
        View view = getChildAt(0);
        if (view != null) {
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!draggable) {
                        return false;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getX();
                            lastY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // lastX and lastY are set only on down, so each move adds the distance
                            // from the down point, in the child's coordinates, as a percentage of
                            // this view, e.g. 54 px on a 1080 px wide view adds 5 to xPercent; a
                            // down at exactly x or y 0 blocks moving.
                            if (lastX != 0 && lastY != 0) {
                                float moveX = event.getX() - lastX;
                                float moveY = event.getY() - lastY;

                                xPercent += moveX / getWidth() * 100.0f;
                                yPercent += moveY / getHeight() * 100.0f;

                                requestLayout();

                                // The squared distance is compared with the pixel gap, e.g. a 4 px
                                // move gives 16, past a gap of 8; returning false still passes the
                                // event on to the child.
                                if (moveX * moveX + moveY * moveY > mTouchGap) {
                                    hasDragged = true;
                                    return false;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Snaps to xPercent 72 or 3 by which side of the middle the box is on;
                            // returning true consumes the release so the child does not handle it
                            // as a click.
                            if (hasDragged) {
                                if (xPercent > 50) {
                                    xPercent = 72;
                                } else {
                                    xPercent = 3;
                                }
                                //限制一下位置，防止留在屏幕外面不好操作
                                if (yPercent > 72) {
                                    yPercent = 72;
                                }
                                if (yPercent < 3) {
                                    yPercent = 3;
                                }
                                requestLayout();
                                hasDragged = false;
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
