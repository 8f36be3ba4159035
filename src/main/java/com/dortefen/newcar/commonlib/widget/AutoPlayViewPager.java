/*
 * Auto-advancing ViewPager that also drives a row of indicator dots and writes one action log per
 * page. A Handler message that re-posts itself moves to currentPage + 1 every time milliseconds
 * while isLoop is on; touch handling pauses the loop on press and restarts it on release. Call
 * setYuanLayout before notifyYuanLayout so the dots get built and the page listener can highlight
 * them. setAdapter resets the page counter and the logged-page record, then starts the loop.
 * Styled attributes set looping, the dot drawables and margin, and the log page and action names.
 */
package com.dortefen.newcar.commonlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.newcar.base.utils.NewCarActionLogUtils;
import com.dortefen.newcar.commonlib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPlayViewPager extends ViewPager {

    // 是否向左滑动标志位
    private boolean isMoveLeft = false;
    // 滑动时临时X坐标
    private int tempX;
    // 滑动时临时Y坐标
    private int tempY;
    // 按下时X坐标
    private int downX;
    // 按下时Y坐标
    private int downY;
    // 轮播切换时间间隔
    private long time = 5000;
    // 当前显示页
    private int currentPage = 0;

    private ImageView currentImageView;
    //原点布局
    private LinearLayout ll_yuan;
    private String mCateId;
    /**
     * Message code for the autoplay tick; the handler clears pending ticks when it receives any
     * other code.
     */
    private int START_MSG_WHAT = 0;
    private int DEF_MARGIN = 10;
    private int DEF_WIDTH = 15;
    private int DEF_HEIGHT = 15;
    private ViewPager.SimpleOnPageChangeListener listener = null;
    /**
     * Positions already logged, kept as strings such as "0", so each page is logged at most once
     * per adapter.
     */
    private List<String> list = new ArrayList<String>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each tick advances currentPage and schedules the next one after time ms, e.g. at 5000 ms
        // the pager goes from page 2 to 3, then to 4 five seconds later, until stop or cancel
        // removes the pending message. If weakPager is cleared, the tick still reschedules itself.
        public void handleMessage(Message msg) {
            if (msg.what == START_MSG_WHAT) {
                currentPage++;
                if (null != weakPager && null != weakPager.get()) {
                    weakPager.get().setCurrentItem(currentPage);
                }
                handler.sendEmptyMessageDelayed(START_MSG_WHAT, time);
            } else {
                handler.removeMessages(START_MSG_WHAT);
            }
        }
    };
    private WeakReference<AutoPlayViewPager> weakPager = new WeakReference<AutoPlayViewPager>(this);

    public AutoPlayViewPager(Context context) {
        this(context, null);
    }

    public AutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the fields keep Java defaults: looping off, icon resources 0, sizes 0
        // and null log names.
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NewCarAutoPlayViewPager);
            isLoop = array.getBoolean(R.styleable.NewCarAutoPlayViewPager_newcar_isLoop, false);
            selectIcon = array.getResourceId(R.styleable.NewCarAutoPlayViewPager_newcar_selectIcon, R.drawable.newcar_view_page_select);
            unSelectIcon = array.getResourceId(R.styleable.NewCarAutoPlayViewPager_newcar_unselectIcon, R.drawable.newcar_view_page_normal);
            // The defaults are passed as raw pixel values and are not converted from dp.
            selectIconMargin = (int) array.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconMargin, DEF_MARGIN);
            selectIconWidth = (int) array.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconWidth, DEF_WIDTH);
            unSelectIconWidth = (int) array.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_unselectIconWidth, DEF_WIDTH);
            selectIconHeight = (int) array.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconHeight, DEF_HEIGHT);
            pagetype = array.getString(R.styleable.NewCarAutoPlayViewPager_newcar_pagetype);
            actiontype = array.getString(R.styleable.NewCarAutoPlayViewPager_newcar_actiontype);
            array.recycle();
        }
    }

    private boolean isLoop;
    private int selectIcon;
    private int unSelectIcon;
    private int selectIconMargin;
    private int selectIconWidth;
    private int unSelectIconWidth;
    private int selectIconHeight;
    private String pagetype;
    private String actiontype;

    public boolean isLoop() {
        return isLoop;
    }

    /**
     * When looping is turned on, stop runs before start, so the next tick is a full interval away
     * even if a tick was already pending.
     */
    public void setLoop(boolean loop) {
        isLoop = loop;
        if (!isLoop) {
            stop();
        } else {
            stop();
            start();
        }
    }

    public void stop() {
        if (handler.hasMessages(START_MSG_WHAT)) {
            handler.removeMessages(START_MSG_WHAT);
        }
    }

    public void start() {
        // The pending-message check keeps at most one tick chain running, so repeated start calls
        // do not speed up the rotation.
        if (isLoop && !handler.hasMessages(START_MSG_WHAT)) {
            handler.sendEmptyMessageDelayed(START_MSG_WHAT, time);
        }
    }

    public void cancel() {
        // Unlike stop, this drops every message and callback on the handler, whatever its code.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    tempX = (int) ev.getRawX();
                    tempY = (int) ev.getRawY();
                    downX = tempX;
                    downY = tempY;
                    isMoveLeft = false;
                    // 有手指按下时，停止自动滚动
                    stop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) ev.getRawX();
                    int moveY = (int) ev.getRawY();
                    // diffX is the previous X minus the current X, so a positive value means the
                    // finger moved left since the last move event, e.g. 300 to 280 gives 20.
                    int diffX = tempX - moveX;
                    int diffY = tempY - moveY;
                    if (diffX > 0) {
                        isMoveLeft = true;
                    } else {
                        isMoveLeft = false;
                    }
                    tempX = moveX;
                    tempY = moveY;
                    // 垂直滑动时允许拦截
                    if (Math.abs(diffY) > Math.abs(diffX)) {
                        // When vertical motion dominates, the parent may take over the gesture,
                        // and autoplay resumes at once without waiting for the finger to lift.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        start();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // This runs before super handles the up event. After a leftward move,
                    // currentPage is raised by one so the next tick counts on from the page the
                    // swipe heads toward.
                    currentPage = getCurrentItem();
                    if (isMoveLeft) {
                        currentPage = currentPage + 1;
                    }
                    // 有手指离开屏幕时，重新开始自动滚动
                    start();
                    break;

                default:
                    break;
            }
            // Touch state is recorded first and the event then goes to normal ViewPager handling;
            // any exception is printed and the event is reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setYuanLayout(LinearLayout yuan) {
        this.ll_yuan = yuan;
    }

    public void notifyYuanLayout(int count) {
        // A single page gets no dots and no page listener.
        if (count == 1) {
            if (null != ll_yuan) {
                ll_yuan.removeAllViews();
            }
            return;
        }
        if (null != ll_yuan) {
            ll_yuan.removeAllViews();
            // Dots are rebuilt from scratch: the first has no left margin, the others are spaced
            // by selectIconMargin, and all start unselected before the first is highlighted.
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView image = new ImageView(getContext());
                if (i == 0) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = selectIconMargin;
                }
                image.setLayoutParams(params);
                ll_yuan.addView(image);
                if (i == 0) {
                    currentImageView = image;
                }
                image.setImageResource(unSelectIcon);
            }

            if (currentImageView != null) {
                currentImageView.setImageResource(selectIcon);
            }
        }

        // 先移除上一次注册的监听，避免重复注册
        removeOnPageChangeListener(listener);
        // The listener is replaced on each call, so only the one from the latest notifyYuanLayout
        // stays registered.
        listener = new ViewPager.SimpleOnPageChangeListener() {
            //当原点发生变化的时候回调方法

            public void onPageSelected(int position) {
                if (currentImageView != null) {
                    currentImageView.setImageResource(unSelectIcon);
                }

                int zuobiao = 0;
                int num = null == ll_yuan ? 0 : ll_yuan.getChildCount();
                if (num > 0) {
                    // Pages map to dots by remainder, e.g. with 3 dots, page 7 highlights dot 1.
                    zuobiao = position % ll_yuan.getChildCount();
                    ImageView newImages = (ImageView) ll_yuan.getChildAt(zuobiao);
                    newImages.setImageResource(selectIcon);
                    currentImageView = newImages;
                }
                // Only positions below the dot count are logged, each once; with no dot layout,
                // num is 0 and nothing is logged.
                if (position < num) {
                    if (list.contains("" + position)) {
                        return;
                    }
                    list.add(position + "");
                    if (TextUtils.isEmpty(mCateId)) {
                        // An empty category id falls back to "29" before logging.
                        mCateId = "29";
                    }
                    if (!TextUtils.isEmpty(pagetype) && !TextUtils.isEmpty(actiontype)) {
                        // The action name is actiontype plus the 1-based dot number, e.g. zuobiao
                        // 2 appends "3".
                        NewCarActionLogUtils.writeActionLog(getContext(), pagetype, actiontype + (zuobiao + 1), mCateId);
                    }
                }
            }
        };
        addOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Page 0 is recorded in list and logged here, so onPageSelected will not log it again.
        currentPage = 0;
        if (TextUtils.isEmpty(mCateId)) {
            mCateId = "29";
        }
        if (list != null) {
            list.clear();
            list.add("0");
        }
        if (!TextUtils.isEmpty(pagetype) && !TextUtils.isEmpty(actiontype)) {
            NewCarActionLogUtils.writeActionLog(getContext(), pagetype, actiontype + 1, mCateId);
        }
        // start does nothing unless isLoop is set.
        start();
    }

    public void setCateId(String cateId) {
        this.mCateId = cateId;
    }
}
