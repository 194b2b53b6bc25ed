/*
 * Fills a generic text-page layout with the connection-mode title and body text, then turns its
 * single action button into an OK button.
 */
package com.valvador.conextsolar.connection_mode.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valvador.conextsolar.R;

import app.util.BaseSolarActivity;

/**
 * Explains the three connection modes (internet, Wi-Fi direct, Bluetooth).
 */
public class ConnectionModeInformationActivity extends BaseSolarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudscreens_text_page);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.cloudscreens_mode_info_title);
        ((TextView) findViewById(R.id.tv_page_text)).setText(R.string.cloudscreens_mode_info_text);
        Button back = findViewById(R.id.btn_page_action);
        back.setText(R.string.txt_ok);
        // The button only finishes this activity, so the user goes back to whatever screen opened
        // it, and no result is passed back.
        back.setOnClickListener(v -> finish());
    }
}
