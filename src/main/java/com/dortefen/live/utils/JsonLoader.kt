/*
 * Reads a named file from the app's assets as UTF-8 text and parses it into a JSONObject. The
 * public method wraps the private reader in a catch-all, so any failure comes back as null instead
 * of an exception.
 */
package com.dortefen.live.utils

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

class JsonLoader {
    companion object {
        @JvmStatic
        fun getBeautyJsonObject(jsonName: String, context: Context): JSONObject? {
            // A null string from the reader and malformed JSON both throw inside this try, and
            // both end as null.
            return try {
                val jsonString = getJsonStringFromAssets(jsonName, context)
                JSONObject(jsonString)
            } catch (e: Exception) {
                null
            }

        }

        private fun getJsonStringFromAssets(fileName: String, context: Context): String? {
            val resources = context.resources
            var inputStream: InputStream? = null
            val jsonString: String
            try {
                inputStream = resources.assets.open(fileName)
                val buffer = ByteArray(inputStream!!.available())
                inputStream!!.read(buffer)
                jsonString = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return jsonString
        }
    }
}
