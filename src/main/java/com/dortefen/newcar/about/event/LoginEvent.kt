package com.dortefen.newcar.about.event

import com.dortefen.newcar.base.event.BaseLoginEvent

/**
 * 登录成功
 */
class LoginEvent : BaseLoginEvent()
