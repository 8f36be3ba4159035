/*
 * Shows an in-app message banner that slides down from above the view, stays for a timed period,
 * then slides back up. The user can tap the banner or drag it up to hide it early.
 * showNotification animates the inflated child's top margin from minus its height to mMarginTop,
 * and the start of that animation schedules mDismissRunnable, which runs dismissNotification to
 * animate the child back and set the view GONE. A ViewDragHelper callback pauses that countdown
 * while the banner is dragged, then resumes it or hides the view once the drag settles; the
 * isAnimation flag refuses drags while a slide runs. setStyle swaps the inflated layout and
 * adjusts margins for full-screen or non-full-screen hosts, and setupMessagePush fills the avatar
 * and texts.
 */
package com.dortefen.imsg.chatbase.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;

public class IMMessageNotificationView extends FrameLayout {

    // 动画间隔
    private static final int NOTIFICATION_ANIM_INTERVAL = 1000;
    // 通知栏显示间隔
    private static int NOTIFICATION_DISPLAY_INTERVAL = 4000;

    // 上拉隐藏触发和松手阈值
    private static final int RANGE_SLIDE_OUT_RATIO = 3;

    /**
     * The only child, inflated for mCurrentStyle; slide animations move it through its topMargin,
     * and drags move it through ViewDragHelper.
     */
    private View mFloatingView;
    private WubaDraweeView mHeadImg;
    private TextView mNicknameTv;
    private TextView mTimeTv;
    private TextView mContentTv;

    private ViewDragHelper mViewDragHelper;

    /**
     * Time and position of the last ACTION_DOWN, read on ACTION_UP to tell a tap from a drag.
     */
    private long mDownTime;
    private PointF mDownPoint;
    private int mTouchSlop;

    // 顶部间隙
    private int mMarginTop;
    // 通知栏高度
    private int mNotificationHeight;

    // 动画标志位
    private boolean isAnimation;

    // 当前消失动画
    private ValueAnimator mDismissAnimator;

    // 展示开始和剩余时间
    private long mStartDisplayTime;
    /**
     * Milliseconds left before auto-dismiss, counted from mStartDisplayTime; reduced by the
     * elapsed time when a drag starts, and set to 0 when the banner is pushed away.
     */
    private long mRemainDisplayTime;

