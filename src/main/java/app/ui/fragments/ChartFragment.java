/*
 * Base screen that fetches history records over the shared FileTransfer singleton and plots them
 * as a chart. When the device is connected, view creation registers this fragment as the
 * transfer's listener and opens a non-cancelable loading dialog. The transfer callbacks close that
 * dialog, then either hand the received bytes to the view model or route the error to onError.
 * After data arrives the first chart item is drawn, and the picker in onRefresh or a page change
 * from the view model switches items through showDataAt. Subclasses supply the axis label
 * formatter and may change the label count; the view model is bound to the layout in onCreateView,
 * so it must be set before then.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.base.ListPickerDialog;
import app.databinding2.ChartBindingBase;
import app.databinding2.CounterBinding;
import app.inverter.log.ChartConfigurator;
import app.inverter.log.HistoryChartViewModel;
import app.transfer.FileTransfer;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.common.widget.dialog.MessageDialog;

import java.util.ArrayList;

public abstract class ChartFragment extends BaseBleFragment implements HistoryChartViewModel.ChartNavigationCallback, FileTransfer.TransferListener {

    /**
     * Null when no context was available at view creation, so every chart call checks for null
     * first.
     */
    public ChartConfigurator chart;
    public HistoryChartViewModel viewModel;
    /**
     * Replaced on each showLoadingDialog call; the guards in onRetry and onDataNotAvailable use
     * whether it is showing to decide if a request is still expected.
     */
    public MessageDialog loadingDialog;

    public abstract ValueFormatter getValueFormatter();

    /**
     * Passed to the chart as its label count in onCreateView; EnergyChartFragment lowers it to 7.
     */
    public int getPointCount() {
        return 10;
    }

    /**
     * Once the fragment is gone, only the dialog is closed so that no new request starts for a
     * screen that no longer exists.
     */
    @Override
    public void onRetry() {
        if (isFragmentGone()) {
            hideLoading();
            return;
        }
        // A loading dialog that exists but is not shown blocks the request
        if (loadingDialog != null && !loadingDialog.isShowing()) return;
        if (viewModel != null) {
            viewModel.sendRequest();
        }
    }

    @Override
    public void onDataNotAvailable() {
        // onDataNotAvailable follows the same guards as onRetry, so a hidden but existing dialog
        // suppresses the empty-state prompt.
        if (isFragmentGone()) {
            hideLoading();
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) return;
        hideLoading();
        showEmptyState();
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * The dialog is closed before the gone check so that it never outlives the fragment, even when
     * the data is dropped.
     */
    @Override
    public void onData(byte[] data) {
        hideLoading();
        if (isFragmentGone()) return;
        if (viewModel != null) {
            // Items are cleared before the new bytes are applied, so an empty result shows the
            // no-data prompt instead of stale entries.
            viewModel.reset();
            viewModel.isValid(data);
            if (viewModel.getItems().size() == 0) {
                showEmptyState();
            } else {
                // New data always starts on the first item, whatever index was selected before.
                showDataAt(0);
            }
        }
    }

    @Override
    public void onFailed(CommandError errorCode) {
        hideLoading();
        if (isFragmentGone()) return;
        onError(errorCode);
    }

    @Override
    public void onEvent(CommandError bleErrorCodes) {
        hideLoading();
        if (isFragmentGone()) return;
        onError(bleErrorCodes);
    }


    /**
     * Redraws whatever index the view model now holds as selected; nothing happens when the view
     * model or its index is null.
     */
    @Override
    public void onPageChanged() {
        if (viewModel != null && viewModel.getSelectedIndex() != null) {
            showDataAt(viewModel.getSelectedIndex().get());
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChartBindingBase view = ChartBindingBase.inflate(LayoutInflater.from(getContext()));
        view.setViewModel(viewModel);
        SwipeRefreshLayout swipeRefreshLayout = view.swipeRefreshLayout;

        // Loading starts only when the device is connected; otherwise pull-to-refresh is disabled
        // and the disconnect notice is shown instead.
        if (DeviceStatus.getInstance().connected.get()) {
            showLoading();
            // The swipe spinner is stopped at once because the loading dialog takes over as the
            // progress display.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                showLoading();
            });
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
            notifyDisconnected();
        }

        Context context = getContext();
        chart = (context == null) ? null : new ChartConfigurator(context, view.energyGraph);
        if (chart != null) {
            chart.setLabelCount(getPointCount());
        }
        if (chart != null) {
            chart.setLabelFormatter(getValueFormatter());
        }
        // Draws item 0 if the view model already holds items; on a fresh screen the bounds check
        // in showDataAt makes this do nothing.
        showDataAt(0);
        return view.getRoot();
    }


    /**
     * After the base handling, only the loading dialog is closed; the trailing gone check leaves
     * nothing else to run.
     */
    @Override
    public void onError(CommandError errorCode) {
        super.onError(errorCode);
        hideLoading();
        if (isFragmentGone()) return;
    }

    /**
     * Clears the view model before the gone check, so items are emptied even if no prompt can be
     * shown.
     */
    public final void showEmptyState() {
        hideLoading();
        if (viewModel != null) {
            viewModel.reset();
        }
        if (isFragmentGone()) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() != null) {
                // The prompt is built on the UI thread because transfer callbacks may arrive on
                // another thread; its OK button does nothing beyond closing it.
                getActivity().runOnUiThread(() -> {
                    FragmentActivity activity = getActivity();
                    AlertDialog alertDialog = new MessageDialog(
                            activity, getResources().getString(StringResIds.no_data_title),
                            getResources().getString(StringResIds.no_data_message));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), (dialog, which) -> {
                    });
                    alertDialog.show();
                });
            }
        }
    }

    public final void showLoading() {
        if (isFragmentGone()) return;
        // Registering the listener before the dialog opens makes this fragment the receiver of the
        // next transfer callbacks.
        FileTransfer.getInstance().listener = this;
        showLoadingDialog();
    }

    public final void showLoadingDialog() {
        FileTransfer transfer = FileTransfer.getInstance();
        // The dialog content binds the transfer's progress value, so the counter updates while the
        // download runs.
        CounterBinding binding = CounterBinding.inflate(LayoutInflater.from(getContext()));
        binding.setCounter(transfer.progress);
        View view = binding.getRoot();
        hideLoading();
        Context context = getContext();
        loadingDialog = new MessageDialog(context, getString(StringResIds.downloading_title), view);
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null) {
            // Any dismissal, whether from hideLoading or elsewhere, tells the transfer to skip its
            // next item.
            loadingDialog.setOnDismissListener(d -> transfer.markSkipNext());
        }
        if (loadingDialog != null) {
            // When shown, the dialog resets the view model so old items are cleared while the
            // download runs; a fragment that is already gone closes it instead.
            loadingDialog.setOnShowListener(d -> {
                if (isFragmentGone()) {
                    hideLoading();
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(false);
                    if (isFragmentGone()) {
                        hideLoading();
                    } else if (viewModel != null) {
                        viewModel.reset();
                    }
                }
            });
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Dismissal is posted to the UI thread and any exception from it is swallowed; with no host
     * activity nothing happens.
     */
    public final void hideLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Out-of-range positions are ignored, for example position 3 with three items, as are negative
     * ones.
     */
    public final void showDataAt(int position) {
        if (viewModel == null || viewModel.getItems().size() <= position || position < 0)
            return;

        HistoryChartViewModel.ChartItem item = viewModel.getItems() != null ? viewModel.getItems().get(position) : null;
        ArrayList<Float> dataPoints = item != null ? item.getDataEntries() : null;

        if (dataPoints == null) return;

        Activity activity = getActivity();
        if (activity != null) {
            // The chart is reconfigured and then plotted on the UI thread, using the view model's
            // enabled flag, which counts as false when missing.
            activity.runOnUiThread(() -> {
                if (chart != null) {
                    chart.configureChart();
                }
                if (chart != null) {
                    chart.plotGraph(dataPoints, viewModel != null && viewModel.getEnabled() != null && viewModel.getEnabled().get());
                }
            });
        }
    }


    /**
     * Shows a picker of item titles with the current selection checked; choosing one stores the
     * index and redraws. Nothing is shown when there are no items or no context.
     */
    @Override
    public void onRefresh() {
        if (viewModel != null && viewModel.getItems() != null && viewModel.getItems().size() == 0) {
            return;
        }

        final ArrayList<HistoryChartViewModel.ChartItem> items = viewModel == null ? null : viewModel.getItems();
        if (items == null) return;
        ArrayList<String> energyOption = new ArrayList<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            energyOption.add(items.get(i).getTitle());
        }
        final ListPickerDialog dialog = getContext() == null ? null : new ListPickerDialog(getContext(), getString(StringResIds.select_item_title));
        if (dialog != null) {
            dialog.setOptions(energyOption);
        }
        if (dialog != null) {
            dialog.setSelectedIndex(viewModel.getSelectedIndex().get());
        }
        if (dialog != null) {
            // The chosen index is written back to the view model before drawing, so later page
            // changes and pickers start from it.
            dialog.listener = index -> {
                viewModel.getSelectedIndex().set(index);
                showDataAt(index);
            };
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public final ChartConfigurator getChart() {
        return chart;
    }

    public final HistoryChartViewModel getViewModel() {
        return viewModel;
    }

    public final MessageDialog getLoadingDialog() {
        return loadingDialog;
    }

    public final void setViewModel(HistoryChartViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
