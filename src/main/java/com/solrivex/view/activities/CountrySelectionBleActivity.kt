/*
 * Shows a list of countries read from an encrypted asset and, when a row is tapped, opens
 * QuickSettingsBleActivity with the chosen Country as an intent extra. The asset bytes are decoded
 * to text and parsed by CountryLoader into one list. That same list backs both the adapter and the
 * click handler, so a tapped position indexes the matching country. A ConfigViewModel is bound to
 * the layout and marked connected, and back presses are routed to onRetry.
 */
package com.solrivex.view.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.ble.LayoutRes
import app.ble.StringResIds
import app.ble.ViewIds
import app.databinding2.ListPageBinding
import device.config.Country
import app.config.CountryLoader
import app.ui.connection.DeviceConnectionActivity
import app.base.ByteCodec
import app.inverter.log.ConfigViewModel

class CountrySelectionBleActivity : DeviceConnectionActivity(), ConfigViewModel.Callback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val countrySelectionBinding : ListPageBinding= DataBindingUtil.setContentView(this,
            LayoutRes.activityCountrySelection
        )
        val configModel = ConfigViewModel(this)
        countrySelectionBinding.viewModel = configModel
        configModel.connected.set(true)
        findViewById<TextView>(ViewIds.title)!!.setText(StringResIds.countrySelectionTitle)
        // If the asset read returns null, an empty array is used, so the loader is handed an empty
        // string.
        val data : ByteArray=ByteCodec.readEncryptedAsset(this, "countries") ?: ByteArray(0)
        // String(ByteArray) decodes with the platform default charset, which is UTF-8 on Android.
        var inputReader= String(data)
        val countryList = CountryLoader.getInstance().loadCountries(inputReader)
         findViewById<ListView>(ViewIds.countryListView)!!.setAdapter(CountryListAdapter(this@CountrySelectionBleActivity, countryList))
        // The click index i is used directly on countryList, which is the list the adapter draws,
        // so row i and countryList[i] are the same entry.
        findViewById<ListView>(ViewIds.countryListView)?.setOnItemClickListener { _, _, i, _ ->
            val selected = countryList[i]

                    val intent = Intent(this@CountrySelectionBleActivity, QuickSettingsBleActivity::class.java)
                    // This putExtra overload needs Country to be Parcelable or Serializable.
                    intent.putExtra("country",selected)
                    startActivity(intent)
        }
    }

    class CountryListAdapter(val context: Context, private val dataSource: ArrayList<Country>) : BaseAdapter() {

        override fun getCount(): Int {
            return dataSource.size
        }

        override fun getItem(position: Int): Any {
            return dataSource[position]
        }

        override fun getItemId(position: Int): Long {
            // The row position doubles as the item id.
            return position.toLong()
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A recycled row from the ListView is reused; a new one is inflated only when
            // convertView is null.
            val rowView = convertView ?: layoutInflater.inflate(LayoutRes.itemCountryRow, parent, false)
            rowView?.findViewById<TextView>(ViewIds.countryNameText)?.text = dataSource[position].name
            return rowView
        }
    }
    /**
     * Back calls the inherited onRetry instead of super, so the default back handling, which would
     * finish the activity, does not run.
     */
    override fun onBackPressed() {

        onRetry()
    }
}
