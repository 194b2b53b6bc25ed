/*
 * Drives the site list screen. Cloud results are cached as JSON in the database and then shown,
 * demo sites come from a local provider, and logout unregisters push, calls the logout endpoint
 * and wipes the stored session on success. Every network call runs on the io scheduler, delivers
 * on the main thread and is held in one CompositeDisposable, which onDestroy disposes so callbacks
 * stop reaching a destroyed view.
 */
package app.gateway.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.dialog.MessageDialogFragment;
import app.gateway.request.RequestHandler;
import app.gateway.request.ScreenCommand;
import app.gateway.view.GatewayView;
import app.push.notification.PushNotificationManager;
import app.base.view.BaseView;
import app.base.view.ContextView;
import app.util.DemoDataProvider;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.gateway_device_list.view.CreateUpdateSiteActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Site list presenter: loads the user's sites from the cloud (or the demo sites), opens the
 * new-site screen, logs out and shows the connection message dialog.
 */
public class GatewayPresenter implements GatewayPresenterContract {
    public final GatewayView view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public GatewayPresenter(GatewayView view) {
        this.view = view;
    }

    @Override
    public void detachPresenter() {
        Context context = view.getContext();
        // With no network the error is shown and no request is made.
        if (!RequestHandler.getInstance().isNetworkAvailable(context)) {
            view.showError(context.getString(R.string.error_no_internet1));
            return;
        }
        // A null exception message falls back to the generic something-wrong text.
        disposables.add(GatewayApiService.getInstance(context, ApiScope.USER_MANAGEMENT)
                .fetchGatewayDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSitesLoaded,
                        e -> view.showError(e.getMessage() == null ? context.getString(R.string.something_wrong) : e.getMessage())));
    }

    public final void onSitesLoaded(GatewayDeviceListVo result) {
        // The whole response is saved under GATEWAY_DATA_LIST before it is shown, so the cached
        // copy matches what the list displays.
        DatabaseHelper.getInstance(view.getContext())
                .insertUpdateAppData(ScreenCommand.GATEWAY_DATA_LIST, new com.google.gson.Gson().toJson(result));
        view.showSiteList(result.getSiteList());
    }

    @Override
    public void loadDemoGateways() {
        GatewayDeviceListVo demo = new DemoDataProvider().getGatewayDeviceList(ScreenCommand.GATEWAY_DATA_LIST_DEMO);
        // A null demo result reaches the view as a null list, which the view treats as sites that
        // could not be read.
        view.showSiteList(demo == null ? null : demo.getSiteList());
    }

    /** Opens the screen that creates a new site. */
    @Override
    public void handleFabClick(Activity activity) {
        activity.startActivity(new Intent(activity, CreateUpdateSiteActivity.class));
    }

    @Override
    public void callLogoutApi() {
        Context context = view.getContext();
        // Push unregistering needs only a context, so this throwaway BaseView supplies the view's
        // context, no presenter and an empty release; it runs before the logout call, whatever
        // that call's result.
        PushNotificationManager.initialize(new BaseView() {
            @Override
            public Context getContext() {
                return view.getContext();
            }

            @Override
            public ContextView getPresenter() {
                return null;
            }

            @Override
            public void release() {
            }
        }).unregisterDevice();
        disposables.add(GatewayApiService.getInstance(context, ApiScope.USER_MANAGEMENT)
                .callLogoutApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vo -> {
                    // Local data is wiped only after the server accepts the logout; on failure
                    // only a toast is shown and the session stays.
                    clearSession();
                    view.onLogoutSuccess();
                }, e -> view.showToast(e.getMessage() == null ? context.getString(R.string.something_wrong) : e.getMessage())));
    }

    public final void clearSession() {
        // Clears the login, authentication, command result, logged-in device and site list stores,
        // then the saved site details, then the local access point state.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(view.getContext());
        databaseHelper.clearLoginTable();
        databaseHelper.clearDBOSAuthenticationTable();
        databaseHelper.clearCommandResultTable();
        databaseHelper.deleteLoggedInDevice();
        databaseHelper.deleteGatewayDeviceList();
        GatewayPrefs.clearSiteDetails();
        clearDalleVelData();
    }

    /** Forgets the local access point session. */
    @Override
    public void clearDalleVelData() {
        SolarPrefs.setDalleVelConnected(false);
        DatabaseHelper.getInstance(view.getContext()).clearCommandResultTable();
    }

    @Override
    public void showDialog(Context context, FragmentManager fm, String message) {
        // The tag lookup stops a second dialog from stacking while one is showing; the text
        // travels under the message argument key.
        if (fm.findFragmentByTag("MessageDialogFragment") == null) {
            MessageDialogFragment dialog = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialog.setArguments(args);
            dialog.show(fm, "MessageDialogFragment");
        }
    }

    @Override
    public void onDestroy() {
        // After dispose the composite also disposes anything added later, so this presenter cannot
        // start requests again.
        disposables.dispose();
    }
}
