/*
 * Lists the eight directions a linear gradient can run in.
 */
package com.welvibex.aachartlib.aatools;

public enum AALinearGradientDirection {

    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight,
}
