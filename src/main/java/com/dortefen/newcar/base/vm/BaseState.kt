/*
 * States a view model publishes: idle, loading, an error message, or a result.
 */
package com.dortefen.newcar.base.vm

open class BaseState {
    object Idle : BaseState()
    object Loading : BaseState()
    data class Error(var error: String) : BaseState()
    data class Data(var result: Any?) : BaseState()
}
