/*
 * A RelativeLayout that builds one loading indicator from a styleable attribute and adds it
 * centred. Start and stop calls go to the indicator through ILoadingAnimation. Setting the layout
 * visible or hidden starts or stops the animation, and the layout consumes every touch that
 * reaches it.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.R;

/**
 * 加载动画控件，支持多种样式
 */
public class NativeLoadingLayout extends RelativeLayout implements ILoadingAnimation {

	/**动画样式类型*/
	private static final int STYLE_TRADITIONAL = 1;//传统的样式
	private static final int STYLE_CIRCLE_VERTICAL = 2;//垂直显示
	private static final int STYLE_CIRCLE_HORIZONTAL = 3;//水平显示
	private int mAnimationStyle = STYLE_TRADITIONAL;
	
	/**
	 * Set exactly once in initView and assumed non-null by every delegating method.
	 */
	private ILoadingAnimation mRotateLoadingView;
	
	public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//获取自定义属性里面值的属性nativeLoading
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.newcar_NativeLoadingLayout);
		// Values 2 and 3 pick the vertical or horizontal circle. Any other value, including a
		// missing attribute, falls through to the inflated traditional layout.
		mAnimationStyle = typedArray.getInt(R.styleable.newcar_NativeLoadingLayout_newcar_nativeLoadingStyle, STYLE_TRADITIONAL);
		typedArray.recycle();
		
		initView(context);
	}

	public NativeLoadingLayout(Context context) {
		this(context, null);
	}
	
	public NativeLoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initView(Context context) {
		View child;
		if (mAnimationStyle == STYLE_CIRCLE_HORIZONTAL) {
			SimpleRotateCircle.Builder builder = new SimpleRotateCircle.Builder();
			//设置水平样式
			builder.setType(1);
			SimpleRotateCircle circle = builder.create(context);
			mRotateLoadingView = circle;
			child = circle.view();
			
		} else if (mAnimationStyle == STYLE_CIRCLE_VERTICAL) {
			SimpleRotateCircle.Builder builder = new SimpleRotateCircle.Builder();
			//设置垂直样式
			builder.setType(0);
			SimpleRotateCircle circle = builder.create(context);
			mRotateLoadingView = circle;
			child = circle.view();
			
		} else {
			// Inflating with attachToRoot false still creates RelativeLayout params from the
			// layout XML, but leaves adding the child to addView below. The view with id
			// rotate_view must implement ILoadingAnimation, or the cast throws.
			child = LayoutInflater.from(context).inflate(R.layout.newcar_native_loading_view, this, false);
			mRotateLoadingView = (ILoadingAnimation) child.findViewById(R.id.rotate_view);
		}
		
		// Added before the rule is set because a child without params receives RelativeLayout
		// defaults inside addView, which the instanceof check then finds.
		this.addView(child);
		if (child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) child.getLayoutParams()).addRule(CENTER_IN_PARENT);
		}
	}
	
	@Override
	public void startAnimation() {
		mRotateLoadingView.startAnimation();
	}

	@Override
	public void stopAnimation() {
		mRotateLoadingView.stopAnimation();
	}

	/**
	 * Only the circle styles show text; the traditional style ignores it.
	 */
	public void setText(String text) {
		if (mRotateLoadingView instanceof SimpleRotateCircle) {
			((SimpleRotateCircle) mRotateLoadingView).setText(text);
		}
	}
	
	/**
	 * Falls back to a new, detached TextView, so changes made to it in the traditional style have
	 * no visible effect.
	 */
	public TextView getTextView() {
		if (mRotateLoadingView instanceof SimpleRotateCircle && ((SimpleRotateCircle) mRotateLoadingView).view() instanceof TextView) {
			return (TextView) ((SimpleRotateCircle) mRotateLoadingView).view();
		}
		
		return new TextView(getContext());
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// The base visibility is applied first, then the animation follows it.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		} else if (visibility == View.VISIBLE) {
			startAnimation();
		}
	}
	
	/**
	 * Always claims the event so touches never reach views beneath the loading layout.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}
}
