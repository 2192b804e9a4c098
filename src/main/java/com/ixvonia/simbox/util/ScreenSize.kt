package com.ixvonia.simbox.util

import android.content.Context

/** Screen width in pixels (from the context's display metrics). */
@JvmName("screenWidthOf")
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/** Screen height in pixels (from the context's display metrics). */
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
