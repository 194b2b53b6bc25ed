/*
 * Shows a static help page for sign-in problems. onCreate loads the quick-start layout, and
 * initViews sets the header title and wires the back arrow to onBackPressed. setupWebView then
 * configures the WebView and loads an HTML page bundled in the app's assets, so the page shows
 * without any network request.
 */
package com.valvador.conextsolar.login.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BaseSolarActivity;

import com.valvador.conextsolar.R;

public class NeedHelpForLoginActivity extends BaseSolarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_start);
        initViews();
    }

    public final void setupWebView() {
        WebView webView = findViewById(R.id.webViewer);
        // Zoom is enabled with on-screen controls. The wide viewport plus overview mode scale the
        // page so its full width fits the screen at first load.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/need_help_for_login_web.html");
    }

    public final void initViews() {
        ImageView backButton = findViewById(R.id.iv_btn_left);
        TextView headerName = findViewById(R.id.tv_header_name);
        headerName.setText(getResources().getString(R.string.str_need_help_for_login));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupWebView();
    }
}
