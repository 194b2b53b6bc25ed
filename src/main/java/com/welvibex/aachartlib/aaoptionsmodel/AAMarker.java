package com.welvibex.aachartlib.aaoptionsmodel;

/**
 * Marker options of one data point (AADataElement.marker); no option is set by the app.
 */
public final class AAMarker {
}
