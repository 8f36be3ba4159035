package com.dortefen.ui.tracker

/**
 * Supplies the page information that the components add to their tracking events.
 */
interface IWubaUITracker {

    /** Page type of the page header; null is reported as OTHER. */
    fun trackPageType(): WubaUITrackerPageHeaderType?

    /** Category id of the page; null is reported as empty. */
    fun trackCategory(): String?
}
