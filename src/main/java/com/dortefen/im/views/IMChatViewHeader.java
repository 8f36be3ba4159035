/*
 * Wraps an inflated header layout in a bottom-aligned LinearLayout whose visible height is set
 * directly through the child's layout params, starting at zero.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.im.R;

/**
 * 自定义的header view    提供展开隐藏 api
 */
public class IMChatViewHeader extends LinearLayout {

	private RelativeLayout mContainer;

	public IMChatViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IMChatViewHeader(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// A height of 0 keeps the header collapsed until setVisibleHeight expands it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.im_chat_listview_header, null);
		addView(mContainer,lp);
		setGravity(Gravity.BOTTOM);
	}

	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0; bottom gravity keeps the content anchored to the bottom
		// edge while partly shown.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the laid-out height, which lags the last value set until the next layout pass.
	 */
	public int getVisibleHeight() {
		return mContainer.getHeight();
	}
}
