package com.dortefen.live.utils

/**
 * Addresses of the live room requests.
 */
object LiveConstant {

    const val BASE_URL = "https://live.carapp.example"

    /** Creates a room to push (anchor). */
    const val CREATE_ROOM_URL = "$BASE_URL/live/createroom"

    /** Gets a room to watch (audience). */
    const val WATCH_ROOM_URL = "$BASE_URL/live/watchroom"

    const val FOLLOW_USER_URL = "$BASE_URL/live/follow"

    const val LIVE_DETAIL_URL = "$BASE_URL/live/detail"

    const val PRAISE_URL = "$BASE_URL/live/praise"

    const val EXIT_ROOM_URL = "$BASE_URL/live/exitroom"
}
