/*
 * Lets the user choose a document and hands its Uri to the hosting activity through
 * OnDocumentSelectedListener. The choice comes either from the model's file list or from the
 * system document picker. onCreateView builds the screen from a data binding: DocumentAdapter
 * renders viewModel.files, and a list-change callback calls refreshList so the ListView follows
 * inserts, removals and item changes. Tapping a row stores its position in
 * viewModel.selectedIndex, which onOpen later reads to pick the file. onClose launches the picker
 * instead, and its result comes back through onActivityResult under the same request code.
 */
package app.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.documentfile.provider.DocumentFile
import app.ble.DeviceStatus
import app.ble.LayoutRes
import app.ble.StringResIds
import app.ble.ViewIds
import app.databinding2.ListBinding2
import app.inverter.log.FileListModel
import app.common.widget.dialog.MessageDialog

class DocumentPickerFragment : BaseBleFragment(), FileListModel.Callback {

    /**
     * Constructed with this fragment passed in. Its files list and selectedIndex are shared by the
     * adapter, the list-change callback and onOpen.
     */
    private val viewModel: FileListModel = FileListModel(this)
    /**
     * Set in onCreateView. refreshList does nothing while it is still null.
     */
    private var list: ListView? = null
    /**
     * Passed to startActivityForResult. onActivityResult ignores any result whose request code
     * differs.
     */
    private val requestCode = 12

    /**
     * Returns quietly unless the index is in range, the device is connected, an activity is
     * attached and the file still exists. For example, a selectedIndex of -1 or one past the end
     * of files stops here.
     */
    override fun onOpen() {
        val index = viewModel.selectedIndex.get()
        if (index < 0 || index >= viewModel.files.size) return
        if (!DeviceStatus.instance.connected.get() || activity == null) return
        val file = viewModel.files[index]
        if (!file.exists()) return
        // If the activity does not implement OnDocumentSelectedListener, the safe cast yields null
        // and nothing is delivered.
        val listener = activity as? OnDocumentSelectedListener
        listener?.onDocumentSelected(file.uri)
    }

    override fun onClose() {
        openDocumentPicker()
    }

    /**
     * Asks the system picker for an openable document whose MIME type is under application/, such
     * as application/pdf. If launching throws, for example when no activity handles the intent,
     * the error dialog is shown instead.
     */
    fun openDocumentPicker() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/*"
            startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            showErrorDialog(resources.getString(StringResIds.deviceStorageAccessError))
        }
    }

    /**
     * No dialog is built or shown when the fragment has no context. The OK button's listener is
     * empty, so the button does no extra work.
     */
    fun showErrorDialog(text: String) {
        val dialog = context?.let {
            MessageDialog(
                it,
                resources.getString(StringResIds.alertTitle),
                text,
                null
            )
        }
        dialog?.setButton(
            DialogInterface.BUTTON_POSITIVE,
            resources.getString(android.R.string.ok),
            DialogInterface.OnClickListener { _, _ -> })
        dialog?.show()
    }

    /**
     * Inner rather than nested, so getView can read viewModel.selectedIndex, call refreshList and
     * resolve strings through the fragment.
     */
    inner class DocumentAdapter(private val context: Context, val files: ObservableArrayList<DocumentFile>) :
        BaseAdapter() {

        override fun getCount(): Int {
            return files.size
        }

        override fun getItem(position: Int): Any {
            return files[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View? {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var view = convertView
            // Inflates only when there is no recycled row; a reused row has its text, radio state
            // and click listener rewritten below.
            if (view == null) {
                view = inflater.inflate(LayoutRes.documentItem, parent, false)
            }
            if (files.size > position) {
                var textview = view?.findViewById<TextView>(ViewIds.fileName)
                textview?.text = files[position].name
                textview = view?.findViewById(ViewIds.fileSize)
                // Shows the raw byte count from DocumentFile.length() followed by the unit string;
                // for example, 2048 becomes "2048 " plus the unit.
                val sizeText = "${files[position].length()} ${this@DocumentPickerFragment.getString(StringResIds.sizeUnit)}"
                textview?.text = sizeText
                val radioButton = view?.findViewById<RadioButton>(ViewIds.selectedRadio)
                // Only the row at selectedIndex is checked, so rebinding after a new selection
                // unchecks the old row.
                radioButton?.isChecked = position == viewModel.selectedIndex.get()
                // A tap stores the position and redraws every row, so all radio buttons are
                // compared against the new index.
                view?.findViewById<View>(ViewIds.itemRow)?.setOnClickListener {
                    viewModel.selectedIndex.set(position)
                    refreshList()
                }
            }
            return view
        }

    }

    /**
     * Only a successful result carrying this fragment's request code and a non-null Uri reaches
     * the listener; cancelled picks are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((resultCode == Activity.RESULT_OK)) {
            if (requestCode == this.requestCode) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        val listener = activity as? OnDocumentSelectedListener
                        listener?.onDocumentSelected(uri)
                    }
                }
            }
        }
    }

    interface OnDocumentSelectedListener {
        fun onDocumentSelected(uri: Uri)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ListBinding2.inflate(LayoutInflater.from(context))
        binding.setViewModel(viewModel)
        list = binding.listView
        // Keeps the ListView in step with the model's files. onChanged and moves are ignored,
        // while range changes, inserts and removals redraw all rows.
        viewModel.files.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<DocumentFile>>() {
            override fun onChanged(sender: ObservableList<DocumentFile>) {}

            override fun onItemRangeChanged(sender: ObservableList<DocumentFile>, positionStart: Int, itemCount: Int) {
                refreshList()
            }

            override fun onItemRangeInserted(sender: ObservableList<DocumentFile>, positionStart: Int, itemCount: Int) {
                refreshList()
            }

            override fun onItemRangeMoved(
                sender: ObservableList<DocumentFile>,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {}

            override fun onItemRangeRemoved(sender: ObservableList<DocumentFile>, positionStart: Int, itemCount: Int) {
                refreshList()
            }

        })
        // No adapter is attached if the fragment has no context at this point.
        list?.adapter = context?.let { DocumentAdapter(it, viewModel.files) }
        return binding.root
    }

    fun refreshList() {
        // Skipped once isFragmentGone reports true, so late list changes do not touch a detached
        // view.
        if (isFragmentGone()) return
        val currentListView = list ?: return
        val listAdapter = currentListView.adapter as BaseAdapter?
        listAdapter?.notifyDataSetChanged()
    }

}
