package com.dortefen.live.utils

/**
 * Addresses of the live room requests. They are settings (not constants) so that a test or
 * another environment can point them at its own server.
 */
object LiveConstant {

    @JvmField
    var BASE_URL = "https://live.carapp.example"

    /** Creates a room to push (anchor). */
    @JvmField
    var CREATE_ROOM_URL = "$BASE_URL/live/createroom"

    /** Gets a room to watch (audience). */
    @JvmField
    var WATCH_ROOM_URL = "$BASE_URL/live/watchroom"

    @JvmField
    var FOLLOW_USER_URL = "$BASE_URL/live/follow"

    @JvmField
    var LIVE_DETAIL_URL = "$BASE_URL/live/detail"

    @JvmField
    var PRAISE_URL = "$BASE_URL/live/praise"

    @JvmField
    var EXIT_ROOM_URL = "$BASE_URL/live/exitroom"
}
