package com.dortefen.newcar.seriesdetail.utils

/**
 * A single shared timer, so one accepted click blocks clicks anywhere until the interval passes.
 */
object FastClick {
    private const val DEFAULT_CLICK_INTERVAL = 1000L

    private var lastClickTime = 0L
    private var clickInterval = DEFAULT_CLICK_INTERVAL

    fun setClickInterval(interval: Long) {
        clickInterval = interval
    }

    /**
     * Check if the click event could be executed depends on the previous time stamp
     * @return true if the event could be executed, false otherwise
     */
    fun canClick(): Boolean {
        val currentMillis = System.currentTimeMillis()
        if (currentMillis - lastClickTime >= clickInterval) {
            lastClickTime = currentMillis
            return true
        }
        return false
    }
}
