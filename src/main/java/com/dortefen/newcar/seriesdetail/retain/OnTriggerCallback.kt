package com.dortefen.newcar.seriesdetail.retain

/**
 * Open listener with empty defaults that RetainManager notifies on trigger and finish, so
 * subclasses override only what they need.
 */
open class OnTriggerCallback {

    open fun onAssistantTrigger(retainAction: RetainAction) {
    }

    open fun onAssistantFinish(retainAction: RetainAction) {
    }
}
