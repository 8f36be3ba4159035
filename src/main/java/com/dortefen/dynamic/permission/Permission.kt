/*
 * Wraps platform permission names that are asked for as one unit; DynamicPermissionManager.request
 * flattens the groups into one set. The class is open and has a public constructor, so callers can
 * build groups beyond the listed objects.
 */
package com.dortefen.dynamic.permission

import android.Manifest

/**
 * A group of runtime permissions asked for together. The common groups are objects.
 */
open class Permission(vararg val permissions: String) {

    object CAMERA : Permission(Manifest.permission.CAMERA)

    object MICAROPHONE : Permission(Manifest.permission.RECORD_AUDIO)

    /**
     * Overlaps with the CAMERA and MICAROPHONE groups; requesting them together still asks for
     * each permission only once.
     */
    object RECORDVIDEO : Permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    object STORAGE : Permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    object WRITE_STORAGE : Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    object LOCATION : Permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    object LOCATION_FINE : Permission(Manifest.permission.ACCESS_FINE_LOCATION)

    object PHONE : Permission(Manifest.permission.READ_PHONE_STATE)

    object SMS : Permission(Manifest.permission.READ_SMS)

    object CONTACTS : Permission(Manifest.permission.READ_CONTACTS)
}
