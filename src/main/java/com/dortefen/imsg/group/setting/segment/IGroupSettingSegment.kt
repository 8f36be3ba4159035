package com.dortefen.imsg.group.setting.segment

/**
 * One row of the group settings.
 */
interface IGroupSettingSegment {
    /** Whether a tap on the row opens its page. */
    fun canGoto(): Boolean
}
