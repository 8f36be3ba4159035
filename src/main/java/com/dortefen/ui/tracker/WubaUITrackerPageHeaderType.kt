/*
 * Page kinds whose string becomes the header tracking page value.
 */
package com.dortefen.ui.tracker

/**
 * pageHeader内容使用的页面的类型
 */
enum class WubaUITrackerPageHeaderType(var page: String) {
    INDEX("index"),
    LIST("list"),
    DETAIL("detail"),
    LANDING("landing"),
    OTHER("other")
}
