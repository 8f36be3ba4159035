/*
 * Runs an intent-to-state loop: views send BaseIntent values into a channel, a coroutine in the
 * view model scope hands each one to handleIntent, and subclasses publish results through
 * sendState into a state flow that starts Idle.
 */
package com.dortefen.newcar.base.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    /**
     * 生产消息
     */
    var intent = Channel<BaseIntent>()

    /**
     * 消费状态
     */
    var stateMutable: MutableStateFlow<BaseState> = MutableStateFlow(BaseState.Idle)

    /**
     * 接受消息
     */
    init {
        viewModelScope.launch {
            // Each intent is handled to completion before the next is taken; the default channel
            // has no buffer, so senders suspend until then.
            intent.consumeAsFlow().collect {
                handleIntent(it)
            }
        }
    }

    /**
     * 处理View的事件
     */
    abstract suspend fun handleIntent(intent: BaseIntent)

    /**
     * 将结果以对应[BaseState]的形式响应给View
     */
    fun sendState(state: BaseState){
        // A StateFlow ignores a value equal to its current one, so resending an equal Error or
        // Data does not reach collectors.
        stateMutable.value = state
    }


}
