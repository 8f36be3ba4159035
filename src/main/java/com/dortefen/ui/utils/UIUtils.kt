/*
 * Kotlin extension helpers on Context, String and Drawable turn resource ids, drawable names and
 * color strings into pixel sizes, strings, colors, drawables and color state lists, and also
 * report window sizes and show toasts. The lookups that take a name or a string return null on
 * empty input and on failure, and they log failures through Logger instead of throwing. The status
 * bar height comes from WubaStatusBarUtil. The plain functions at the end forward to the extension
 * forms, and their JvmName annotations give each one its own JVM name.
 */
package com.dortefen.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Adding 0.5 before truncation rounds positive results to the nearest pixel; for example, 10dp at
 * density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
 */
internal inline fun Context.dp2px(dpValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * This returns 0 when the reflective lookup in WubaStatusBarUtil fails.
 */
internal inline fun Context.getStatusBarHeight():Int{
    return WubaStatusBarUtil.getStatusBarHeight(this)
}

internal inline fun Context.getWindowSize(): Point{
    val p = Point()
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getSize(p)
    return p
}

/**
 * Unlike getWindowSize, getRealSize reports the full display size, including the area taken by
 * system bars.
 */
internal inline fun Context.getRealWindowSize(): Point{
    val p = Point()
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getRealSize(p)
    return p
}

/**
 * This returns the raw float pixel size, while dimenOffset below truncates it to an int.
 */
internal inline fun Context.dimen(@DimenRes dimenId: Int): Float {
    return this.resources.getDimension(dimenId)
}

internal inline fun Context.dimenOffset(@DimenRes dimenId: Int): Int {
    return this.resources.getDimensionPixelOffset(dimenId)
}

internal inline fun Context.string(@StringRes stringId: Int): String {
    return this.resources.getString(stringId)
}

@ColorInt
internal inline fun Context.color(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

internal inline fun Context.drawable(@DrawableRes drawableId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableId)
}

/**
 * An unknown name makes getIdentifier return 0, and looking up id 0 throws; the catch logs that
 * and the function returns null.
 */
internal inline fun Context.drawable(drawableName: String?): Drawable?{
    if(drawableName.isNullOrEmpty()) return null
    try{
        return this.drawable(
            this.resources.getIdentifier(drawableName, "drawable", this.packageName))
    } catch (err: Exception) {
        Logger.e("UIUtils#drawable: ", err)
    }
    return null
}

@ColorInt
internal inline fun String?.toColorInt(): Int? {
    if(this.isNullOrEmpty()) return null
    try {
        // Every "0x" or "0X" becomes "#", so "0xFF00FF00" turns into "#FF00FF00", a form
        // parseColor accepts; any string it rejects throws, which is logged and gives null.
        var y = this.replace("0x", "#", ignoreCase = true)
        return Color.parseColor(y)
    } catch (err: Exception) {
        Logger.e("UIUtils#String.toColorInt: ", err)
    }
    return null
}

internal inline fun Drawable?.tint(@ColorInt tintColor: Int?): Drawable? {
    // If either the drawable or the color is null, the input comes back untouched.
    if(this == null || tintColor == null) return this
    // mutate keeps the tint from spreading to other drawables that share the same resource state;
    // the result may be a wrapper, so callers must use the returned drawable.
    return DrawableCompat.wrap(this.mutate()).apply {
        DrawableCompat.setTint(this, tintColor)
    }
}

internal inline fun Context?.createColorStateList(@ColorRes normalId: Int?, @ColorRes pressedId: Int?, @ColorRes disableId: Int?): ColorStateList?{
    if(this == null) return null
    // A null id falls back to color 0, which is fully transparent.
    val normal = if (normalId != null) { this.color(normalId) } else 0
    val pressed = if (pressedId != null) { this.color(pressedId) } else 0
    val disable = if (disableId != null) { this.color(disableId) } else 0
    return this.createColorStateListByColor(normal, pressed, disable)
}

internal inline fun Context?.createColorStateListByColor(@ColorInt normalColor: Int, @ColorInt pressedColor: Int, @ColorInt disableColor: Int): ColorStateList? {
    if(this == null) return null
    // ColorStateList picks the first state set that matches, so the order matters: disabled comes
    // first, then enabled and pressed, and the empty set last matches everything else; an enabled
    // view that is not pressed gets normalColor.
    val colors = intArrayOf(disableColor, pressedColor, normalColor)
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_enabled),  // disable (disabled)
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),  // pressed
        intArrayOf()  // normal (default)
    )
    return ColorStateList(states, colors)
}

/**
 * Nothing is shown for a null context or a null or empty message.
 */
internal inline fun Context?.showToast(message: String?) {
    if(this == null) return
    if(message.isNullOrEmpty()) return
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

// Plain-function forms of the helpers above, for callers that hold a Context without being one.

@JvmName("dp2pxOf")
internal inline fun dp2px(context: Context, dpValue: Float): Int = context.dp2px(dpValue)

@JvmName("getStatusBarHeightOf")
internal inline fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

@JvmName("getWindowSizeOf")
internal inline fun getWindowSize(context: Context): Point = context.getWindowSize()

@get:JvmName("windowSizeOf")
internal inline val Context.windowSize: Point
    get() = this.getWindowSize()

@JvmName("dimenOf")
internal inline fun dimen(context: Context, @DimenRes dimenId: Int): Float = context.dimen(dimenId)

@JvmName("dimenOffsetOf")
internal inline fun dimenOffset(context: Context, @DimenRes dimenId: Int): Int = context.dimenOffset(dimenId)

@JvmName("stringOf")
internal inline fun string(context: Context, @StringRes stringId: Int): String = context.string(stringId)

@ColorInt
@JvmName("colorOf")
internal inline fun color(context: Context, @ColorRes colorId: Int): Int = context.color(colorId)

@JvmName("drawableOf")
internal inline fun drawable(context: Context, @DrawableRes drawableId: Int): Drawable? = context.drawable(drawableId)

/**
 * Both drawableOf overloads share one JVM name, but their parameter types differ, so their JVM
 * signatures stay distinct.
 */
@JvmName("drawableOf")
internal inline fun drawable(context: Context, drawableName: String?): Drawable? = context.drawable(drawableName)

@JvmName("tintOf")
internal inline fun tint(drawable: Drawable?, @ColorInt tintColor: Int?): Drawable? = drawable.tint(tintColor)

@JvmName("createColorStateListOf")
internal inline fun createColorStateList(context: Context?, @ColorRes normalId: Int?, @ColorRes pressedId: Int?, @ColorRes disableId: Int?): ColorStateList? =
    context.createColorStateList(normalId, pressedId, disableId)

@JvmName("showToastOf")
internal inline fun showToast(context: Context?, message: String?) = context.showToast(message)
