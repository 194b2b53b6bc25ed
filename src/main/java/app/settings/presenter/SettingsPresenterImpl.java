/*
 * Implements settings logout for a SettingsView, delegating network and local logout to
 * LogoutRepository with this presenter as its callback. callLogoutApi unregisters push
 * notifications, then subscribes to the logout request off the main thread and delivers the result
 * on it. That subscription is held in a CompositeDisposable that release disposes. Errors either
 * reach the view or, for the unauthorized message, trigger a delayed local logout.
 */
package app.settings.presenter;

import android.content.Context;

import app.base.view.ContextView;
import app.push.notification.PushNotificationManager;
import app.settings.callback.SettingsView;
import app.settings.logout.LogoutRepository;

import com.valvador.conextsolar.R;

import com.valvador.conextsolar.home_screen.settings.entity.LogoutVo;

import io.reactivex.observers.DisposableObserver;

public class SettingsPresenterImpl implements SettingsPresenter {
    public final SettingsView view;
    public final LogoutRepository navigator;
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public SettingsPresenterImpl(SettingsView view) {
        this.view = view;
        navigator = new LogoutRepository(this);
    }

    @Override
    public ContextView getPresenter() {
        return view;
    }

    @Override
    public void handleError(String message) {
        // message must be non-null, and only an exact match with the localized unauthorized string
        // takes the logout path.
        if (message.equals(view.getContext().getString(R.string.unauthorized))) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Runs on a new background thread after a 300 ms pause, so
                        // performLocalLogout is called off the main thread.
                        Thread.sleep(300);
                        performLocalLogout();
                    } catch (InterruptedException e) {
                        Thread.currentThread().isInterrupted();
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            view.showError(message);
        }
    }

    @Override
    public void onLogoutSuccess() {
        view.onLogoutSuccess();
    }

    @Override
    public void release() {
        disposables.dispose();
    }

    @Override
    public void callLogoutApi() {
        // A fresh repository is built per call and shadows the field; performLocalLogout uses the
        // one created in the constructor.
        final LogoutRepository navigator = new LogoutRepository(this);
        PushNotificationManager.initialize(this).unregisterDevice();
        try {
            // Blocks the calling thread for 200 ms after unregistering; if the thread is
            // interrupted, the logout subscription is never made.
            Thread.sleep(200);
            final DisposableObserver<LogoutVo> loginObserver = navigator.createLogoutObserver();
            // Network work runs on the io scheduler and the observer receives the result on the
            // main thread; adding it to disposables lets release cancel it.
            disposables.add(navigator.createLogoutObservable()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(loginObserver));
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void showError(String message) {
        view.showError(message);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void performLocalLogout() {
        navigator.requestLogout("logout");
    }
}
