package com.valvador.conextsolar.splash_screen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valvador.conextsolar.R;

import app.util.BaseSolarActivity;
import app.util.SolarPrefs;

/**
 * Terms shown once before first use. Accepting stores the tc_accepted flag and starts the splash
 * screen again, which now goes on with its login check.
 */
public class TermsAndConditionsActivity extends BaseSolarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudscreens_text_page);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.cloudscreens_terms_title);
        ((TextView) findViewById(R.id.tv_page_text)).setText(R.string.cloudscreens_terms_text);
        findViewById(R.id.btn_page_action).setOnClickListener(v -> {
            SolarPrefs.setTcAccepted(true);
            Intent intent = new Intent(this, SplashActivity.class);
            // The extras this screen was started with are passed on to the splash screen, so
            // nothing it was opened with is lost by accepting.
            intent.putExtras(getIntent());
            startActivity(intent);
            // Finished so that Back from the splash screen does not come back to the terms once
            // they are accepted.
            finish();
        });
    }
}
