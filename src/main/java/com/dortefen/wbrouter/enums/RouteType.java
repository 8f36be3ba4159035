package com.dortefen.wbrouter.enums;

/**
 * Kind of target a route leads to.
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    FRAGMENT_V4,
    FRAGMENT_ANDROIDX,
    CONTENT_PROVIDER,
    CUSTOMIZATION,
    UNKNOWN
}
