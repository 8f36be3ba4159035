/*
 * Declares a state type deriving from BaseState, plus a nested onlyOnSale state.
 */
package com.dortefen.newcar.selection.vm

import com.dortefen.newcar.base.vm.BaseState

class NewCarChooseState: BaseState() {
    /**
     * A single shared instance that extends BaseState directly.
     */
    object onlyOnSale : BaseState()
}
