/*
 * Base for history chart screens: it loads a history file through the shared FileTransfer, has the
 * view model parse it into chart items, and draws one item at a time in a combined chart.
 * onCreateView binds the layout, starts a load when the device is connected, and builds the chart
 * configurator. requestLoad makes this fragment the transfer listener and opens a progress dialog,
 * and when that dialog is shown the data source is reset. Transfer callbacks then dismiss the
 * dialog and either draw page 0 through showPage or show a no-data dialog. Subclasses must set
 * dataSource before onCreateView and supply the axis label formatter.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableInt;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.base.ListPickerDialog;
import app.databinding2.ChartBinding;
import app.databinding2.CounterBinding;
import app.inverter.log.ChartConfigurator;
import app.inverter.log.FileHandler;
import app.inverter.log.HistoryChartViewModel;
import app.transfer.FileTransfer;
import app.common.widget.dialog.MessageDialog;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public abstract class BaseChartFragment extends BaseBleFragment implements HistoryChartViewModel.ChartNavigationCallback, FileTransfer.TransferListener {
    /**
     * Holds the parsed chart items and the selected page index; a subclass sets it in onCreate so
     * onCreateView can bind it to the layout.
     */
    public HistoryChartViewModel dataSource;
    /**
     * Created in onCreateView from the layout's chart and stays null if there was no context then;
     * updateChart skips drawing while it is null.
     */
    public ChartConfigurator chartView;
    // Progress dialog shown while the history file is transferred
    public MessageDialog progressDialog;

    /**
     * Number of axis labels passed to the chart in onCreateView; subclasses may override the
     * default of 10.
     */
    public int getVisibleCount(){
        return 10;
    }

    @Override
    public void onData(byte[] data) {
        // The dialog is dismissed before the fragment check, so it closes even when the fragment
        // is leaving.
        hideDialog();
        if (isFragmentGone()) {
            return;
        }
        HistoryChartViewModel historyChartViewModel = this.dataSource;
        if (historyChartViewModel != null) {
            historyChartViewModel.clearItems();
        }
        // The view model is used here as a FileHandler; isValid is expected to parse data into
        // items, and its return value is ignored.
        FileHandler fileHandler = this.dataSource;
        if (fileHandler != null) {
            fileHandler.isValid(data);
        }
        HistoryChartViewModel historyChartViewModel3 = this.dataSource;
        ArrayList<HistoryChartViewModel.ChartItem> items = historyChartViewModel3 == null ? null : historyChartViewModel3.getItems();
        // Only a non-null, empty list counts as no data; with a null list showPage(0) runs and
        // returns without drawing, and with three items page 0 is drawn.
        if (!(items != null && items.size() == 0)) {
            showPage(0);
        } else {
            showEmptyState();
        }
    }

    /**
     * Progress is shown through the dialog's binding to FileTransfer's progress counter, so
     * nothing is done here.
     */
    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onDataNotAvailable() {
        if (isFragmentGone()) {
            hideDialog();
            return;
        }
        AlertDialog alertDialog = this.progressDialog;
        // The empty state is shown when no dialog exists or it is still showing; if the dialog was
        // already dismissed, the callback is ignored.
        if (!(alertDialog != null && !alertDialog.isShowing())) {
            hideDialog();
            showEmptyState();
        }
    }

    @Override
    public void onRetry() {
        if (isFragmentGone()) {
            hideDialog();
            return;
        }
        AlertDialog alertDialog = this.progressDialog;
        // If the progress dialog exists but was already dismissed, no new request is sent; when it
        // is showing, or none was created, the data source sends its request again.
        if (alertDialog != null && !alertDialog.isShowing()) {
            return;
        }
        FileHandler fileHandler = this.dataSource;
        if (fileHandler != null) {
            fileHandler.sendRequest();
        }
    }

    /**
     * The null check on the parameter throws for null; after hiding the dialog, the error goes to
     * onError only while the fragment is still present.
     */
    @Override
    public void onEvent(CommandError commandError) {
        Intrinsics.checkNotNullParameter(commandError, "bleErrorCodes");
        hideDialog();
        if (isFragmentGone()) {
            return;
        }
        onError(commandError);
    }

    /**
     * Items are cleared even when the fragment is gone; the dialog itself is shown only while the
     * activity exists and is not finishing, and is posted to the UI thread so this can be called
     * from any thread.
     */
    public final void showEmptyState() {
        hideDialog();
        HistoryChartViewModel historyChartViewModel = this.dataSource;
        if (historyChartViewModel != null) {
            historyChartViewModel.clearItems();
        }
        if (isFragmentGone()) {
            return;
        }
        Activity activity = getActivity();
        boolean activityRunning = false;
        if (activity != null && !activity.isFinishing()) {
            activityRunning = true;
        }
        if (activityRunning) {
            Activity activity2 = getActivity();
            if (activity2 != null) {
                activity2.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        showNoDataDialog(BaseChartFragment.this);
                    }
                });
            }
        }
    }

    /**
     * Builds a MessageDialog with the no-data title and message and one OK button; the activity is
     * asserted non-null, so running this after detach throws.
     */
    public static final void showNoDataDialog(BaseChartFragment baseChartFragment) {
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        FragmentActivity activity = baseChartFragment.getActivity();
        Intrinsics.checkNotNull(activity);
        String title = baseChartFragment.getResources().getString(StringResIds.noDataTitle);
        String message = baseChartFragment.getResources().getString(StringResIds.noDataMessage);
        AlertDialog dialog = new MessageDialog(activity, title, message);
        // The OK handler does nothing, and the button only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, baseChartFragment.getResources().getString(android.R.string.ok), (dialogInterface, which) -> onOkClicked(dialogInterface, which));
        dialog.show();
    }

    @Override
    public void onError(CommandError commandError) {
        Intrinsics.checkNotNullParameter(commandError, "errorCode");
        super.onError(commandError);
        hideDialog();
        if (isFragmentGone()) {
            return;
        }
    }

    /**
     * Opens a picker listing every item's title, preselected at the view model's current index,
     * and a choice goes through onPageSelected. Nothing opens when the list is empty or null or
     * there is no context, and the selected index is asserted non-null.
     */
    @Override
    public void onRefresh() {
        HistoryChartViewModel historyChartViewModel = this.dataSource;
        ArrayList<HistoryChartViewModel.ChartItem> currentItems = historyChartViewModel == null ? null : historyChartViewModel.getItems();
        if (!(currentItems != null && currentItems.size() == 0)) {
            HistoryChartViewModel historyChartViewModel2 = this.dataSource;
            ArrayList<HistoryChartViewModel.ChartItem> items = historyChartViewModel2 == null ? null : historyChartViewModel2.getItems();
            if (items == null) {
                return;
            }
            ArrayList<String> titles = new ArrayList<>();
            int size = items.size();
            if (size > 0) {
                int i = 0;
                // Titles are collected in item order, so picker position i matches item index i;
                // three items give titles at 0, 1 and 2.
                while (true) {
                    int next = i + 1;
                    titles.add(items.get(i).getTitle());
                    if (next >= size) {
                        break;
                    }
                    i = next;
                }
            }
            Context context = getContext();
            ListPickerDialog listPickerDialog = context == null ? null : new ListPickerDialog(context, getString(StringResIds.pickerTitle));
            if (listPickerDialog != null) {
                listPickerDialog.setOptions(titles);
            }
            if (listPickerDialog != null) {
                HistoryChartViewModel historyChartViewModel3 = this.dataSource;
                ObservableInt selectedIndex = historyChartViewModel3 == null ? null : historyChartViewModel3.getSelectedIndex();
                Intrinsics.checkNotNull(selectedIndex);
                listPickerDialog.setSelectedIndex(selectedIndex.get());
            }
            if (listPickerDialog != null) {
                listPickerDialog.listener = index -> onPageSelected(this, index);
            }
            if (listPickerDialog != null) {
                listPickerDialog.show();
            }
        }
    }

    /**
     * Stores the chosen index in the view model before drawing it, so onPageChanged and the next
     * picker open use the same page.
     */
    public static final void onPageSelected(BaseChartFragment baseChartFragment, int index) {
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        HistoryChartViewModel historyChartViewModel = baseChartFragment.getDataSource();
        ObservableInt selectedIndex = historyChartViewModel == null ? null : historyChartViewModel.getSelectedIndex();
        Intrinsics.checkNotNull(selectedIndex);
        selectedIndex.set(index);
        baseChartFragment.showPage(index);
    }

    /**
     * Redraws the page named by the view model's selected index; an out-of-range index draws
     * nothing.
     */
    @Override
    public void onPageChanged() {
        HistoryChartViewModel historyChartViewModel = this.dataSource;
        if (historyChartViewModel != null) {
            ObservableInt selectedIndex = historyChartViewModel.getSelectedIndex();
            if (selectedIndex != null) {
                showPage(selectedIndex.get());
            }
        }
    }

    /**
     * Handled like onEvent: dismiss, then report through onError only while the fragment is still
     * present.
     */
    @Override
    public void onFailed(CommandError commandError) {
        Intrinsics.checkNotNullParameter(commandError, "errorCode");
        hideDialog();
        if (isFragmentGone()) {
            return;
        }
        onError(commandError);
    }

    /**
     * The chart is configured before the values are plotted, and both steps are skipped when
     * chartView is null.
     */
    public static final void updateChart(BaseChartFragment baseChartFragment, ArrayList<Float> arrayList) {
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        ChartConfigurator chartConfigurator = baseChartFragment.getChart();
        if (chartConfigurator != null) {
            chartConfigurator.configureChart();
        }
        ChartConfigurator chartConfigurator2 = baseChartFragment.getChart();
        if (chartConfigurator2 != null) {
            chartConfigurator2.plotGraph(arrayList, false);
        }
    }

    /**
     * The layout is inflated without a parent, and dataSource is bound as it is at this moment.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ChartBinding binding = ChartBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context))");
        binding.setViewModel(dataSource);
        SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefreshLayout;
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "binding.swipeRefreshLayout");
        // Only a connected device starts a load and enables pull-to-refresh; otherwise the swipe
        // is disabled, notifyDisconnected is called and no dialog opens.
        if (DeviceStatus.getInstance().connected.get()) {
            // chartView is still null at this point; the showPage(0) call at the end draws again
            // once the chart exists.
            requestLoad();
            swipeRefreshLayout.setOnRefreshListener(() -> refreshData(swipeRefreshLayout, this));
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
            notifyDisconnected();
        }
        Context context = getContext();
        ChartConfigurator chartConfigurator = null;
        if (context != null) {
            CombinedChart combinedChart = binding.energyGraph;
            Intrinsics.checkNotNullExpressionValue(combinedChart, "binding.energyGraph");
            chartConfigurator = new ChartConfigurator(context, combinedChart);
        }
        this.chartView = chartConfigurator;
        if (chartConfigurator != null) {
            // Label count and formatter come from getVisibleCount and the subclass's
            // createValueFormatter.
            chartConfigurator.setLabelCount(getVisibleCount());
        }
        ChartConfigurator chartConfigurator2 = this.chartView;
        if (chartConfigurator2 != null) {
            chartConfigurator2.setLabelFormatter(createValueFormatter());
        }
        // Draws page 0 if items are already loaded; with an empty list nothing is drawn.
        showPage(0);
        return binding.getRoot();
    }

    public final void requestLoad() {
        if (isFragmentGone()) {
            return;
        }
        // The assignment replaces any listener set before on the shared FileTransfer, so its
        // callbacks now reach this fragment.
        FileTransfer.getInstance().listener = this;
        showProgressDialog();
    }

    /**
     * Draws nothing unless 0 <= index < items.size() and the item has data entries; with 3 items,
     * index 3 or -1 is ignored. Drawing is posted to the UI thread and skipped when no activity is
     * attached.
     */
    public final void showPage(final int index) {
        HistoryChartViewModel historyChartViewModel = this.dataSource;
        if (historyChartViewModel != null) {
            Intrinsics.checkNotNull(historyChartViewModel);
            if (historyChartViewModel.getItems().size() > index && index >= 0) {
                HistoryChartViewModel historyChartViewModel2 = this.dataSource;
                ArrayList<Float> arrayList = null;
                if (historyChartViewModel2 != null) {
                    ArrayList<HistoryChartViewModel.ChartItem> items = historyChartViewModel2.getItems();
                    HistoryChartViewModel.ChartItem chartItem = items == null ? null : items.get(index);
                    if (chartItem != null) {
                        arrayList = chartItem.getDataEntries();
                    }
                }
                if (arrayList == null) {
                    return;
                }
                final ArrayList<Float> arrayList2 = arrayList;
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            updateChart(BaseChartFragment.this, arrayList2);
                        }
                    });
                }
            }
        }
    }

    /**
     * The dialog body binds FileTransfer's progress value, so the count updates without
     * onProgress. It cannot be cancelled by back or an outside touch, and the context is asserted
     * non-null.
     */
    public final void showProgressDialog() {
        final FileTransfer fileTransfer = FileTransfer.getInstance();
        CounterBinding binding = CounterBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context))");
        binding.setCounter(fileTransfer.progress);
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // Any earlier dialog is dismissed before progressDialog is replaced, so only one dialog is
        // open at a time.
        hideDialog();
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        this.progressDialog = new MessageDialog(context, getString(StringResIds.progressTitle), root);
        AlertDialog alertDialog = this.progressDialog;
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(false);
        }
        AlertDialog alertDialog2 = this.progressDialog;
        if (alertDialog2 != null) {
            alertDialog2.setCancelable(false);
        }
        AlertDialog alertDialog3 = this.progressDialog;
        if (alertDialog3 != null) {
            // Any dismissal, including the one from hideDialog after data arrives, calls
            // markSkipNext on the transfer.
            alertDialog3.setOnDismissListener(dialogInterface -> onDialogDismissed(fileTransfer, dialogInterface));
        }
        AlertDialog alertDialog4 = this.progressDialog;
        if (alertDialog4 != null) {
            // Work tied to the dialog starts only once it is actually shown, in onDialogShown.
            alertDialog4.setOnShowListener(dialogInterface -> onDialogShown(this, dialogInterface));
        }
        AlertDialog alertDialog5 = this.progressDialog;
        if (alertDialog5 != null) {
            alertDialog5.show();
        }
    }

    public static final void onDialogDismissed(FileTransfer fileTransfer, DialogInterface dialogInterface) {
        fileTransfer.markSkipNext();
    }

    /**
     * Resets the data source only if the fragment is still present and its progress dialog is
     * showing; the fragment state is checked again after setCancelable, and in either gone case
     * the dialog is dismissed.
     */
    public static final void onDialogShown(BaseChartFragment baseChartFragment, final DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        if (baseChartFragment.isFragmentGone()) {
            baseChartFragment.hideDialog();
            return;
        }
        AlertDialog alertDialog = baseChartFragment.getDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            AlertDialog alertDialog2 = baseChartFragment.getDialog();
            if (alertDialog2 != null) {
                alertDialog2.setCancelable(false);
            }
            if (baseChartFragment.isFragmentGone()) {
                baseChartFragment.hideDialog();
                return;
            }
            HistoryChartViewModel historyChartViewModel = baseChartFragment.getDataSource();
            if (historyChartViewModel != null) {
                historyChartViewModel.reset();
            }
        }
    }

    /**
     * The posted task reads progressDialog when it runs, not when it is posted; nothing happens
     * when no activity is attached.
     */
    public final void hideDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dismissDialogSafely(BaseChartFragment.this);
                }
            });
        }
    }

    public static final void onOkClicked(DialogInterface dialogInterface, int which) {
    }

    /**
     * Stops the pull-to-refresh spinner at once, and the progress dialog opened by requestLoad
     * shows the load instead.
     */
    public static final void refreshData(SwipeRefreshLayout swipeRefreshLayout, BaseChartFragment baseChartFragment) {
        Intrinsics.checkNotNullParameter(swipeRefreshLayout, "$swipeRefreshLayout");
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        swipeRefreshLayout.setRefreshing(false);
        baseChartFragment.requestLoad();
    }

    /**
     * Any exception from dismiss is caught and dropped, so it does not reach the caller.
     */
    public static final void dismissDialogSafely(BaseChartFragment baseChartFragment) {
        Intrinsics.checkNotNullParameter(baseChartFragment, "baseChartFragment");
        try {
            AlertDialog dialog = baseChartFragment.getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Called in each onCreateView to format the chart's axis labels.
     */
    public abstract ValueFormatter createValueFormatter();

    public final ChartConfigurator getChart() {
        return this.chartView;
    }

    public final MessageDialog getDialog() {
        return this.progressDialog;
    }

    public final HistoryChartViewModel getDataSource() {
        return this.dataSource;
    }

    /**
     * Must be called before onCreateView for the layout binding to receive the view model.
     */
    public final void setDataSource(HistoryChartViewModel historyChartViewModel) {
        this.dataSource = historyChartViewModel;
    }
}
