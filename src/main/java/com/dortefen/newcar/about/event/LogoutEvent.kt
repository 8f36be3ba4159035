package com.dortefen.newcar.about.event

import com.dortefen.newcar.base.event.BaseEvent

/**
 * 退出登录
 */
class LogoutEvent : BaseEvent()
