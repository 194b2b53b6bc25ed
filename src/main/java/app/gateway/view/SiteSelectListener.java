package app.gateway.view;

import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;

/**
 * Told which site the user picked in the site list.
 */
public interface SiteSelectListener {
    /**
     * Gets the SiteListVo of the chosen list entry.
     */
    void onSiteSelected(SiteListVo selectedSite);
}
