/*
 * Fragment that lists export jobs from a DataExportViewModel and lets the user choose the output
 * folder. The view model is built with this fragment as its ExportCallback, so the view model
 * drives the flow: onExportStarted opens a dialog of the enabled jobs, onJobSelected scrolls that
 * dialog, and onExportFailed launches the system folder picker. The picked tree URI comes back
 * through onActivityResult, which hands it to the view model and keeps it as a persisted write
 * grant. restorePersistedUri reads that grant again whenever the view is created.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import app.common.widget.dialog.ContentDialog;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.databinding2.BaseStatusBinding;
import app.databinding2.CheckItemBinding;
import app.databinding2.ListBinding3;
import app.databinding2.TextInputActivityBinding;
import app.inverter.log.DataExportViewModel;
import app.inverter.log.DataExportViewModel.ExportCallback;
import app.inverter.log.DataExportViewModel.ExportJob;

import java.util.ArrayList;
import java.util.List;

public final class DownloadFolderFragment extends BaseBleFragment implements ExportCallback {
    /**
     * Built with this fragment as its callback, so the export logic reaches the UI only through
     * the overridden callback methods below.
     */
    public final DataExportViewModel handler = new DataExportViewModel(this);
    /**
     * Links the folder-picker launch in onExportFailed to the check in onActivityResult; results
     * for any other request code are ignored.
     */
    public final int requestCode = 14;
    /**
     * The dialog's job list; it stays null until onExportStarted first runs, and onJobSelected
     * scrolls it.
     */
    public ListView listView;

    @Override
    public void onExportStarted() {
        // Without a connected device no dialog is shown and the callback does nothing.
        if (!DeviceStatus.getInstance().connected.get())
            return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextInputActivityBinding binding = TextInputActivityBinding.inflate(inflater);
        binding.setModel(handler);
        // A snapshot of only the enabled jobs, taken once; jobs enabled later do not appear in
        // this dialog.
        ArrayList<ExportJob> filteredList = new ArrayList<>();
        for (ExportJob job : handler.getJobs()) {
            if (job.getEnabled().get()) {
                filteredList.add(job);
            }
        }
        listView = binding.itemList;
        FragmentActivity activity = getHostActivity();
        // With no host activity the list gets no adapter, and the dialog shows an empty list.
        listView.setAdapter(activity == null ? null : new DownloadItemsAdapter(activity, filteredList));
        ContentDialog downloadDialog = new ContentDialog(getContext(), getString(StringResIds.downloadDialogTitle), binding.getRoot());
        // Neither an outside tap nor back dismisses the dialog, so the save button wired below is
        // the only way to close it.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        // The job state is reset each time the dialog is shown.
        downloadDialog.setOnShowListener(dialog -> handler.resetJobs());
        downloadDialog.show();
        binding.saveButton.setOnClickListener(view -> downloadDialog.dismiss());
    }

    @Override
    public void onJobSelected(int position) {
        // Skips the scroll once the fragment is gone, so no posted work touches a dead view.
        if (isFragmentGone()) return;
        Activity activity = getHostActivity();
        if (activity != null) {
            // The scroll is posted to the UI thread because a ListView may only be changed there;
            // if this is already the UI thread, it runs at once.
            activity.runOnUiThread(() -> {
                if (listView != null) {
                    listView.smoothScrollToPosition(position);
                }
            });
        }
    }

    @Override
    public void onExportFailed() {
        // Opens the system folder picker; the write and persistable flags let onActivityResult
        // keep write access after the app restarts.
        Intent pickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        pickerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        pickerIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(pickerIntent, requestCode);
    }

    // Reuses the most recently persisted folder if it still exists.
    public final void restorePersistedUri() {
        try {
            // With no persisted grants, the index of -1 below throws, and the catch leaves the
            // output URI unset.
            List<UriPermission> permissions = getContext().getContentResolver().getPersistedUriPermissions();
            // The last grant is taken as the current folder, since onActivityResult releases older
            // grants before taking the new one.
            Uri uri = permissions.get(permissions.size() - 1).getUri();
            DocumentFile tree = DocumentFile.fromTreeUri(getContext(), uri);
            if (tree != null && tree.exists()) {
                handler.setOutputUri(uri);
            } else if (tree != null) {
                permissions.clear();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A result for another request, or a cancelled picker, leaves the current folder
        // untouched.
        if (reqCode != requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }

        // The view model gets the URI even when it is null, and the persisted grants below are
        // still released in that case.
        Uri uri = data == null ? null : data.getData();
        handler.setOutputUri(uri);

        try {
            // Every earlier write grant is dropped first, so only the new folder stays persisted;
            // restorePersistedUri relies on this when it reads the last entry.
            for (UriPermission perm : getContext().getContentResolver().getPersistedUriPermissions()) {
                getContext().getContentResolver().releasePersistableUriPermission(perm.getUri(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (Exception ex) {
        }

        if (uri != null) {
            try {
                // Persisting the grant keeps write access after a restart; a failure here is
                // swallowed and the URI already set on the view model stays.
                getContext().getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );
            } catch (Exception ex) {
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model gets its context here, before onCreateView creates any view.
        handler.setContext(getContext());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        LayoutInflater inf = LayoutInflater.from(getContext());
        ListBinding3 binding = ListBinding3.inflate(inf);
        binding.setViewModel(handler);
        FragmentActivity activity = getHostActivity();
        // The main list shows every job, enabled or not, unlike the dialog's filtered list.
        binding.listView.setAdapter(activity == null ? null : new LogAdapter(activity));
        // Each newly created view re-applies the last persisted folder to the view model.
        restorePersistedUri();

        return binding.getRoot();
    }

    /**
     * Adapter over the view model's job list; the count and items are read from the view model on
     * every call, not copied.
     */
    public final class LogAdapter extends BaseAdapter {
        public final Context context;

        public LogAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return handler.getJobs().size();
        }

        @Override
        public Object getItem(int position) {
            return handler.getJobs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their binding in the tag; a view whose tag is not a
            // CheckItemBinding is not reused and a new row is inflated.
            Object tag = convertView == null ? null : convertView.getTag();
            CheckItemBinding binding = tag instanceof CheckItemBinding ? (CheckItemBinding) tag : null;

            if (binding == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                CheckItemBinding b = CheckItemBinding.inflate(inflater);
                // Storing the binding as the tag lets a later call reuse this row instead of
                // inflating it again.
                b.getRoot().setTag(b);
                b.setViewModel(handler.getJobs().get(position));
                return b.getRoot();
            } else {
                binding.setViewModel(handler.getJobs().get(position));
                return binding.getRoot();
            }
        }
    }

    /**
     * Dialog adapter over a fixed list passed in at construction, unlike LogAdapter, which reads
     * the view model each time.
     */
    public final class DownloadItemsAdapter extends BaseAdapter {
        public final Context context;
        public final ArrayList<ExportJob> downloadItemsList;

        public DownloadItemsAdapter(Context context, ArrayList<ExportJob> downloadItemsList) {
            this.context = context;
            this.downloadItemsList = downloadItemsList;
        }

        @Override
        public int getCount() {
            return downloadItemsList.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadItemsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same recycling as LogAdapter, keyed on a BaseStatusBinding tag.
            Object tag = convertView == null ? null : convertView.getTag();
            BaseStatusBinding binding = tag instanceof BaseStatusBinding ? (BaseStatusBinding) tag : null;

            if (binding == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                BaseStatusBinding b = BaseStatusBinding.inflate(inflater);
                b.getRoot().setTag(b);
                b.setViewModel(downloadItemsList.get(position));
                return b.getRoot();
            } else {
                binding.setViewModel(downloadItemsList.get(position));
                return binding.getRoot();
            }
        }
    }
}
