package com.dortefen.imsg.chatbase.component.listcomponent

interface IMChatListLongClickDelegate {
    /**
     * @param  showType message showType
     * @param  actions 消息默认的长按事件动作项 {MSG_ACTION_XXX }
     * @return List<String>
     */
    fun getLongClickActions(showType: String, actions: List<String>): List<String>

    /**
     * @param  showType message showType
     * @param  action  选中的动作项{MSG_ACTION_COPY}
     */
    fun handleLongClickAction(showType: String, action: String): Boolean

    /**
     * The action values are the user-facing label text itself, so handleLongClickAction compares
     * against these exact strings.
     */
    companion object {
        const val MSG_ACTION_COPY = "复制"
        const val MSG_ACTION_REVOKE = "撤回"
        const val MSG_ACTION_DELETE = "删除"
        const val MSG_ACTION_QUICKMSG = "添加常用语"
    }
}
