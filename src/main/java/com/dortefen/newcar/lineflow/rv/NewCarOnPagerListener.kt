/*
 * Callback contract that a pager layout manager uses to report page attach, release and selection.
 */
package com.dortefen.newcar.lineflow.rv

interface NewCarOnPagerListener {
    fun onInitComplete()

    fun onPageRelease(isNext: Boolean, position: Int)

    fun onPageSelected(position: Int, isScrollTop: Boolean)
}
