/*
 * A white loading placeholder card, built on NativeLoadingLayout and shown as soon as it is
 * constructed. It sits with 11dp side margins, a 12dp bottom margin and no top margin.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortefen.newcar.base.widget.NativeLoadingLayout
import com.dortefen.newcar.store.utils.dpToPx

class SeriesCardDealerLoading : NativeLoadingLayout {

	constructor(context: Context) : super(context) {
		initView()
	}

	private fun initView() {
		layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
			setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 12f.dpToPx().toInt())
		}
		// Only the bottom corners are rounded
		background = GradientDrawable().apply {
			shape = GradientDrawable.RECTANGLE
			// The eight values are x/y radius pairs running clockwise from top-left, so indexes
			// 4–7 set the bottom-right and bottom-left corners.
			cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 10f.dpToPx(), 10f.dpToPx(), 10f.dpToPx(), 10f.dpToPx())
			setColor(Color.parseColor("#FFFFFF"))
		}
		visibility = View.VISIBLE
	}
}
