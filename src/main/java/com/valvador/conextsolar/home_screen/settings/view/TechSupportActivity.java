/*
 * Shows the technical support web page in a WebView and lets that page take a photo or pick an
 * image as a file upload. onShowFileChooser stores the WebView's callback in filePathCallback,
 * optionally prepares a temporary photo file whose path goes into photoPath, and starts a chooser
 * under imageRequestCode. onActivityResult later answers that callback with either the returned
 * content URI or photoPath and then clears it. Camera permission is checked on every create; a
 * shared preference flag, keyed by the permission name, decides between the rationale dialog, the
 * app settings dialog and a direct request. Back presses step through the WebView history first.
 */
package com.valvador.conextsolar.home_screen.settings.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.resources.ResourceIds;
import app.util.BaseSolarActivity;

import com.valvador.conextsolar.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TechSupportActivity extends BaseSolarActivity {
    /**
     * Used both as the permission array passed to requestPermissions and, via its first element,
     * as the preference key recording that the permission was asked for.
     */
    public final String[] CAMERA_PERMISSION_PREFS = {"android.permission.CAMERA"};
    public static final Companion Companion = new Companion();
    /**
     * Opened in onCreate before checkCameraPermission, which reads and writes it.
     */
    public SharedPreferences permissionPrefs;
    /**
     * Pending upload callback from the WebView; it is set by onShowFileChooser and answered and
     * nulled in onActivityResult, so at most one is kept at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Links the chooser started in onShowFileChooser to the result handled in onActivityResult;
     * any other request code is passed to the superclass.
     */
    public final int imageRequestCode = 1;
    /**
     * Holds a "file:" prefixed absolute path, used as the upload result when the camera returns
     * without a data URI.
     */
    public String photoPath;

    /**
     * The timestamp pattern yyyyMMdd_HHmmss gives a prefix JPEG_<date>_<time>_, to which
     * createTempFile adds random digits before ".jpg", so two photos in the same second still get
     * distinct names. It throws IOException if the Pictures directory can't be written.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public final int getImageRequestCode() {
        return this.imageRequestCode;
    }

    /**
     * Loads the English support URL, sets up zoom and wide-viewport display, and installs clients
     * that hide the loading overlay, keep links inside the view, grant media permissions to the
     * support origin and handle file uploads.
     */
    public final void setupWebView() {
        ((WebView) findViewById(ResourceIds.webView)).getSettings().setJavaScriptEnabled(false);
        ((TextView) findViewById(ResourceIds.tvTitle)).setText(getString(R.string.str_technical_support));
        WebSettings webSettings = ((WebView) findViewById(ResourceIds.webView)).getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        ((WebView) findViewById(ResourceIds.webView)).getSettings().setBuiltInZoomControls(true);
        ((WebView) findViewById(ResourceIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished page load; the overlay is only ever hidden here and
                // never shown again.
                TechSupportActivity.this.findViewById(ResourceIds.loadingLayout).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView instead of an external browser, and
                // returning true tells the WebView the navigation was handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        ((WebView) findViewById(ResourceIds.webView)).loadUrl(getString(R.string.str_technical_support_url_en));
        findViewById(ResourceIds.ivBack).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                TechSupportActivity.handleBackClick(TechSupportActivity.this, view);
            }
        });
        // From API 21 mixed HTTP content on HTTPS pages is blocked; hardware layers are used from
        // API 19, and older versions fall back to a software layer.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            ((WebView) findViewById(ResourceIds.webView)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            ((WebView) findViewById(ResourceIds.webView)).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            ((WebView) findViewById(ResourceIds.webView)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ((WebView) findViewById(ResourceIds.webView)).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // A web page's camera or microphone request is granted in full only when its
                // origin has the same scheme and host as the support URL; any other request goes
                // to the default handler.
                if (Build.VERSION.SDK_INT >= 21 && request != null
                        && TechSupportActivity.this.isSupportOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    super.onPermissionRequest(request);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams params) {
                ValueCallback<Uri[]> previousCallback = TechSupportActivity.this.filePathCallback;
                Intent cameraIntent = null;
                // An earlier request that was never answered is closed with null before the new
                // callback replaces it.
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                TechSupportActivity.this.filePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // A photo file is created only when some app can handle image capture.
                if (takePictureIntent.resolveActivity(TechSupportActivity.this.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = TechSupportActivity.this.createImageFile();
                        takePictureIntent.putExtra("PhotoPath", TechSupportActivity.this.photoPath);
                    } catch (IOException e) {
                    }
                    // The camera is only offered when a file to write the photo to exists.
                    if (photoFile != null) {
                        TechSupportActivity.this.photoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
                        cameraIntent = takePictureIntent;
                    }
                } else {
                    // When no app can handle image capture, the capture intent is still put in the
                    // chooser's extra list.
                    cameraIntent = takePictureIntent;
                }
                Intent contentSelectionIntent = new Intent("android.intent.action.GET_CONTENT");
                contentSelectionIntent.addCategory("android.intent.category.OPENABLE");
                contentSelectionIntent.setType("image/*");
                // The chooser offers image pick as its main intent and the camera intent, if any,
                // as an extra choice.
                Intent[] initialIntents = cameraIntent != null ? new Intent[]{cameraIntent} : new Intent[0];
                Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
                chooserIntent.putExtra("android.intent.extra.INTENT", contentSelectionIntent);
                chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
                TechSupportActivity activity = TechSupportActivity.this;
                activity.startActivityForResult(chooserIntent, activity.getImageRequestCode());
                // Returning true tells the WebView the app will call the callback itself, which
                // onActivityResult does.
                return true;
            }
        });
    }

    public static final void handleBackClick(TechSupportActivity activity, View view) {
        activity.onBackPressed();
    }

    private boolean isSupportOrigin(Uri origin) {
        if (origin == null || origin.getHost() == null || origin.getScheme() == null) {
            return false;
        }
        Uri supportUri = Uri.parse(getString(R.string.str_technical_support_url_en));
        return origin.getHost().equalsIgnoreCase(supportUri.getHost())
                && origin.getScheme().equalsIgnoreCase(supportUri.getScheme());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not for the image chooser, or that arrive with no pending callback, go
        // to the superclass.
        if (requestCode != this.imageRequestCode || this.filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Uri[] results = null;
        // -1 is RESULT_OK; on cancel or failure results stays null, which tells the WebView no
        // file was chosen.
        if (resultCode == -1) {
            String dataString = data != null ? data.getDataString() : null;
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            } else {
                // No data URI means the camera wrote to the prepared photo file.
                String str = this.photoPath;
                if (str != null) {
                    results = new Uri[]{Uri.parse(str)};
                }
            }
        }
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        valueCallback.onReceiveValue(results);
        // Cleared so the same callback is never answered twice.
        this.filePathCallback = null;
    }

    /**
     * The back key and the back arrow first step back through the page history and leave the
     * screen only when there is none.
     */
    public void onBackPressed() {
        if (((WebView) findViewById(ResourceIds.webView)).canGoBack()) {
            ((WebView) findViewById(ResourceIds.webView)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the layout is set before views are looked up, and permissionPrefs is opened
     * before checkCameraPermission reads it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_tech_support);
        this.permissionPrefs = getSharedPreferences("callPermissionStatus", Context.MODE_PRIVATE);
        setupWebView();
        checkCameraPermission();
    }

    /**
     * Does nothing once the permission is granted (0). Otherwise: if the system advises a
     * rationale, a dialog explains and then requests; if the flag shows it was asked before, a
     * dialog sends the user to the app settings; otherwise it requests directly. In every
     * non-granted case the flag is then set to true.
     */
    public final void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, CAMERA_PERMISSION_PREFS[0]) != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA_PERMISSION_PREFS[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.permission_dialog, null);
                builder.setView(dialogView);
                ((TextView) dialogView.findViewById(ResourceIds.tvDialogTitle)).setText(R.string.txt_allow_permission);
                ((TextView) dialogView.findViewById(ResourceIds.tvDialogMessage)).setText(R.string.txt_need_permission);
                AlertDialog dialog = builder.create();
                dialogView.findViewById(ResourceIds.btnCancel).setOnClickListener(view -> dismissRationaleDialog(dialog, view));
                ((AppCompatTextView) dialogView.findViewById(ResourceIds.btnConfirm)).setText(R.string.btn_grant);
                dialogView.findViewById(ResourceIds.btnConfirm).setOnClickListener(view -> requestPermissionFromDialog(dialog, this, view));
                dialog.show();
            } else {
                SharedPreferences sharedPreferences = this.permissionPrefs;
                // Asked before without a rationale: the user has to enable it in the app settings.
                if (sharedPreferences.getBoolean(CAMERA_PERMISSION_PREFS[0], false)) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    View dialogView2 = getLayoutInflater().inflate(R.layout.permission_dialog, null);
                    builder2.setView(dialogView2);
                    ((TextView) dialogView2.findViewById(ResourceIds.tvDialogTitle)).setText(R.string.txt_storage_permission);
                    ((TextView) dialogView2.findViewById(ResourceIds.tvDialogMessage)).setText(R.string.txt_need_permission);
                    AlertDialog dialog2 = builder2.create();
                    ((AppCompatTextView) dialogView2.findViewById(ResourceIds.btnCancel)).setOnClickListener(view -> dismissSettingsDialog(dialog2, view));
                    ((AppCompatTextView) dialogView2.findViewById(ResourceIds.btnConfirm)).setText(R.string.btn_grant);
                    ((AppCompatTextView) dialogView2.findViewById(ResourceIds.btnConfirm)).setOnClickListener(view -> openAppSettingsFromDialog(dialog2, this, view));
                    dialog2.show();
                } else {
                    // Request code 100 is not read back anywhere in this class.
                    ActivityCompat.requestPermissions(this, CAMERA_PERMISSION_PREFS, 100);
                }
            }
            // Written after any of the three branches, so the next create with the permission
            // still missing takes the settings-dialog path unless a rationale is advised.
            SharedPreferences sharedPreferences2 = this.permissionPrefs;
            SharedPreferences.Editor edit = sharedPreferences2.edit();
            edit.putBoolean(CAMERA_PERMISSION_PREFS[0], true);
            edit.apply();
        }
    }

    public static final void dismissRationaleDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Closes the rationale dialog and then asks the system for the camera permission.
     */
    public static final void requestPermissionFromDialog(AlertDialog dialog, TechSupportActivity activity, View view) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, activity.CAMERA_PERMISSION_PREFS, 100);
    }

    public static final void dismissSettingsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Opens this app's system details page, identified by a "package" URI built from the package
     * name.
     */
    public static final void openAppSettingsFromDialog(AlertDialog dialog, TechSupportActivity activity, View view) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Holds no state or behaviour; the only instance is the static Companion field.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
