package com.dortefen.newcar.home.widget.appbar

import android.content.Context
import android.util.AttributeSet

/**
 * The home page's app bar: Material's AppBarLayout, with a Behavior that NewCarAppBarLayoutBehavior
 * builds on.
 */
class AppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.google.android.material.appbar.AppBarLayout(context, attrs) {

    open class Behavior : com.google.android.material.appbar.AppBarLayout.Behavior {
        constructor() : super()
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    }
}
