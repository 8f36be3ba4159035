/*
 * Draws a sliding underline under a row of tabs and moves it to follow a ViewPager. onMeasure adds
 * mLineHeight pixels below the children and sets the line width to the measured width divided by
 * the visible tab count. onScroll moves the line's left edge and invalidates, and dispatchDraw
 * paints the line after the children.
 */
package com.dortefen.imsg.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dortefen.im.R;

public class ViewPagerIndicator extends LinearLayout {

	private Paint mPaint;

	private int mLineHeight = 5;
	private int mLeft = 0;

	private int mTabVisibleCount;
	private int mChildCount;
	private int mTop;
	private int mWidth;
	private int mNomalColor;
	private int mSelectColor;

	private int mLineColor;
	private boolean mIsIndicatorLine;
	private TypedArray mTypedArray;
	/**
	 * Built from code, the paint is never created and mIsIndicatorLine stays false, so
	 * dispatchDraw returns before drawing any line.
	 */
	public ViewPagerIndicator(Context context) {
		super(context);
		mTabVisibleCount = 2;
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colours, visible count and line switch come from XML attributes, with defaults when
		// they are absent; the array is recycled once it has been read.
		mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ViewPagerIndicator);
		mNomalColor = mTypedArray.getColor(
				R.styleable.ViewPagerIndicator_vpi_normal_text_color,
				Color.parseColor("#ffffff"));
		mSelectColor = mTypedArray.getColor(
				R.styleable.ViewPagerIndicator_vpi_select_text_color,
				Color.parseColor("#ff0000"));
		mTabVisibleCount = mTypedArray.getInteger(
				R.styleable.ViewPagerIndicator_vpi_visible_line_count, 2);
		mIsIndicatorLine = mTypedArray.getBoolean(
				R.styleable.ViewPagerIndicator_vpi_isLine, true);
		mLineColor = mTypedArray.getColor(
				R.styleable.ViewPagerIndicator_vpi_line_color,
				Color.parseColor("#ff552e"));
		mTypedArray.recycle();

		mPaint = new Paint();
		mPaint.setColor(mLineColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mChildCount = getChildCount();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		mTop = getMeasuredHeight();
		// The visible count must not be 0, since it is the divisor. For example, a width of 720
		// with 2 visible tabs gives a line width of 360.
		mWidth = w / mTabVisibleCount;

		setMeasuredDimension(w, mTop + mLineHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mIsIndicatorLine)
			return;
		// The line fills the extra strip that onMeasure adds below the children, from mTop down by
		// mLineHeight.
		canvas.drawRect(new Rect(mLeft, mTop, mLeft + mWidth, mTop + mLineHeight), mPaint);
	}

	public void onScroll(int position, float offset) {
		// With a line width of 360, position 0 and offset 0.5 give mLeft 180, halfway to the
		// second tab.
		mLeft = (int) (mWidth * (position + offset));
		invalidate();
	}

	/**
	 * Reads the pixel width of the default display through the window service.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(

				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();

		display.getMetrics(outMetrics);

		return outMetrics.widthPixels;
	}

}
