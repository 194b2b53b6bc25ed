/*
 * Screen listing support phone numbers by country; tapping a country row opens the phone dialer
 * with that row's number already filled in. onCreate inflates the layout and then calls
 * setupViews, which makes the activity itself the click listener for the seven rows and wires the
 * back arrow and title. onClick maps the tapped row's id to its number TextView, so the dialed
 * number is whatever text the layout shows.
 */
package com.valvador.conextsolar.home_screen.settings.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.ResourceIds;
import app.util.BaseSolarActivity;

import com.valvador.conextsolar.R;

public final class CallSupportActivity extends BaseSolarActivity implements View.OnClickListener {
    /**
     * Back arrow handler; it routes through onBackPressed so the arrow behaves exactly like the
     * system back key.
     */
    public static final void handleBackClick(CallSupportActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * Needs the layout already set, because every findViewById here must find its view.
     */
    public final void setupViews() {
        findViewById(ResourceIds.llUsa).setOnClickListener(this);
        findViewById(ResourceIds.llPuertoRico).setOnClickListener(this);
        findViewById(ResourceIds.llCanada).setOnClickListener(this);
        findViewById(ResourceIds.llMexico).setOnClickListener(this);
        findViewById(ResourceIds.llSpain).setOnClickListener(this);
        findViewById(ResourceIds.llSpain1).setOnClickListener(this);
        findViewById(ResourceIds.llSydney).setOnClickListener(this);
        findViewById(ResourceIds.ivBack).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CallSupportActivity.handleBackClick(CallSupportActivity.this, view);
            }
        });
        ((TextView) findViewById(ResourceIds.tvTitle)).setText(getString(R.string.txt_call_support));
    }

    // Opens the dialer with the number shown next to the tapped country row.
    public void onClick(View v) {
        try {
            // ACTION_DIAL only fills in the dialer and does not place the call, so the app needs
            // no call permission.
            Intent intent = new Intent("android.intent.action.DIAL");
            switch (v.getId()) {
                case R.id.llCanada:
                    // Uri.fromParts encodes the displayed text as the number, so spaces or dashes
                    // shown in the layout are passed to the dialer as they are.
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvCanadaNumber)).getText().toString(), null));
                    break;
                case R.id.llMexico:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvMexicoNumber)).getText().toString(), null));
                    break;
                case R.id.llPuertoRico:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvPuertoRicoNumber)).getText().toString(), null));
                    break;
                case R.id.llSpain:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvSpainNumber)).getText().toString(), null));
                    break;
                case R.id.llSpain1:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvSpain1Number)).getText().toString(), null));
                    break;
                case R.id.llSydney:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvSydneyNumber)).getText().toString(), null));
                    break;
                case R.id.llUsa:
                    intent.setData(Uri.fromParts("tel", ((TextView) findViewById(ResourceIds.tvUsaNumber)).getText().toString(), null));
                    break;
            }
            // A device with no dialer makes startActivity throw; the catch turns that into a long
            // toast instead of a crash.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Error in your phone call" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The content view must be set before setupViews, which looks up its views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_call_support);
        setupViews();
    }
}
