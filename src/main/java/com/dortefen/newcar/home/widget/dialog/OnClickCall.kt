package com.dortefen.newcar.home.widget.dialog

/**
 * T1 is the selection type given to both confirm and dismiss.
 */
interface OnClickCall<T1> {
    /**
     * 弹出层的确认按钮
     *
     * @param data 框中选中的数据
     */
    fun onConfirm(data: T1?)

    /**
     * 弹窗关闭操作
     *
     * @param data 框中选中的数据
     */
    fun onDismiss(data: T1?)

    //重置操作
    fun onReset()
}