    // 通知样式
    private String mCurrentStyle = "NONE";
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler mHandler = new Handler();

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending dismiss before it is
     * rescheduled.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissNotification();
        }
    };


    public IMMessageNotificationView(Context context) {
        super(context);

        init(context);
    }


    public IMMessageNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public IMMessageNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Derives the resting offset from the inflated layout params. Example: a layout top margin of
     * 80 px and a 24 px status bar give mMarginTop 56; when the context is not an Activity, the
     * status bar counts as 0. mNotificationHeight is the declared layout height, used as the
     * distance above the top where the banner starts and ends.
     */
    private void init(Context context) {

        mFloatingView = LayoutInflater.from(context).inflate(getLayoutId(mCurrentStyle), this, false);
        addView(mFloatingView);
        initView(mFloatingView);

        mViewDragHelper = ViewDragHelper.create(this, new DragCallback());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        int statusBarHeight = 0;
        if (context instanceof Activity) {
            statusBarHeight = DeviceInfoUtils.getStatusBarHeight((Activity) context);
        }

        LayoutParams params = (LayoutParams) mFloatingView.getLayoutParams();
        mMarginTop = params.topMargin - statusBarHeight;
        mNotificationHeight = params.height;
    }

    /**
     * Parent's top on screen when setStyle last rebuilt the view; -1 before the first rebuild.
     */
    private int lastTopToScreen = -1;

    /**
     * Requires the view to be attached to a ViewGroup parent with FrameLayout layout params, since
     * both are cast. Rebuilds only when the style string or the parent's on-screen top has
     * changed; a parent top above 0 means the content area starts below the status bar.
     */
    public void setStyle(String serverStyle) {
        IMLogs.log("serverStyle:" + serverStyle + " currentStyle：" + mCurrentStyle);

        ViewGroup contentView = (ViewGroup) (getParent());
        Rect r = new Rect();
        contentView.getGlobalVisibleRect(r);
        LOGGER.d("contentView", "距离屏幕顶部：" + r.top);

        if (TextUtils.equals(mCurrentStyle, serverStyle) && r.top == lastTopToScreen) {
            return;
        }

        mCurrentStyle = serverStyle;
        lastTopToScreen = r.top;

        // Removes the old child before init inflates the layout for the new style, so the view
        // keeps exactly one child.
        removeAllViews();
        init(getContext());

        // 适配全屏和非全屏状态的activity
        if (r.top > 0) {
            compatNotFullActivity();
        } else {
            compatFullActivity();
        }

    }

    // 适配全屏的一些差异
    private void compatFullActivity() {
        int statusHeight = ScreenUtils.getStatusBarHeight(getContext());
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // styleA sits at the very top, with top padding equal to the status bar so its content
        // clears it; other styles sit just under the status bar, 2 dp higher.
        if (TextUtils.equals(mCurrentStyle, "styleA")) {
            lp.topMargin = 0;
            mFloatingView.setPadding(0, statusHeight, 0, 0);
        } else {
            lp.topMargin = statusHeight - ScreenUtils.dip2px(getContext(), 2.0F);
            setPadding(0, 0, 0, 0);
        }
        setLayoutParams(lp);
    }

    // 适配非全屏的一些差异
    private void compatNotFullActivity() {
        int statusHeight = ScreenUtils.getStatusBarHeight(getContext());
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (TextUtils.equals(mCurrentStyle, "styleA")) {
            // Pulls the view up by the status bar height so styleA still covers the status bar
            // when the content starts below it; other styles move up by only 1 dp.
            lp.topMargin = -statusHeight;
            mFloatingView.setPadding(0, statusHeight, 0, 0);
        } else {
            lp.topMargin = -ScreenUtils.dip2px(getContext(), 1.0F);
            setPadding(0, 0, 0, 0);
        }
        setLayoutParams(lp);
    }

    /**
     * The interval is static, so a new time applies to every instance and to each countdown
     * started afterwards; a countdown already posted keeps its delay.
     */
    public void setShowTime(int time) {
        // 修改显示时间:
        NOTIFICATION_DISPLAY_INTERVAL = time;
        IMLogs.log("动画时间：" + time);
    }

    /**
     * Any style other than "styleA", including the initial "NONE" and null, uses layout B.
     */
    private int getLayoutId(String style) {
        if (TextUtils.equals(style, "styleA")) {
            return R.layout.im_message_notification_view_a;
        } else {
            return R.layout.im_message_notification_view_b;
        }
    }

    private void initView(View view) {
        mHeadImg = view.findViewById(R.id.head_img);
        mNicknameTv = view.findViewById(R.id.nickname_tv);
        mTimeTv = view.findViewById(R.id.time_tv);
        mContentTv = view.findViewById(R.id.content_tv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ViewDragHelper decide when a gesture over the child becomes a drag to take from
        // child views.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only if the pointer stayed within touch slop on both axes and was released
        // before the long-press timeout.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = System.currentTimeMillis();
            mDownPoint = new PointF(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distanceX = Math.abs(event.getX() - mDownPoint.x);
            float distanceY = Math.abs(event.getY() - mDownPoint.y);
            if (distanceX < mTouchSlop && distanceY < mTouchSlop &&
                    System.currentTimeMillis() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                performClick();
            }
        }

        mViewDragHelper.processTouchEvent(event);
        // Returns true for every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased one frame at a time until the child
        // reaches its target.
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * A null payload is ignored. The avatar comes from the headImg URL when it is non-empty, with
     * the default drawable as fallback; otherwise from headRes when positive; otherwise from the
     * default drawable. The title fills the nickname text and the hint fills the content text.
     */
    public void setupMessagePush(BangBangNotifierUtils.APS aps) {
        if (aps == null) {
            return;
        }

        // 提供服务端传url查找的连接，或者resId的时候，需要优先从服务端获取
        // 若都没有，则使用默认的res头像
        if (!TextUtils.isEmpty(aps.headImg)) {
            mHeadImg.setImageWithDefaultId(UriUtil.parseUri(aps.headImg),
                    R.drawable.im_user_default_head, 1);
        } else if (aps.headRes > 0) {
            mHeadImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(aps.headRes), 1);
        } else {
            mHeadImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.im_user_default_head), 1);
        }
        mNicknameTv.setText(aps.title);
        mContentTv.setText(aps.hint);
    }

    // 展示->x时间停留->消失
    // 新消息会重新从0开启展示时间
    // 手动上滑以后: 不产生闭环
    // 展示看成入口，消失看成出口
    public void showNotification() {
        // 防止多次启动动画,先移除未开启Runnable
        mHandler.removeCallbacks(mDismissRunnable);
        // cancel fires onAnimationCancel, which sets the view GONE at once, so the visibility
        // check below then replays the slide-in rather than leaving a half-hidden banner.
        if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
            mDismissAnimator.cancel();
        }

        // Already on screen and not leaving: only the countdown restarts, with the full remaining
        // interval.
        if (getVisibility() == View.VISIBLE) {
            startDismissFutureTask();
            return;
        }

        // Moves the child's top margin from fully hidden (minus its height) down to mMarginTop
        // over 1000 ms, decelerating.
        final ValueAnimator animator = ValueAnimator.ofFloat(-mNotificationHeight, mMarginTop);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams) mFloatingView.getLayoutParams();
                lp.topMargin = (int) val;
                mFloatingView.requestLayout();
            }
        });
        animator.setDuration(NOTIFICATION_ANIM_INTERVAL);
        animator.setInterpolator(new DecelerateInterpolator(RANGE_SLIDE_OUT_RATIO));
        animator.addListener(new FloatingViewAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Becomes visible and starts timing on the first frame, which is why
                // startDismissFutureTask subtracts the animation time.
                setVisibility(VISIBLE);
                startDismissFutureTask();
            }
        });
        animator.start();
    }

    // 开启消失任务
    private void startDismissFutureTask() {
        mStartDisplayTime = System.currentTimeMillis();
        // With the default 4000 ms interval, the dismiss is posted 3000 ms after the slide-in
        // starts, so slide-in plus stay last about 4000 ms.
        mRemainDisplayTime = NOTIFICATION_DISPLAY_INTERVAL - NOTIFICATION_ANIM_INTERVAL;
        mHandler.postDelayed(mDismissRunnable, mRemainDisplayTime);
    }


    // 消失看成出口
    public void dismissNotification() {
        // Reverse of the slide-in: from mMarginTop up to minus the height, accelerating, then GONE
        // whether the animation ends or is cancelled by a new showNotification.
        final ValueAnimator animator = ValueAnimator.ofFloat(mMarginTop, -mNotificationHeight);
        mDismissAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                LayoutParams lp = (LayoutParams) mFloatingView.getLayoutParams();
                lp.topMargin = (int) val;
                mFloatingView.requestLayout();
            }
        });
        animator.setDuration(NOTIFICATION_ANIM_INTERVAL);
        animator.setInterpolator(new AccelerateInterpolator(RANGE_SLIDE_OUT_RATIO));
        animator.addListener(new FloatingViewAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    /**
     * Base listener that keeps isAnimation raised for the life of a show or dismiss animation;
     * tryCaptureView reads the flag to refuse drags meanwhile.
     */
    private class FloatingViewAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimation = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * Sentinels meaning not yet recorded: the first capture stores the child's resting
         * position, and later captures keep it, so a drag caught mid-settle still measures against
         * the original spot.
         */
        private int mOriginLeft = Integer.MIN_VALUE;
        private int mOriginTop = Integer.MIN_VALUE;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !isAnimation;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            if (mOriginLeft == Integer.MIN_VALUE) {
                mOriginLeft = capturedChild.getLeft();
            }

            if (mOriginTop == Integer.MIN_VALUE) {
                mOriginTop = capturedChild.getTop();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);

            // A drag start pauses the countdown. Example: with 3000 ms remaining, a drag 1200 ms
            // after mStartDisplayTime leaves 1800 ms.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // 移除消失的Runnable
                mHandler.removeCallbacks(mDismissRunnable);
                // 分发滑动事件后，更新剩余展示时间
                mRemainDisplayTime -= System.currentTimeMillis() - mStartDisplayTime;
            } else if (state == ViewDragHelper.STATE_IDLE) {
                // Idle comes after the settle that follows release. The countdown resumes from
                // here with whatever time remains; after a push-away set it to 0, the banner is
                // already off-screen and is hidden directly.
                mStartDisplayTime = System.currentTimeMillis();
                // 重新启动自动退出
                if (mRemainDisplayTime > 0) {
                    mHandler.postDelayed(mDismissRunnable, mRemainDisplayTime);
                } else {
                    setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal movement is locked to the recorded left edge.
            return mOriginLeft;
        }

        /**
         * Example: with mOriginTop 56, a drag to 20 is kept but a drag to 90 is held at 56, so the
         * banner can only move up.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 小于起始位置则跟手
            // 大于起始位置使用原始index
            return Math.min(top, mOriginTop);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // AFTER：手指离开后：
            // 向上拖拽距离是否超过层叠View的三分之一，是则退回到屏幕上方，否则恢复到原始位置。
            // 移除原有的自动退出Runnable
            if (releasedChild.getTop() < mOriginTop - releasedChild.getHeight() / RANGE_SLIDE_OUT_RATIO) {
                // The threshold uses integer division. Example: mOriginTop 56 and height 210 give
                // 56 - 70 = -14. Released at -30, the child settles at -210 and the countdown is
                // zeroed; released at 0, it springs back to 56.
                mViewDragHelper.settleCapturedViewAt(mOriginLeft, -releasedChild.getHeight());
                mHandler.removeCallbacks(mDismissRunnable);
                mRemainDisplayTime = 0;
            } else {
                mViewDragHelper.settleCapturedViewAt(mOriginLeft, mOriginTop);
            }
            // Starts the frame loop in computeScroll that carries out the settle.
            invalidate();
        }
    }
}
