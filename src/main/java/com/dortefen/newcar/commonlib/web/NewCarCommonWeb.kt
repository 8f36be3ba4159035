/*
 * Replaces the hybrid web fragment's center title with a fixed-width, single-line TextView each
 * time the fragment starts. The original title view is hidden rather than removed, and the new
 * view shows the title from pageJumpBean.
 */
package com.dortefen.newcar.commonlib.web

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.commonlib.R

class NewCarCommonWeb : CommonWebFragment() {
    override fun onStart() {
        super.onStart()
        // The cast assumes the title's parent is a LinearLayout. The new view is appended as a
        // second child, so later onStart calls see two children and skip this block.
        val centerTitleParentLinearLayout = titlebarHolder.centerTitleTextView.parent as LinearLayout
        // Swap the default center title for a fixed-width, single-line, ellipsized one (only once)
        if (centerTitleParentLinearLayout.childCount == 1) {
            titlebarHolder.centerTitleTextView.visibility = View.GONE
            val titleTextView = TextView(context)
            // The width is 250dp converted to pixels for the screen density, so it does not depend
            // on the title length.
            titleTextView.layoutParams = ViewGroup.LayoutParams(DisplayUtil.dip2px(context, 250F), ViewGroup.LayoutParams.WRAP_CONTENT)
            titleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.hybrid_wb_title_text_color))
            titleTextView.ellipsize = TextUtils.TruncateAt.END
            titleTextView.maxEms = 13
            titleTextView.textSize = 17F
            titleTextView.setSingleLine()
            titleTextView.gravity = Gravity.CENTER
            // If pageJumpBean or its title is null, the new title stays empty.
            pageJumpBean?.title?.let { titleTextView.text = it }
            (titlebarHolder.centerTitleTextView.parent as LinearLayout).addView(titleTextView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
