/*
 * Tells the user that weather needs a site location and offers to open the site editor. Both
 * buttons share onClick: cancel only dismisses, and the edit button opens CreateUpdateSiteActivity
 * for the stored site id before dismissing. The edit path and the role check in onViewCreated both
 * need stored site details and a false is_connected_dallevel flag. A user whose role is "Basic end
 * user" sees a message to log in as administrator instead, with an Ok button and no edit button.
 */
package app.dashboard.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import app.resources.ResourceIds;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.gateway_device_list.view.CreateUpdateSiteActivity;

public final class WeatherUnavailableDialog extends DialogFragment
        implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // num stays null for a null view; that case falls to the outer return without dismissing.
        Integer num = null;
        if (view != null) {
            num = view.getId();
        }
        // Clicks compare against R.id values. Cancel skips this block and reaches the dismiss at
        // the end, while every other id is handled inside it.
        if (num == null || num != R.id.btn_cancel) {
            if (num != null) {
                if (num == R.id.btn_go_to_edit) {
                    if (GatewayPrefs.getSiteDetails() != null && !SolarPrefs.getBoolean("is_connected_dallevel")) {
                        CharSequence siteId = GatewayPrefs.getSiteDetails().getId();
                        // With an empty site id no activity starts, but the dismiss below still
                        // runs.
                        if (siteId.length() > 0) {
                            Intent intent = new Intent(getContext(), CreateUpdateSiteActivity.class);
                            intent.putExtra("id", GatewayPrefs.getSiteDetails().getId());
                            startActivity(intent);
                        }
                    }
                    dismiss();
                    return;
                }
                // Clicks from any other view are ignored and leave the dialog open.
                return;
            }
            return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before inflation; -1
            // below is opaque white.
            if (window != null) window.requestFeature(1);
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window2 = dialog2.getWindow();
            if (window2 != null) window2.setBackgroundDrawable(new ColorDrawable(-1));
        }
        return layoutInflater.inflate(R.layout.weather_not_available_dailog, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((AppCompatButton) view.findViewById(ResourceIds.cancelButton))
                .setOnClickListener(this);
        ((AppCompatButton) view.findViewById(ResourceIds.goToEditButton))
                .setOnClickListener(this);

        // Without site details, or with the flag set, the default message and both buttons stay as
        // inflated.
        if (GatewayPrefs.getSiteDetails() != null && !SolarPrefs.getBoolean("is_connected_dallevel")) {
            CharSequence userRole = GatewayPrefs.getSiteDetails().getUserRole();
            if (userRole.length() > 0) {
                String userRole2 = GatewayPrefs.getSiteDetails().getUserRole();
                // contentEquals needs an exact, case-sensitive match of the whole role string.
                if (userRole2.contentEquals("Basic end user")) {
                    ((TextView) view.findViewById(ResourceIds.messageText)).setText("Installed Location is not available for the site. Please login as Site Administrator and edit site.");
                    ((AppCompatButton) view.findViewById(ResourceIds.cancelButton)).setText("Ok");
                    view.findViewById(ResourceIds.goToEditButton).setVisibility(View.GONE);
                }
            }
        }
    }
}
