package com.dortefen.dynamic.permission.view

import com.dortefen.dynamic.permission.listener.DeniedCallBack
import java.util.ArrayList

/**
 * Shows the app's own view for refused permissions instead of the default dialog.
 */
interface CustomDeniedView {
    fun show(deniedCallBack: DeniedCallBack, deniedPermissions: ArrayList<String>)
}
