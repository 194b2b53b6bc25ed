/*
 * Formats colour channels as a CSS rgba() string; AARgba(255, 0, 0) gives rgba(255,0,0,1.0).
 */
package com.welvibex.aachartlib.aatools

fun AARgba(red: Int, green: Int, blue: Int, alpha: Float = 1f): String{
    return "rgba($red,$green,$blue,$alpha)"
}
