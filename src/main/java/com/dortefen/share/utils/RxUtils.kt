/*
 * Unsubscribes an RxJava Subscription, and ignores null.
 */
package com.dortefen.share.utils

import rx.Subscription

object RxUtils {

    fun unsubscribeIfNotNull(subscription: Subscription?){
        if (subscription!=null) {
            subscription.unsubscribe()
        }
    }
}
