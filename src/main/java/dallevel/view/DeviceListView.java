/*
 * Callbacks for a device list screen: a login result with two integers and its storage type, a
 * successful login's data, site existence, and the device list load or its error, each with a
 * storage type.
 */
package dallevel.view;

import app.base.view.ContextView;
import app.network.model.DataCallback;

import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel;

import java.util.ArrayList;

public interface DeviceListView extends ContextView {

    void onLoginResult(int i, int i2, DataCallback.StorageType storageType);

    void onLoginSuccess(DeviceLoginVo deviceLoginVo);

    void onSiteExists();

    void onVarListError(String str, DataCallback.StorageType storageType);

    void onVarListLoaded(ArrayList<DalleVelDevlistModel.ValueItem> arrayList, DataCallback.StorageType storageType);
}
