// Stand-in for the host's geocoder: on a device Android's Geocoder asks the platform's geocoding service, which
// Robolectric, the host here, does not have. It names the known places of the Places stand-in (KnownPlaces) that lie
// at a position, nearest first. Registered for every run in src/test/resources/robolectric.properties.
package standin;

import android.location.Address;
import android.location.Geocoder;
import com.google.android.libraries.places.widget.KnownPlaces;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn {
  @Implementation protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
    List<Address> found = KnownPlaces.near(latitude, longitude);
    return found.subList(0, Math.min(maxResults, found.size()));
  }
}
