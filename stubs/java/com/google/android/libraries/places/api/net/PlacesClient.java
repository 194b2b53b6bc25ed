// Stand-in for Google Places (not served by Maven): the client handle the app keeps.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
