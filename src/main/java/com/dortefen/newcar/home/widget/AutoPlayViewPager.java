/*
 * A ViewPager that can advance one page every five seconds on a Handler timer and keeps a row of
 * indicator dots in a supplied LinearLayout in step with the selected page. Autoplay pauses when a
 * finger goes down and resumes on release or when a gesture turns vertical. Attaching to a window
 * starts it and detaching stops it. setAdapter resets the position counter and logs the first
 * page, and the listener from buildIndicators logs each other indicator position the first time it
 * is shown. setYuanLayout must be called before buildIndicators for dots to appear.
 */
package com.dortefen.newcar.home.widget;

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

import com.dortefen.newcar.base.utils.ActionLogUtils;
import com.dortefen.newcar.home.R;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayViewPager extends ViewPager {

  private Context mContext;
  private boolean loop;
  private int selectIconRes;
  private int unselectIconRes;
  private int selectIconMargin;
  private int selectIconWidth;
  private int unselectIconWidth;
  private int selectIconHeight;
  private int lastX;
  private int lastY;
  private int downX;
  private int downY;
  private boolean swipingLeft = false;
  private long time = 5000;
  /**
   * Page the next autoplay step starts from; it grows without wrapping.
   */
  private int currentPosition = 0;
  /**
   * Message code that marks an autoplay tick.
   */
  private int autoPlayMessage = 0;
  private int defaultIconMargin = 10;
  private int defaultIconWidth = 15;
  private int defaultIconHeight = 15;
  private ImageView selectedIndicator;
  private LinearLayout indicatorLayout;
  private ViewPager.SimpleOnPageChangeListener pageChangeListener = null;
  /**
   * Positions already logged since the last setAdapter, stored as strings.
   */
  private List<String> list = new ArrayList<>();
  private String mCateId;

  private String pagetype;
  private String actiontype;

  public AutoPlayViewPager(Context context) {
    this(context, null);
  }

  public AutoPlayViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewCarAutoPlayViewPager);
      loop = typedArray.getBoolean(R.styleable.NewCarAutoPlayViewPager_newcar_isLoop, false);
      selectIconRes = typedArray.getResourceId(R.styleable.NewCarAutoPlayViewPager_newcar_selectIcon,
        R.drawable.newcar_view_page_select);
      unselectIconRes = typedArray.getResourceId(R.styleable.NewCarAutoPlayViewPager_newcar_unselectIcon,
        R.drawable.newcar_view_page_normal);
      selectIconMargin = (int) typedArray.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconMargin,
        defaultIconMargin);
      selectIconWidth = (int) typedArray.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconWidth,
        defaultIconWidth);
      unselectIconWidth = (int) typedArray.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_unselectIconWidth,
        defaultIconWidth);
      selectIconHeight = (int) typedArray.getDimension(R.styleable.NewCarAutoPlayViewPager_newcar_selectIconHeight,
        defaultIconHeight);
      pagetype = typedArray.getString(R.styleable.NewCarAutoPlayViewPager_newcar_pagetype);
      actiontype = typedArray.getString(R.styleable.NewCarAutoPlayViewPager_newcar_actiontype);
      typedArray.recycle();
    }
  }

  public boolean isLoop() {
    return loop;
  }

  /**
   * Stopping before starting restarts the timer, so the first step after enabling waits the full
   * interval.
   */
  public void setLoop(boolean loop) {
    this.loop = loop;
    if (!loop) {
      stop();
    } else {
      stop();
      start();
    }
  }

  //停止循环播放
  public void stop() {
    if (handler.hasMessages(autoPlayMessage)) {
      handler.removeMessages(autoPlayMessage);
    }
  }

  //开始循环播放
  public void start() {
    // Skips scheduling when a tick is already pending, so repeated calls never stack timers.
    if (loop && !handler.hasMessages(autoPlayMessage)) {
      handler.sendEmptyMessageDelayed(autoPlayMessage, time);
    }
  }


  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == autoPlayMessage) {
        // Advances from currentPosition rather than getCurrentItem, then schedules the next tick;
        // this rescheduling keeps autoplay running until stop removes the pending message.
        currentPosition++;
        setCurrentItem(currentPosition);
        handler.sendEmptyMessageDelayed(autoPlayMessage, time);
      } else {
        handler.removeMessages(autoPlayMessage);
      }
    }
  };

  //对触摸事件的拦截与分发
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {

    try {
      switch (event.getAction()) {
        // A press pauses autoplay and records where the gesture started.
        case MotionEvent.ACTION_DOWN:
          lastX = (int) event.getRawX();
          lastY = (int) event.getRawY();
          downX = lastX;
          downY = lastY;
          stop();
          break;
        case MotionEvent.ACTION_MOVE:
          int x = (int) event.getRawX();
          int y = (int) event.getRawY();
          // dx is positive when the finger moves left, which marks a swipe towards the next page.
          int dx = lastX - x;
          int dy = lastY - y;
          swipingLeft = (dx > 0);
          lastX = x;
          lastY = y;
          // A gesture that is more vertical than horizontal is handed to the parent and autoplay
          // resumes. Otherwise the parent is barred from intercepting further below.
          if (Math.abs(dy) > Math.abs(dx)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            start();
            return super.dispatchTouchEvent(event);
          }
          break;
        case MotionEvent.ACTION_UP:
          // After a leftward swipe one is added, so the next autoplay step counts from one past
          // the item reported at release.
          currentPosition = getCurrentItem();
          if (swipingLeft) {
            currentPosition++;
          }
          start();
          break;
      }
      getParent().requestDisallowInterceptTouchEvent(true);
      return super.dispatchTouchEvent(event);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only when touch handling threw, and the event is then reported as unhandled.
    return false;
  }

  public void setYuanLayout(LinearLayout layout) {
    this.indicatorLayout = layout;
  }

  public void buildIndicators(int count) {
    // A single page needs no dots, so they are cleared and no page listener is installed.
    if (count == 1) {
      if (indicatorLayout != null) {
        indicatorLayout.removeAllViews();
      }
      return;
    }

    if (indicatorLayout != null) {
      indicatorLayout.removeAllViews();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      for (int i = 0; i < count; i++) {
        ImageView view = new ImageView(getContext());
        if (i == 0) {
          params.leftMargin = 0;
        } else {
          params.leftMargin = selectIconMargin;
        }

        view.setLayoutParams(params);
        indicatorLayout.addView(view);

        // The first dot is remembered as selected; every dot is first given the unselected image.
        if (i == 0) {
          selectedIndicator = view;
        }
        view.setImageResource(unselectIconRes);
      }
      if (selectedIndicator != null) {
        selectedIndicator.setImageResource(selectIconRes);
      }
    }

    // Removes the listener from an earlier call (null on the first) so dots are not updated twice.
    removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {

        if (selectedIndicator != null) {
          selectedIndicator.setImageResource(unselectIconRes);
        }

        int realPosition = 0;
        int childCount = indicatorLayout.getChildCount();
        if (childCount > 0) {
          // Maps the pager position to a dot, e.g. position 7 with 3 dots selects dot 1.
          realPosition = position % indicatorLayout.getChildCount();
          ImageView newSelectedIndicator = (ImageView) indicatorLayout.getChildAt(realPosition);
          newSelectedIndicator.setImageResource(selectIconRes);
          selectedIndicator = newSelectedIndicator;
        }

        // Only positions below the dot count are logged, each once per adapter. The label is
        // actiontype plus the one-based dot number. Logging needs both pagetype and actiontype
        // from XML.
        if( position < childCount){
          if (list.contains("" + position))
            return;
          list.add("" + position);
          // An empty category id falls back to a fixed default.
          if (TextUtils.isEmpty(mCateId)) {
            mCateId = "29";
          }
          if (!TextUtils.isEmpty(pagetype) && !TextUtils.isEmpty(actiontype)) {
            ActionLogUtils.writeActionLog(mContext, pagetype, actiontype + (realPosition + 1), mCateId);
          }
        }
      }
    };

    addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);

    currentPosition = 0;
    if (TextUtils.isEmpty(mCateId)) {
      mCateId = "29";
    }
    if (list != null) {
      list.clear();
      // Position 0 is marked as logged because the first page is logged right here with suffix 1,
      // so onPageSelected will not log it again.
      list.add("0");
    }

    if (!TextUtils.isEmpty(pagetype)&& !TextUtils.isEmpty(actiontype)) {
      ActionLogUtils.writeActionLog(mContext, pagetype, actiontype + "1", mCateId);
    }
    start();
  }

  public void setCateId(String cateId) {
    this.mCateId = cateId;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    start();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Removes the pending tick so the handler stops paging the detached view.
    stop();
    super.onDetachedFromWindow();
  }

}
