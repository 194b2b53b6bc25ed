package com.valvador.conextsolar.gateway_device_list.view;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.valvador.conextsolar.R;

import app.util.BaseSolarActivity;
import app.util.Constants;

/**
 * Reads a gateway serial number (extra productScanType) or MAC address (extra macScanType) and
 * leaves it in Constants for the site screen to pick up when it resumes. Stand-in for the camera
 * scanner: the code is typed in from the label.
 */
public class ScannerActivity extends BaseSolarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudscreens_scanner);
        EditText code = findViewById(R.id.et_scanned_code);
        findViewById(R.id.btn_scan_done).setOnClickListener(v -> {
            // Trimmed so spaces typed from the label do not become part of the code. An empty
            // field stores an empty string.
            String value = code.getText().toString().trim();
            // Only the presence of the MAC extra matters; without it the value is taken as a
            // serial number.
            if (getIntent().hasExtra(Constants.macScanType)) {
                Constants.macScannedValue = value;
            } else {
                Constants.productScannedValue = value;
            }
            finish();
        });
    }
}
