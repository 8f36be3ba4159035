/*
 * Detects whether the device runs MIUI by looking for the ro.miui.ui.version.name system property,
 * and remembers the answer in private shared preferences. isMIUI reads the stored answer first and
 * runs detection only when none is stored. Detection reads the property through reflection on
 * Android O and later, and parses build.prop from the system root directory on older releases.
 * Only a completed detection is stored, so a null context or a failed file read gives false and
 * leaves the next call to try again.
 */
package com.dortefen.ui.component.permission

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.dortefen.ui.utils.Logger
import java.io.File
import java.io.FileInputStream
import java.util.Properties
import kotlin.jvm.JvmStatic

class MIUIUtils {

    companion object {

        private const val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
        private const val PREFS_MIUI = "prefs_miui"
        private const val KEY_IS_MIUI = "isMIUI"

        @JvmStatic
        internal fun isMIUI(context: Context?): Boolean {
            // A null context gives false without touching the stored answer.
            if (context == null) {
                return false
            }
            val isMIUIPref = getMIUIPref(context)
            // A stored answer, true or false, is returned as is, so detection runs once until the
            // preferences are cleared.
            if (isMIUIPref != null) {
                return isMIUIPref
            }

            val isMIUI: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val value: String =
                    getSystemProperty(KEY_MIUI_VERSION_NAME, "")
                // getSystemProperty returns the empty default both when the property is absent and
                // when reflection fails, so either case counts as not MIUI.
                isMIUI = !TextUtils.isEmpty(value)
            } else {
                val properties = Properties()
                val buildFile = File(Environment.getRootDirectory(), "build.prop")
                try {
                    FileInputStream(buildFile).use { properties.load(it) }
                } catch (e: Exception) {
                    Logger.e("isMIUI() load build.prop error", e)
                    // Returning here skips saveMIUIPref, so a failed read is not remembered as a
                    // negative answer.
                    return false
                }
                isMIUI = properties.getProperty(KEY_MIUI_VERSION_NAME) != null
            }
            Logger.d("isMIUI: $isMIUI")
            saveMIUIPref(context, isMIUI)
            return isMIUI
        }

        private fun saveMIUIPref(context: Context, isMIUI: Boolean) {
            val sp = context.getSharedPreferences(PREFS_MIUI, Context.MODE_PRIVATE)
            val editor =
                sp.edit()
            editor.putBoolean(KEY_IS_MIUI, isMIUI)
            editor.apply()
        }

        private fun getMIUIPref(context: Context): Boolean? {
            val sp = context.getSharedPreferences(PREFS_MIUI, Context.MODE_PRIVATE)
            // The contains check keeps a stored false apart from no answer at all, which
            // getBoolean alone could not do.
            return if (!sp.contains(KEY_IS_MIUI)) {
                null
            } else sp.getBoolean(KEY_IS_MIUI, false)
        }


        private fun getSystemProperty(key: String, defaultValue: String): String {
            var value = defaultValue
            try {
                val clz = Class.forName("android.os.SystemProperties")
                val get = clz.getMethod("get", *arrayOf(String::class.java, String::class.java))
                // SystemProperties.get is static, so the receiver passed to invoke is ignored.
                value = get.invoke(clz, key, defaultValue) as String

            } catch (e: Exception) {
                // On any reflection failure the default is kept and returned.
                Logger.e("getSystemProperty() catch exception", e)
            }
            return value
        }

    }


}
