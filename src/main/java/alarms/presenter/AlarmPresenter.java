/*
 * Sits between an AlarmView and an ActiveAlarmRepository. The two request methods ask the
 * repository for data, and the show methods pass a response's list, an error or an empty-list
 * message straight on to the view. The repository is built lazily on first use and is given this
 * presenter. The context comes from the view, and release tears down the RxJava subscriptions the
 * presenter holds.
 */
package alarms.presenter;

import android.content.Context;

import app.base.view.BaseView;
import app.base.view.ContextView;
import alarm.data.ActiveAlarmRepository;
import alarms.view.AlarmView;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class AlarmPresenter implements BaseView {


    public final AlarmView view;

    /**
     * Created once, on the first getRepository call, by PresenterInitializer; later calls return
     * the same repository instance.
     */
    public final Lazy presenter = LazyKt.lazy(new PresenterInitializer());
    /**
     * Assigned from outside this class; release only acts when this holds a subscription that is
     * not yet disposed.
     */
    public Disposable subscription;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public AlarmPresenter(AlarmView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    public void requestSiteName() {
        HashMap hashMap = new HashMap();
        // The last device name must be non-null; a null value throws a NullPointerException here,
        // before any request is made.
        String SITENAME = SolarGatewayApplication.lastDeviceName;
        Intrinsics.checkNotNullExpressionValue(SITENAME, "SITENAME");
        hashMap.put("siteName", SITENAME);
        getRepository().loadActiveAlarms(hashMap);
    }

    public void requestAlarmList() {
        // Query string asking for entries whose path ends in /FLT/LIST or /WRN/LIST, with English
        // text.
        getRepository().loadDalleVelActiveEvents("regex=(/FLT/LIST|/WRN/LIST)$&lang=en");
    }

    public final ActiveAlarmRepository getRepository() {
        return (ActiveAlarmRepository) this.presenter.getValue();
    }

    public void showActiveAlarms(ActiveAlarmResponseModel activeAlarmResponseModel) {
        Intrinsics.checkNotNullParameter(activeAlarmResponseModel, "model");
        this.view.showActiveAlarms(activeAlarmResponseModel.getResponse());
    }

    public void showHistoryAlarms(ActiveAlarmResponseModel activeAlarmResponseModel) {
        Intrinsics.checkNotNullParameter(activeAlarmResponseModel, "model");
        this.view.showHistoryAlarms(activeAlarmResponseModel.getResponse());
    }

    public void showError(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.view.showError(error);
    }

    public void showEmptyMessage(String message) {
        this.view.showEmptyMessage(message);
    }

    @Override
    public Context getContext() {
        // Throws a NullPointerException if the view returns a null context.
        Context context = this.view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        return context;
    }

    @Override
    public ContextView getPresenter() {
        return this.view;
    }

    @Override
    public void release() {
        // Disposes the subscription and then the composite only when a subscription exists and is
        // not yet disposed; if it is null or already disposed, the composite is left as it is.
        Disposable subscription2 = this.subscription;
        if (subscription2 != null) {
            Intrinsics.checkNotNull(subscription2);
            if (!subscription2.isDisposed()) {
                Disposable subscription3 = this.subscription;
                if (subscription3 != null) {
                    subscription3.dispose();
                }
                this.disposables.dispose();
            }
        }
    }

    final class PresenterInitializer extends Lambda<ActiveAlarmRepository> implements Function0<ActiveAlarmRepository> {

        public PresenterInitializer() {
            super(0);
        }

        @Override
        public final ActiveAlarmRepository invoke() {
            return new ActiveAlarmRepository(AlarmPresenter.this);
        }
    }
}
