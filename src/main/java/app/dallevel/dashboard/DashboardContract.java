package app.dallevel.dashboard;

import app.network.model.DataCallback;

import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel;

import java.util.ArrayList;

/**
 * Results of the local access point device list and of the cloud site-exists check.
 */
public interface DashboardContract {
    /**
     * Gets the device list read from the local access point along with its storage type.
     */
    void showDalleVelDevices(ArrayList<DalleVelDevlistModel.ValueItem> devListItems, DataCallback.StorageType storageType);

    /**
     * Opens the site; an empty name is passed when the device list could not be read.
     */
    void openSite(String siteName, DataCallback.StorageType storageType);

    void onError(String message);

    /**
     * The site exists in the cloud.
     */
    void onDeviceDisconnected();
}
