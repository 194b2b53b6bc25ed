/*
 * Shows yearly energy as a chart, using a YearlyEnergyReader as the data source and seven entries
 * at a time. The x-axis labels are years, computed by adding the reader's start year to each
 * rounded x value.
 */
package app.ui.fragments

import android.os.Bundle
import app.ble.StringResIds
import app.inverter.log.YearlyEnergyReader
import com.github.mikephil.charting.formatter.ValueFormatter

class YearlyEnergyGraphBleFragment : BaseChartFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataSource = YearlyEnergyReader(this)
        dataSource?.label?.set(getString(StringResIds.yearlyEnergyLabel))
    }

    override fun getVisibleCount(): Int {
        return 7
    }

    override fun createValueFormatter(): ValueFormatter {
        return OffsetValueFormatter()
    }

    inner class OffsetValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // A value of 2.4 rounds to 2 and so labels the reader's year plus two.
            val diff = Math.round(value)
            val start = (dataSource as YearlyEnergyReader).year
            return (diff + start).toString()
        }
    }

    companion object {
        /**
         * Each access creates a new fragment; nothing is cached.
         */
        val instance: YearlyEnergyGraphBleFragment
            get() {
                return YearlyEnergyGraphBleFragment()
            }
    }
}
