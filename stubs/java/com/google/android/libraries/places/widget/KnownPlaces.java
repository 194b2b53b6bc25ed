// Stand-in data for Google Places (not served by Maven): the places this machine knows, a handful of our own with
// their address parts and coordinates. The search screen (AutocompleteActivity) finds typed text among them; the
// host's geocoder stand-in (stubs/server/java/standin/GeocoderStandIn.java) names the place at a position.
package com.google.android.libraries.places.widget;

import android.location.Address;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class KnownPlaces {
    /** A position this close (in degrees, about a kilometre) to a place lies at that place. */
    static final double NEAR = 0.01;

    // name, street and number, postal code, city, country, latitude, longitude
    private static final String[][] PLACES = {
            {"Lakeside", "Rua do Lago 5", "13000-000", "Campinas", "Brazil", "-22.9056", "-47.0608"},
            {"Flower Street", "Rua das Flores 12", "01001-000", "Sao Paulo", "Brazil", "-23.5505", "-46.6333"},
            {"Field Road Farm", "Estrada do Campo 400", "06700-000", "Cotia", "Brazil", "-23.6010", "-46.7020"},
            {"Seafront", "Avenida Beira Mar 1000", "60165-120", "Fortaleza", "Brazil", "-3.7253", "-38.4937"},
            {"Harbour Works", "Harbour Road 8", "8001", "Cape Town", "South Africa", "-33.9060", "18.4200"},
            {"Capitol Block", "Congress Avenue 100", "78701", "Austin", "United States", "30.2672", "-97.7431"},
    };

    private KnownPlaces() {
    }

    /** The places whose name and address hold every word of the text; none for a text without words. */
    public static List<Address> find(String text) {
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        List<Address> found = new ArrayList<>();
        for (String[] place : PLACES) {
            String all = String.join(" ", place[0], place[1], place[2], place[3], place[4]).toLowerCase(Locale.ROOT);
            boolean holds = !words[0].isEmpty();
            for (String word : words) holds &= all.contains(word);
            if (holds) found.add(address(place));
        }
        return found;
    }

    /** The places within NEAR of a position, nearest first. */
    public static List<Address> near(double latitude, double longitude) {
        List<Address> found = new ArrayList<>();
        for (String[] place : PLACES) {
            Address a = address(place);
            if (Math.abs(a.getLatitude() - latitude) <= NEAR && Math.abs(a.getLongitude() - longitude) <= NEAR) found.add(a);
        }
        found.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return found;
    }

    private static Address address(String[] place) {
        Address a = new Address(Locale.getDefault());
        a.setFeatureName(place[0]);
        a.setAddressLine(0, place[1] + ", " + place[2] + " " + place[3] + ", " + place[4]);
        a.setPostalCode(place[2]);
        a.setLocality(place[3]);
        a.setCountryName(place[4]);
        a.setLatitude(Double.parseDouble(place[5]));
        a.setLongitude(Double.parseDouble(place[6]));
        return a;
    }
}
