/*
 * Base type for controllers that build their view through onCreateView.
 */
package com.dortefen.ui.component.selector.base.controller

import android.view.View

abstract class WubaBaseController {
    abstract fun onCreateView(): View?
}
