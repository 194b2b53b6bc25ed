// Stand-in for Google Places' search screen (not served by Maven): the user types an address, it is found among
// the known places (KnownPlaces), and the place goes back to the caller; no match answers RESULT_ERROR with a status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search address");
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(v -> search(query.getText().toString()));
        root.addView(query);
        root.addView(search);
        setContentView(root);
    }

    void search(String text) {
        Intent data = new Intent();
        List<Address> found = KnownPlaces.find(text);
        if (!found.isEmpty()) {
            // Returns the first match at once, unlike Places, which lists predictions to choose
            // from.
            Address a = found.get(0);
            String line = a.getAddressLine(0);
            setResult(RESULT_OK, data.putExtra(Autocomplete.EXTRA_ID, String.valueOf(line.hashCode()))
                    .putExtra(Autocomplete.EXTRA_NAME, a.getFeatureName())
                    .putExtra(Autocomplete.EXTRA_ADDRESS, line)
                    .putExtra(Autocomplete.EXTRA_LAT, a.getLatitude())
                    .putExtra(Autocomplete.EXTRA_LNG, a.getLongitude()));
            finish();
            return;
        }
        data.putExtra(Autocomplete.EXTRA_STATUS, "No place found for " + text);
        setResult(RESULT_ERROR, data);
        finish();
    }
}
