package com.dortefen.live.model

/**
 * One user shown among the live room's watchers.
 */
class LiveRoomInfoBean(@JvmField val extJson: LiveExtJsonBean)
