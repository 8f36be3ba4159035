/*
 * Declares a dialog with a prepare step that reports through a PrepareCallback, a show step that
 * reports dismissal through a DismissCallback, and a hook for host destruction; throughArgs are
 * passed through untyped.
 */
package com.dortefen.platformservice.mix.dialog

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

interface DialogTrigger {
    fun prepare(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        prepareCallback: PrepareCallback,
        vararg throughArgs: Any?
    )

    fun showDialog(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        dismissCallback: DismissCallback,
        vararg throughArgs: Any?
    )

    fun onHostDestroy()
}
