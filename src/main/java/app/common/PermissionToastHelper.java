/*
 * Wraps runtime permission checks and requests in the compat helpers and shows a custom long
 * toast. The static toast field holds the current toast, and each showToast call cancels it before
 * building the next, so messages replace each other rather than queue.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ble.LayoutRes;
import app.ble.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionToastHelper {

  public static final PermissionToastHelper instance = new PermissionToastHelper();
  public static Toast toast;

  public final boolean hasPermission(Context context, String permission) {
    // Both arguments must be non-null, or Intrinsics.checkNotNull throws a NullPointerException.
    Intrinsics.checkNotNull(context);
    Intrinsics.checkNotNull(permission);

    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public final void requestPermission(Activity activity, String permission, int requestCode) {
    Intrinsics.checkNotNull(activity);

    // The single permission is wrapped in an array. The result arrives through the activity's
    // permission callback with the same requestCode.
    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
  }

  public final void requestPermissions(Activity activity, String[] permission, int requestCode) {
    Intrinsics.checkNotNull(activity);

    ActivityCompat.requestPermissions(activity, permission, requestCode);
  }

  public final void showToast(Activity activity, CharSequence charSequence) {
    // The cancel runs before the layout checks, so even a call that builds no new toast still
    // dismisses the previous one.
    if (toast != null)
      toast.cancel();

    // With a null activity every view step is skipped, and no toast is shown.
    LayoutInflater inflater = activity == null ? null : activity.getLayoutInflater();
    View layout = inflater == null ? null : inflater.inflate(LayoutRes.custom_toast, null);
    if (layout == null)
      return;
    TextView text = layout == null ? null : (TextView) layout.findViewById(ViewIds.toast_message);
    // If the layout lacks the message view, the toast is still shown, only without the text.
    if (text != null) {
      text.setText(charSequence);
    }

    PermissionToastHelper.toast = new Toast(activity);
    Toast toast = PermissionToastHelper.toast;
    if (toast != null) {
      toast.setDuration(Toast.LENGTH_LONG);
    }
    Toast toast2 = PermissionToastHelper.toast;
    if (toast2 != null) {
      toast2.setView(layout);
    }
    Toast toast3 = PermissionToastHelper.toast;
    if (toast3 != null) {
      toast3.show();
    }
  }
}
