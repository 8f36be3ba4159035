package com.dortefen.newcar.home.widget.flipper

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * The flipper of a NewCarScrollTipView, which cycles through its tip views.
 */
class NewCarViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs)
