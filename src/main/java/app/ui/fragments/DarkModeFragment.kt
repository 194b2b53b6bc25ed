/*
 * Shows a dark mode switch that starts from the stored NightModePrefs value. Each toggle saves the
 * new value, applies it app-wide through AppCompatDelegate, then asks the parent
 * BleSettingsFragment to refresh. onCreateView inflates the binding and wires the switch before
 * returning the view.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.ble.R
import app.base.App
import app.common.NightModePrefs
import app.databinding2.SwitchRowBinding

class DarkModeFragment : Fragment() {

    private lateinit var binding: SwitchRowBinding
    private lateinit var selectedModeText: TextView

    private fun setupViews(view: View) {
        val switch = view.findViewById<SwitchCompat>(R.id.dark_mode_toggle)!!
        selectedModeText = view.findViewById<TextView>(R.id.tvSelectedMode)!!
        switch.isChecked = NightModePrefs.isNightMode(App.getInstance())
        switch.setOnCheckedChangeListener { _, isChecked -> onDarkModeChanged(isChecked) }
    }

    private fun onDarkModeChanged(isChecked: Boolean) {
        NightModePrefs.setNightMode(App.getInstance(), isChecked)
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // When the parent is missing or isn't a BleSettingsFragment, the cast throws and the
        // exception is swallowed, so the saved and applied mode still stands.
        try {
            (parentFragment as BleSettingsFragment).refresh()
        } catch (e: Exception) {
            // a failed refresh of the parent screen is ignored
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dark_mode, container, false)
        val view = binding.root
        setupViews(view)
        return view
    }

    companion object
}
