/*
 * Shows the user's sites in a RecyclerView, with a radio button for choosing one. Each bind fills
 * the site name, the gateway serial and formatted MAC for two roles, and a site image decoded from
 * Base64 through Glide. selectedPosition is the shared selection state: onBindViewHolder checks
 * the radio at that position, and while it is -1 it also pre-selects the site whose name matches
 * the one stored in GatewayPrefs. Taps on the row or image are forwarded to the radio, whose
 * handler validates the site, notifies SiteSelectListener and rebinds every row.
 */
package app.gateway.list.adapter;

import android.app.Activity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gateway.view.SiteSelectListener;
import app.util.GatewayPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceList;
import com.valvador.conextsolar.gateway_device_list.entity.SiteImageVo;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;

import java.util.ArrayList;

public class GatewayListAdapter extends RecyclerView.Adapter<GatewayListAdapter.GatewayViewHolder> {

    public final ArrayList<SiteListVo> sites;
    public final View.OnClickListener clickListener;
    public final SiteSelectListener siteListener;
    public final Activity activity;
    /**
     * -1 means no site has been picked by tap yet; only then does binding pre-select the stored
     * site.
     */
    public int selectedPosition = -1;

    public GatewayListAdapter(Activity activity, ArrayList<SiteListVo> sites, View.OnClickListener clickListener, SiteSelectListener siteListener) {
        this.activity = activity;
        this.sites = sites;
        this.clickListener = clickListener;
        this.siteListener = siteListener;
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gateway_list,
                viewGroup, false);
        return new GatewayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayListAdapter.GatewayViewHolder gatewayDeviceViewHolder, int i) {

        final SiteListVo site = sites.get(i);

        // Set on every bind; the stored-site check below may check it as well.
        gatewayDeviceViewHolder.siteRadio.setChecked(selectedPosition == i);
        if (site.getSiteName() != null) {
            gatewayDeviceViewHolder.deviceName.setText(site.getSiteName());
        }
        // A site with no device list, or an empty one, shows the configured-layout section and
        // hides the serial and MAC rows.
        if (site.getDeviceList() == null) {
            gatewayDeviceViewHolder.configuredLayout.setVisibility(View.VISIBLE);
            gatewayDeviceViewHolder.serialLayout.setVisibility(View.GONE);
            gatewayDeviceViewHolder.macLayout.setVisibility(View.GONE);
        } else if (site.getDeviceList().size() > 0) {
            try {
                String gateWayId = ((DeviceList) site.getDeviceList().get(0)).getGateWayId();
                StringBuilder fullAddress = new StringBuilder();
                // IDs longer than 17 characters are taken to carry a MAC after their last hyphen;
                // shorter IDs are shown whole and the right-hand area becomes invisible.
                if (gateWayId.length() > 17) {
                    gatewayDeviceViewHolder.rightLayout.setVisibility(View.VISIBLE);
                    String[] split = gateWayId.split("-");
                    String address = split[split.length - 1];
                    if (address.contains(":")) {
                        fullAddress.append(address);
                    } else {
                        // insert a colon after every second character of the MAC address
                        for (int j = 0; j < address.length(); j++) {
                            fullAddress.append(address.charAt(j));
                            // Colons follow odd indices below 11, so "AABBCCDDEEFF" becomes
                            // "AA:BB:CC:DD:EE:FF" with no trailing colon; an address that already
                            // contains ':' is kept as is.
                            if (j % 2 != 0 && j < 11) {
                                fullAddress.append(":");
                            }
                        }
                    }
                } else {
                    fullAddress.append(gateWayId);
                    gatewayDeviceViewHolder.rightLayout.setVisibility(View.INVISIBLE);
                }
                // Only these two roles, compared ignoring case, see the serial and MAC; other
                // roles have the edit area hidden.
                if (site.getUserRole().equalsIgnoreCase("Site administrator") || site.getUserRole().equalsIgnoreCase("Solar installer")) {
                    gatewayDeviceViewHolder.deviceSerial.setText(((DeviceList) site.getDeviceList().get(0)).getGateWaySerialNo());
                    gatewayDeviceViewHolder.macAddress.setText(fullAddress);
                } else {
                    gatewayDeviceViewHolder.editLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // Any exception while reading the first device or the role hides the edit area
                // instead of failing the bind.
                gatewayDeviceViewHolder.editLayout.setVisibility(View.INVISIBLE);
            }
        } else if (site.getDeviceList().size() == 0) {
            gatewayDeviceViewHolder.configuredLayout.setVisibility(View.VISIBLE);
            gatewayDeviceViewHolder.serialLayout.setVisibility(View.GONE);
            gatewayDeviceViewHolder.macLayout.setVisibility(View.GONE);
        }
        // Applies only when the stored site's name equals this row's and no tap selection exists,
        // and is skipped while a sync is running.
        if (GatewayPrefs.getSiteDetails() != null &&
                GatewayPrefs.getSiteDetails().getSiteName().equals(site.getSiteName())
                && selectedPosition == -1) {
            if (!SolarGatewayApplication.isSyncing) {
                gatewayDeviceViewHolder.siteRadio.setChecked(true);
                siteListener.onSiteSelected(site);
            }
        }

        if (site.getDeviceList() == null || site.getDeviceList().size() == 0) {
            // Sites without devices cannot be selected, so their radio is hidden.
            gatewayDeviceViewHolder.siteRadio.setVisibility(View.INVISIBLE);
        }

        // The shared click listener finds the site through the view tag.
        gatewayDeviceViewHolder.editLayout.setTag(site);
        gatewayDeviceViewHolder.editLayout.setOnClickListener(clickListener);

        if (SolarGatewayApplication.isSyncing) {
            // During a sync a fixed drawable is shown instead of decoding the image.
            gatewayDeviceViewHolder.siteImage.setImageResource(R.drawable.dummy_site);
        } else {
            try {
                if (site.getSiteImageModel() != null) {
                    if (site.getSiteImageModel().size() > 0) {
                        String imageString = ((SiteImageVo) site.getSiteImageModel().get(0)).getValue();
                        // Only the first image entry is used, and flag 0 is Base64.DEFAULT. A
                        // decode error is swallowed and leaves the view's current image; Glide
                        // shows icv_no_image_site while loading or when the load fails.
                        byte[] imgByte = Base64.decode(imageString, 0);
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.icv_no_image_site).error(R.drawable.icv_no_image_site);
                        Glide.with(activity).applyDefaultRequestOptions(options)
                                .load(imgByte).into(gatewayDeviceViewHolder.siteImage);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Row and image taps go through performClick, so the radio's validation in onSiteClicked
        // runs whichever part is tapped.
        gatewayDeviceViewHolder.deviceListLayout.setOnClickListener(view -> gatewayDeviceViewHolder.siteRadio.performClick());

        gatewayDeviceViewHolder.siteImage.setOnClickListener(view -> gatewayDeviceViewHolder.siteRadio.performClick());
    }

    @Override
    public long getItemId(int position) {
        // The item ID is its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the row
        // at the same position.
        return position;
    }


    @Override
    public int getItemCount() {
        return sites.size();
    }

    public class GatewayViewHolder extends RecyclerView.ViewHolder {
        public final TextView deviceName;
        public final TextView deviceSerial;
        public final TextView macAddress;
        public final LinearLayout editLayout;
        public final LinearLayout configuredLayout;
        public final LinearLayout serialLayout;
        public final LinearLayout macLayout;
        public final LinearLayout deviceListLayout;
        public final LinearLayout rightLayout;
        public final RadioButton siteRadio;
        public final ImageView siteImage;

        public GatewayViewHolder(@NonNull View view) {
            super(view);
            deviceName = view.findViewById(R.id.device_name);
            deviceSerial = view.findViewById(R.id.device_serial_no);
            macAddress = view.findViewById(R.id.tvMacAddress);
            editLayout = view.findViewById(R.id.llEditLayout);
            configuredLayout = view.findViewById(R.id.lyt_device_configured);
            serialLayout = view.findViewById(R.id.ll_serial_no);
            macLayout = view.findViewById(R.id.llMacAddress);
            siteRadio = view.findViewById(R.id.site_radio);
            siteImage = view.findViewById(R.id.img_siteImage);
            rightLayout = view.findViewById(R.id.llRightLayout);
            deviceListLayout = view.findViewById(R.id.rl_device_list);
            // Set once per holder; the handler reads the current position at tap time instead of
            // capturing one.
            siteRadio.setOnClickListener(this::onSiteClicked);
        }

        private void onSiteClicked(View view) {
            // A tap between a refresh and its layout has no position yet.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && sites.get(position) != null) {
                // Selection needs at least one device whose gateway ID exceeds 17 characters, the
                // same rule used to show a MAC address. A rejected row keeps its radio unchecked.
                if (sites.get(position).getDeviceList() == null || sites.get(position).getDeviceList().size() <= 0
                        || ((DeviceList) sites.get(position).getDeviceList().get(0)).getGateWayId().length() <= 17) {
                    siteRadio.setChecked(false);
                    Toast.makeText(activity,
                            activity.getString(R.string.error_combox),
                            Toast.LENGTH_LONG).show();
                } else {
                    // notifyDataSetChanged rebinds all rows, so the check in onBindViewHolder
                    // ticks the new position and clears the old one.
                    selectedPosition = position;
                    siteListener.onSiteSelected(sites.get(selectedPosition));
                    notifyDataSetChanged();
                }
            }
        }
    }
}
