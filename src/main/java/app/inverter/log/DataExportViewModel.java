/*
 * Exports device logs to CSV files in a document tree chosen by the user, running one job at a
 * time. The constructor builds a fixed, ordered list of ExportJob entries. Each entry pairs a
 * label resource with a FileHandler that reports back to this object. The UI switches jobs on,
 * supplies a Context and output Uri, and calls resetJobs to start the chain. On a fresh thread,
 * runNextJob marks the first enabled NOT_STARTED job IN_PROGRESS and calls its handler's reset.
 * The transfer callbacks then find that job again by scanning for the first enabled IN_PROGRESS
 * entry, record its outcome and schedule the next job; when nothing is left to start,
 * hasNoActiveJob becomes true.
 */
package app.inverter.log;

import android.content.Context;
import android.net.Uri;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.documentfile.provider.DocumentFile;

import app.ble.CommandError;
import app.ble.DeviceStatus;
import app.ble.StringResIds;
import app.transfer.FileTransfer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class DataExportViewModel implements FileHandler.Callback, FileTransfer.TransferListener {
    /**
     * Receives export start and failure notices and the list index of each job as runNextJob picks
     * it.
     */
    public final ExportCallback callback;
    /**
     * Needed for labels, file names and writing; onData passes it to Objects.requireNonNull, so a
     * null here turns a successful download into FAILED through the catch block.
     */
    public Context context;
    /**
     * The constructor fills this list. Its order is the order in which jobs run, and an entry's
     * position is the index passed to onJobSelected.
     */
    public final ArrayList<ExportJob> jobs = new ArrayList<>();
    /**
     * Set false by resetJobs. Set true when runNextJob finds no job to start, or when onProgress,
     * onRetry or onDataNotAvailable find no IN_PROGRESS job; onEvent and onData never touch it.
     */
    public final ObservableBoolean hasNoActiveJob = new ObservableBoolean();
    /**
     * allEnabled and anyEnabled are derived flags recomputed only by refreshSelectionState, which
     * toggle and toggleAll call after changing enabled flags.
     */
    public final ObservableBoolean allEnabled = new ObservableBoolean();
    public final ObservableBoolean anyEnabled = new ObservableBoolean();
    /**
     * A tree Uri handed to DocumentFile.fromTreeUri in onData; while it is null, startExport and
     * onData report onExportFailed instead of writing.
     */
    public Uri outputUri;

    public interface ExportCallback {
        void onExportFailed();

        void onExportStarted();

        void onJobSelected(int index);
    }

    /**
     * Builds 31 jobs in a fixed order. Each job starts disabled, with a fresh JobState whose
     * status is NOT_STARTED. Every handler gets this object as its callback, and where a unit code
     * applies it is set before the job is added. The log exporters for codes 65 to 67 come after
     * 80 to 94, so they run last.
     */
    public DataExportViewModel(ExportCallback callback) {
        this.callback = callback;
        FileHandler eventLogViewModel = new EventLogViewModel(this);
        eventLogViewModel.setUnitCode(16);
        getJobs().add(new ExportJob(StringResIds.eventLog16Label, eventLogViewModel));
        FileHandler eventLogViewModel2 = new EventLogViewModel(this);
        eventLogViewModel2.setUnitCode(32);
        getJobs().add(new ExportJob(StringResIds.eventLog32Label, eventLogViewModel2));
        // The daily, monthly and energy handlers are added without a setUnitCode call.
        getJobs().add(new ExportJob(StringResIds.dailyLogLabel, new DailyLogParser(this)));
        getJobs().add(new ExportJob(StringResIds.monthlyLogLabel, new MonthlyLog(this)));
        getJobs().add(new ExportJob(StringResIds.monthlyEnergyLabel, new MonthlyEnergyReader(this)));
        getJobs().add(new ExportJob(StringResIds.yearlyEnergyLabel, new YearlyEnergyReader(this)));
        FileHandler recordLog = new RecordLog(this);
        recordLog.setUnitCode(97);
        getJobs().add(new ExportJob(StringResIds.record97Label, recordLog));
        FileHandler recordLog2 = new RecordLog(this);
        recordLog2.setUnitCode(98);
        getJobs().add(new ExportJob(StringResIds.record98Label, recordLog2));
        FileHandler recordLog3 = new RecordLog(this);
        recordLog3.setUnitCode(99);
        getJobs().add(new ExportJob(StringResIds.record99Label, recordLog3));
        FileHandler recordLog4 = new RecordLog(this);
        recordLog4.setUnitCode(100);
        getJobs().add(new ExportJob(StringResIds.record100Label, recordLog4));
        FileHandler recordLog5 = new RecordLog(this);
        recordLog5.setUnitCode(101);
        getJobs().add(new ExportJob(StringResIds.record101Label, recordLog5));
        FileHandler recordLog6 = new RecordLog(this);
        recordLog6.setUnitCode(102);
        getJobs().add(new ExportJob(StringResIds.record102Label, recordLog6));
        FileHandler recordLog7 = new RecordLog(this);
        recordLog7.setUnitCode(103);
        getJobs().add(new ExportJob(StringResIds.record103Label, recordLog7));
        FileHandler logExporter = new LogExporter(this);
        logExporter.setUnitCode(80);
        getJobs().add(new ExportJob(StringResIds.logExport80Label, logExporter));
        FileHandler logExporter2 = new LogExporter(this);
        logExporter2.setUnitCode(81);
        getJobs().add(new ExportJob(StringResIds.logExport81Label, logExporter2));
        FileHandler logExporter3 = new LogExporter(this);
        logExporter3.setUnitCode(82);
        getJobs().add(new ExportJob(StringResIds.logExport82Label, logExporter3));
        FileHandler logExporter4 = new LogExporter(this);
        logExporter4.setUnitCode(83);
        getJobs().add(new ExportJob(StringResIds.logExport83Label, logExporter4));
        FileHandler logExporter5 = new LogExporter(this);
        logExporter5.setUnitCode(84);
        getJobs().add(new ExportJob(StringResIds.logExport84Label, logExporter5));
        FileHandler logExporter6 = new LogExporter(this);
        logExporter6.setUnitCode(85);
        getJobs().add(new ExportJob(StringResIds.logExport85Label, logExporter6));
        FileHandler logExporter7 = new LogExporter(this);
        logExporter7.setUnitCode(86);
        getJobs().add(new ExportJob(StringResIds.logExport86Label, logExporter7));
        FileHandler logExporter8 = new LogExporter(this);
        logExporter8.setUnitCode(87);
        getJobs().add(new ExportJob(StringResIds.logExport87Label, logExporter8));
        FileHandler logExporter9 = new LogExporter(this);
        logExporter9.setUnitCode(88);
        getJobs().add(new ExportJob(StringResIds.logExport88Label, logExporter9));
        FileHandler logExporter10 = new LogExporter(this);
        logExporter10.setUnitCode(89);
        getJobs().add(new ExportJob(StringResIds.logExport89Label, logExporter10));
        FileHandler logExporter11 = new LogExporter(this);
        logExporter11.setUnitCode(90);
        getJobs().add(new ExportJob(StringResIds.logExport90Label, logExporter11));
        FileHandler logExporter12 = new LogExporter(this);
        logExporter12.setUnitCode(91);
        getJobs().add(new ExportJob(StringResIds.logExport91Label, logExporter12));
        FileHandler logExporter13 = new LogExporter(this);
        logExporter13.setUnitCode(92);
        getJobs().add(new ExportJob(StringResIds.logExport92Label, logExporter13));
        FileHandler logExporter14 = new LogExporter(this);
        logExporter14.setUnitCode(93);
        getJobs().add(new ExportJob(StringResIds.logExport93Label, logExporter14));
        FileHandler logExporter15 = new LogExporter(this);
        logExporter15.setUnitCode(94);
        getJobs().add(new ExportJob(StringResIds.logExport94Label, logExporter15));
        FileHandler logExporter16 = new LogExporter(this);
        logExporter16.setUnitCode(65);
        getJobs().add(new ExportJob(StringResIds.logExport65Label, logExporter16));
        FileHandler logExporter17 = new LogExporter(this);
        logExporter17.setUnitCode(66);
        getJobs().add(new ExportJob(StringResIds.logExport66Label, logExporter17));
        FileHandler logExporter18 = new LogExporter(this);
        logExporter18.setUnitCode(67);
        getJobs().add(new ExportJob(StringResIds.logExport67Label, logExporter18));
    }

    /**
     * A job moves from NOT_STARTED to IN_PROGRESS in runNextJob, then to COMPLETED, FAILED or
     * NOT_AVAILABLE in the callbacks. runNextJob picks only NOT_STARTED jobs, so a finished job
     * does not run again until resetJobs gives it a new JobState.
     */
    public enum JobStatus {
        NOT_STARTED,
        IN_PROGRESS,
        NOT_AVAILABLE,
        FAILED,
        COMPLETED;

        /**
         * Builds a new array on every call, in declaration order, so a caller can change the
         * result without affecting other callers.
         */
        public static JobStatus[] allStatuses() {
            return new JobStatus[]{NOT_STARTED, IN_PROGRESS, NOT_AVAILABLE, FAILED, COMPLETED};
        }
    }

    /**
     * An inner class, so instances belong to this view model. progress starts at 0, the
     * ObservableInt default.
     */
    public final class JobState {
        public final ObservableInt progress = new ObservableInt();
        public ObservableField<JobStatus> status = new ObservableField<>(JobStatus.NOT_STARTED);

        public JobState() {
        }

        public final ObservableInt getProgress() {
            return this.progress;
        }

        public final ObservableField<JobStatus> getStatus() {
            return this.status;
        }
    }

    /**
     * enabled starts false, the ObservableBoolean default, so no job runs until the user selects
     * it.
     */
    public final class ExportJob {
        public final int labelRes;
        public final ObservableBoolean enabled = new ObservableBoolean();
        public final FileHandler handler;
        /**
         * Kept in an ObservableField so that reset can swap in a whole new JobState and bindings
         * watching this field see the change.
         */
        public final ObservableField<JobState> state = new ObservableField<>(new JobState());

        public ExportJob(int labelRes, FileHandler downloadHandler) {
            this.labelRes = labelRes;
            this.handler = downloadHandler;
        }

        public final FileHandler getHandler() {
            return this.handler;
        }

        public final ObservableField<JobState> getState() {
            return this.state;
        }

        // Label without spaces, used as the file name prefix.
        public final String getFileLabel() {
            Context context = DataExportViewModel.this.getContext();
            // Both label getters return null until setContext has been called.
            String string = context == null ? null : context.getString(this.labelRes);
            if (string == null) {
                return null;
            }
            // Removes every space, matching case-sensitively; for example a label "Event Log"
            // becomes "EventLog".
            return StringsKt.replace(string, " ", "", false);
        }

        public final String getLabel() {
            Context context = DataExportViewModel.this.getContext();
            if (context == null) {
                return null;
            }
            return context.getString(this.labelRes);
        }

        public final ObservableBoolean getEnabled() {
            return this.enabled;
        }

        /**
         * Recomputes allEnabled and anyEnabled right after the flip so that select-all controls
         * stay in step.
         */
        public final void toggle() {
            this.enabled.set(!this.enabled.get());
            DataExportViewModel.updateSelection(DataExportViewModel.this);
        }

        /**
         * Replaces the object instead of clearing its fields: progress goes back to 0 and status
         * to NOT_STARTED. Code still holding the old JobState keeps seeing the old values.
         */
        public final void reset() {
            this.state.set(new JobState());
        }
    }

    /**
     * ANDs and ORs the enabled flags of all jobs. Flags true, false, true give allEnabled false
     * and anyEnabled true. An empty list gives allEnabled true and anyEnabled false.
     */
    public final void refreshSelectionState() {
        Iterator<ExportJob> it = this.jobs.iterator();
        boolean allJobsEnabled = true;
        boolean anyJobEnabled = false;
        while (it.hasNext()) {
            ExportJob next = it.next();
            allJobsEnabled = allJobsEnabled & next.getEnabled().get();
            anyJobEnabled = anyJobEnabled | next.getEnabled().get();
        }
        this.allEnabled.set(allJobsEnabled);
        this.anyEnabled.set(anyJobEnabled);
    }

    /**
     * Static helper that ExportJob.toggle uses to reach refreshSelectionState on its outer
     * instance.
     */
    public static final void updateSelection(DataExportViewModel viewModel) {
        viewModel.refreshSelectionState();
    }

    public final ExportCallback getCallback() {
        return this.callback;
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<ExportJob> getJobs() {
        return this.jobs;
    }

    public final ObservableBoolean getHasNoActiveJob() {
        return this.hasNoActiveJob;
    }

    public final ObservableBoolean getAllEnabled() {
        return this.allEnabled;
    }

    public final ObservableBoolean getAnyEnabled() {
        return this.anyEnabled;
    }

    /**
     * Returns the shared DeviceStatus singleton.
     */
    public final DeviceStatus getDownloadLibrary() {
        DeviceStatus deviceStatus = DeviceStatus.getInstance();
        return deviceStatus;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setOutputUri(Uri uri) {
        this.outputUri = uri;
    }

    // Disables every job when all are enabled, otherwise enables every job.
    public final void toggleAll() {
        // The first pass only checks whether every job is enabled. For example, with 30 of 31 jobs
        // enabled, areAllEnabled ends false and the second pass enables all 31. An empty list
        // leaves it true, and neither pass does anything.
        int size = this.jobs.size();
        boolean areAllEnabled = true;
        if (size > 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                areAllEnabled = areAllEnabled && this.jobs.get(index).getEnabled().get();
                if (nextIndex >= size) {
                    break;
                }
                index = nextIndex;
            }
        }
        int count = this.jobs.size();
        if (count > 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                if (areAllEnabled) {
                    this.jobs.get(index).getEnabled().set(false);
                } else {
                    this.jobs.get(index).getEnabled().set(true);
                }
                if (nextIndex >= count) {
                    break;
                }
                index = nextIndex;
            }
        }
        refreshSelectionState();
    }

    public final void notifyFinished() {
        this.callback.onExportFailed();
    }

    /**
     * Only reports to the callback; no job starts here, because jobs run only after resetJobs.
     */
    public final void startExport() {
        if (this.outputUri == null) {
            this.callback.onExportFailed();
        } else {
            this.callback.onExportStarted();
        }
    }

    /**
     * Gives every job, enabled or not, a fresh JobState, then starts the chain. Calling it again
     * after an export restarts every enabled job, because all statuses return to NOT_STARTED.
     */
    public final void resetJobs() {
        this.hasNoActiveJob.set(false);
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            it.next().reset();
        }
        scheduleNextJob();
    }

    /**
     * Each call starts a new Thread and returns at once, so runNextJob and the observable updates
     * it makes run off the caller's thread.
     */
    public final void scheduleNextJob() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                DataExportViewModel.runNextJob(DataExportViewModel.this);
            }
        }).start();
    }

    // Starts the first enabled job that has not run yet, or marks the export as finished.
    public static final void runNextJob(DataExportViewModel viewModel) {
        try {
            // Waits 500 ms before choosing a job. An InterruptedException from the sleep reaches
            // the catch block and is rethrown unwrapped by sneakyThrow.
            Thread.sleep(500L);
            ExportJob job = null;
            Iterator<ExportJob> it = viewModel.getJobs().iterator();
            while (it.hasNext()) {
                ExportJob candidate = it.next();
                boolean matches = false;
                if (candidate.getEnabled().get()) {
                    JobState jobState = candidate.getState().get();
                    JobStatus status = jobState == null ? null : jobState.getStatus().get();
                    // Disabled jobs, jobs with a null state, and jobs in any status other than
                    // NOT_STARTED are skipped.
                    matches = status == JobStatus.NOT_STARTED;
                }
                if (matches) {
                    job = candidate;
                    break;
                }
            }
            if (job != null) {
                int indexOf = viewModel.getJobs().indexOf(job);
                // The callback gets the index before the status changes.
                viewModel.getCallback().onJobSelected(indexOf);
            }
            if (job != null) {
                JobState jobState2 = job.getState().get();
                if (jobState2 != null) {
                    // The status is set before the handler's reset is called, so callbacks that
                    // arrive once the handler starts can find this job through their IN_PROGRESS
                    // scan.
                    jobState2.getStatus().set(JobStatus.IN_PROGRESS);
                }
            }
            if (job != null) {
                job.getHandler().reset();
            }
            if (job == null) {
                // No enabled job is still waiting, so the whole export is over.
                viewModel.getHasNoActiveJob().set(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns "_" followed by 14 digits in yyyyMMddHHmmss order, using the default locale. On any
     * exception it returns an empty string, and the file name then has no time part.
     */
    public final String timestamp() {
        try {
            Calendar calendar = Calendar.getInstance();
            return "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Every callback below finds its target with the same scan: the first enabled job whose status
     * is IN_PROGRESS, in list order. A job switched off while it runs is no longer found.
     */
    @Override
    public void onProgress(int percent) {
        ExportJob job = null;
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            ExportJob candidate = it.next();
            boolean matches = false;
            if (candidate.getEnabled().get()) {
                JobState jobState = candidate.getState().get();
                JobStatus status = jobState == null ? null : jobState.getStatus().get();
                matches = status == JobStatus.IN_PROGRESS;
            }
            if (matches) {
                job = candidate;
                break;
            }
        }
        if (job == null) {
            this.hasNoActiveJob.set(true);
            return;
        }
        JobState jobState2 = job.getState().get();
        if (jobState2 != null) {
            // Stores percent as given, with no range check.
            jobState2.getProgress().set(percent);
        }
    }

    /**
     * Asks the in-progress handler to send its request again, then registers this object as the
     * listener of the FileTransfer singleton.
     */
    @Override
    public void onRetry() {
        ExportJob job = null;
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            ExportJob candidate = it.next();
            boolean matches = false;
            if (candidate.getEnabled().get()) {
                JobState jobState = candidate.getState().get();
                JobStatus status = jobState == null ? null : jobState.getStatus().get();
                matches = status == JobStatus.IN_PROGRESS;
            }
            if (matches) {
                job = candidate;
                break;
            }
        }
        if (job == null) {
            this.hasNoActiveJob.set(true);
            return;
        }
        job.getHandler().sendRequest();
        FileTransfer.getInstance().listener = this;
    }

    /**
     * Handled the same way as onEvent.
     */
    @Override
    public void onFailed(CommandError errorCode) {
        onEvent(errorCode);
    }

    /**
     * Marks the in-progress job FAILED for any error code, without looking at the code, then moves
     * on to the next job. If no job is in progress it returns without changing hasNoActiveJob.
     */
    @Override
    public void onEvent(CommandError bleErrorCodes) {
        ExportJob job = null;
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            ExportJob candidate = it.next();
            boolean matches = false;
            if (candidate.getEnabled().get()) {
                JobState jobState = candidate.getState().get();
                JobStatus status = jobState == null ? null : jobState.getStatus().get();
                matches = status == JobStatus.IN_PROGRESS;
            }
            if (matches) {
                job = candidate;
                break;
            }
        }
        if (job == null) {
            return;
        }
        JobState jobState2 = job.getState().get();
        if (jobState2 != null) {
            jobState2.getStatus().set(JobStatus.FAILED);
        }
        scheduleNextJob();
    }

    /**
     * Decides the outcome of the in-progress job. Null data gives NOT_AVAILABLE. Data the handler
     * rejects gives FAILED. A missing output Uri gives onExportFailed plus FAILED. Otherwise the
     * job writes a CSV file and becomes COMPLETED. Any exception on the way gives FAILED.
     */
    @Override
    public void onData(byte[] data) {
        ExportJob job = null;
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            ExportJob candidate = it.next();
            boolean matches = false;
            if (candidate.getEnabled().get()) {
                JobState jobState = candidate.getState().get();
                JobStatus status = jobState == null ? null : jobState.getStatus().get();
                matches = status == JobStatus.IN_PROGRESS;
            }
            if (matches) {
                job = candidate;
                break;
            }
        }
        if (job == null) {
            return;
        }
        try {
            if (data == null) {
                JobState jobState2 = job.getState().get();
                if (jobState2 != null) {
                    jobState2.getStatus().set(JobStatus.NOT_AVAILABLE);
                }
            } else if (!job.getHandler().isValid(data)) {
                JobState jobState3 = job.getState().get();
                if (jobState3 != null) {
                    jobState3.getStatus().set(JobStatus.FAILED);
                }
            } else if (this.outputUri == null) {
                // Returns before scheduleNextJob, so in this case the remaining enabled jobs stay
                // NOT_STARTED.
                this.callback.onExportFailed();
                JobState jobState4 = job.getState().get();
                if (jobState4 != null) {
                    jobState4.getStatus().set(JobStatus.FAILED);
                }
                return;
            } else {
                Context context2 = this.context;
                Objects.requireNonNull(context2);
                Uri uri = this.outputUri;
                Objects.requireNonNull(uri);
                // A null Context, Uri or tree makes requireNonNull throw a NullPointerException,
                // which the catch below turns into FAILED.
                DocumentFile documentTree = DocumentFile.fromTreeUri(context2, uri);
                Objects.requireNonNull(documentTree);
                // The file name is the file label, "_", the device address, the timestamp and
                // ".csv"; for example "EventLog_", then the address, then "_" and 14 digits.
                // createFile returns null when the file cannot be created.
                DocumentFile outputFile = documentTree.createFile("application/text",
                        job.getFileLabel() + "_" + String.valueOf(DeviceStatus.getInstance().deviceAddress.get()) + timestamp() + ".csv");
                if (outputFile == null || !outputFile.exists()) {
                    JobState jobState6 = job.getState().get();
                    if (jobState6 != null) {
                        jobState6.getStatus().set(JobStatus.FAILED);
                    }
                } else {
                    FileHandler handler = job.getHandler();
                    Context context3 = this.context;
                    Objects.requireNonNull(context3);
                    // COMPLETED is set only after exportTo returns without throwing.
                    handler.exportTo(context3, outputFile);
                    JobState jobState7 = job.getState().get();
                    if (jobState7 != null) {
                        jobState7.getStatus().set(JobStatus.COMPLETED);
                    }
                }
            }
        } catch (Exception e) {
            // Covers failures from requireNonNull, isValid and exportTo. In every branch except
            // the missing-Uri one, the next job is still scheduled afterwards.
            JobState jobState8 = job.getState().get();
            if (jobState8 != null) {
                jobState8.getStatus().set(JobStatus.FAILED);
            }
        }
        scheduleNextJob();
    }

    /**
     * Records that the device has nothing for this job and moves on. If no job is in progress, it
     * flags that no job is active.
     */
    @Override
    public void onDataNotAvailable() {
        ExportJob job = null;
        Iterator<ExportJob> it = this.jobs.iterator();
        while (it.hasNext()) {
            ExportJob candidate = it.next();
            boolean matches = false;
            if (candidate.getEnabled().get()) {
                JobState jobState = candidate.getState().get();
                JobStatus status = jobState == null ? null : jobState.getStatus().get();
                matches = status == JobStatus.IN_PROGRESS;
            }
            if (matches) {
                job = candidate;
                break;
            }
        }
        if (job == null) {
            this.hasNoActiveJob.set(true);
            return;
        }
        JobState jobState2 = job.getState().get();
        if (jobState2 != null) {
            jobState2.getStatus().set(JobStatus.NOT_AVAILABLE);
        }
        scheduleNextJob();
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts a checked
        // throwable here. The method never returns; its RuntimeException return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
