package com.dortefen.certify.logic.dynamic

/**
 * Carries the outcome of DynamicMiddleActivity (plugin install and load) back to whoever started
 * it. One listener at a time.
 */
object DynamicEvenbus {

    interface Callback {
        fun dynamicData(methodName: String?, code: Int, msg: String)
    }

    @JvmField
    var DynamicDataCallback: Callback? = null
}
