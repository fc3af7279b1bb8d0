package com.solrevia.ntao.ik.a

import android.content.Context

/**
 * Screen sizes for the splash ad slot, in pixels and in dp.
 */
object ScreenHelper {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getWidthDp(context: Context): Float = getScreenWidth(context) / context.resources.displayMetrics.density

    @JvmStatic
    fun getHeightDp(context: Context, heightPx: Int): Float = heightPx / context.resources.displayMetrics.density
}
