// Stand-in for Google Places (not served by Maven): builds the intent for the stand-in search screen and reads
// the place or the error status that screen returns.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_ID = "place_id";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT = "place_lat";
    static final String EXTRA_LNG = "place_lng";
    static final String EXTRA_STATUS = "place_status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LAT, 0), data.getDoubleExtra(EXTRA_LNG, 0)));
    }

    public static Status getStatusFromIntent(Intent data) {
        // Always a fixed status code here, with the search screen's message; the library returns
        // the screen's own status.
        return new Status(8, data.getStringExtra(EXTRA_STATUS));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        /**
         * Fields are ignored; the library fills only requested ones.
         */
        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra("mode", mode.name());
        }
    }
}
