/*
 * Backs a file picker screen with an observable list of documents and a selected position. Open
 * and close actions go straight to the callback, without checking the selection.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.documentfile.provider.DocumentFile;

public final class FileListModel {
	public final Callback callback;
	public final ObservableArrayList<DocumentFile> files;

	@NonNull
	public final ObservableInt selectedIndex;

	public interface Callback {
		void onOpen();

		void onClose();
	}

	@NonNull
	public final ObservableArrayList<DocumentFile> getFiles() {
		return files;
	}

	@NonNull
	public final ObservableInt getSelectedIndex() {
		return selectedIndex;
	}

	public final void goBack() {
		callback.onClose();
	}

	public final void openSelected() {
		callback.onOpen();
	}

	public FileListModel(@NonNull Callback callback) {
		super();
		this.callback = callback;
		this.files = new ObservableArrayList<>();
		// Starts at -1, meaning nothing is selected until a view sets an index.
		this.selectedIndex = new ObservableInt(-1);
	}
}
