package com.dortefen.dynamic.permission.data

/**
 * What a permission is used for, shown before it is asked for.
 */
data class PermissionTip(val title: String, val message: String)
