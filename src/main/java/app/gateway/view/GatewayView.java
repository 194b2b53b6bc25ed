package app.gateway.view;

import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;

import java.util.ArrayList;

import app.base.view.ProgressView;

/**
 * The site list screen as its presenter drives it.
 */
public interface GatewayView extends ProgressView {
    /** A null list means the sites could not be read. */
    void showSiteList(ArrayList<SiteListVo> siteList);

    void showError(String error);

    /**
     * Used for logout failures.
     */
    void showToast(String message);

    /**
     * Called after local session data has been cleared.
     */
    void onLogoutSuccess();
}
