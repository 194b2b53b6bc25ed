/*
 * Parses a binary history payload into one chart item per year, each holding monthly energy
 * values, and writes those items out as a CSV file. isValid rebuilds the shared items list from
 * the payload, which is read through parseMonthlyRecords and then parseMonthlyValues. exportTo and
 * the chart read that list afterwards. Each record is one year byte followed by a fixed number of
 * 4-byte values, each scaled by 0.1.
 */
package app.inverter.log

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.base.ByteCodec
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class MonthlyEnergyReader(handlerCallback: FileHandler.Callback) :
    HistoryChartViewModel(handlerCallback) {

    init {
        maxValue = 0x80
        unitCode = 0x80
    }

    override fun isValid(data: ByteArray?): Boolean {
        data ?: return false

        // Clearing first means any early return below leaves the list empty rather than holding a
        // previous payload.
        items.clear()

        var valid = false

        // read count
        val counts: Int = readRecordCount(data)
        if (counts <= 0) return false

        // values per record, 4 bytes each
        var cols: Int = readColumnCount(data)
        // The header gives the value width in bytes, so for example 48 becomes 12 values per
        // record.
        cols /= 4
        if (cols <= 0) return false

        // read items
        val pos = 0 + 6
        // The record area starts after a 6-byte header.
        val itemData = Arrays.copyOfRange(data, pos, data.size)
        val records = parseMonthlyRecords(itemData, counts, cols)
        if (records != null) {
            items.addAll(records)
            // The selection is reset to the first item only when there is more than one item to
            // choose from.
            if (items.size > 1) {
                selectedIndex.set(0)
            }
        }

        if (items.size > 0) {
            valid = true
        }

        return valid
    }

    @Throws(IOException::class)
    override fun exportTo(context: Context, file: DocumentFile?) {

        val lines: MutableList<String> = ArrayList()
        var sbTitles = StringBuilder()
        sbTitles.append("Year").append(",")
        val months = arrayOf(
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
        )
        var idx = 0
        var size = months.size
        // Writes the header row Year,Jan,...,Dec with no trailing comma.
        while (idx++ < size) {
            sbTitles.append(months[idx - 1])
            if (idx - 1 != months.size - 1) {
                sbTitles.append(",")
            }
        }
        lines.add(sbTitles.toString())

        for (item in items) {
            sbTitles = StringBuilder()
            sbTitles.append(item.title).append(",")
            idx = 0
            size = 12
            // Every row has exactly 12 month cells. Missing entries become "-", and entries past
            // the twelfth are not written.
            while (idx++ < size) {
                if (item.dataEntries.size > idx - 1) {
                    sbTitles.append(item.dataEntries[idx - 1].toFloat().toString() + " kWh")
                } else {
                    sbTitles.append("-")
                }
                if (idx - 1 != 11) {
                    sbTitles.append(",")
                }
            }
            lines.add(sbTitles.toString())
        }

        val contentResolver = context.contentResolver
        // A null file throws before anything is written. Each line ends with a single newline.
        contentResolver.openOutputStream(file!!.uri).use { os ->
            for (line in lines) {
                os!!.write(line.toByteArray())
                os.write("\n".toByteArray())
            }
        }
    }

    /**
     * Only the year is used. Month and day do not affect the label, and any formatting failure
     * yields "NA".
     */
    override fun formatLabel(year: Int, month: Int, day: Int): String {
        val label: String = try {
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = year

            val fmt = SimpleDateFormat("yyyy", Locale.getDefault())
            fmt.format(cal.time)
        } catch (ignored: Exception) {
            "NA"
        }

        return label
    }

    /**
     * Returns null when fewer than count*4 bytes are present. Otherwise each 4-byte group is
     * decoded by ByteCodec and scaled, so a raw 1234 becomes 123.4.
     */
    fun parseMonthlyValues(data: ByteArray, count: Int): ArrayList<Float>? {
        val values = ArrayList<Float>()

        // data length = total months * 4
        if (data.size < count * 4) {
            return null
        }

        var pos = 0
        while (pos < count * 4) {
            val month = Arrays.copyOfRange(
                data, pos,
                Math.min(data.size, pos + 4)
            )
            if (month.size == 4) {
                val value = ByteCodec.bytesToLong(month) * 0.1f
                values.add(value)
            }
            pos += 4
        }

        return values
    }

    fun parseMonthlyRecords(
        data: ByteArray?,
        totalYears: Int,
        colPerYear: Int
    ): ArrayList<HistoryChartViewModel.ChartItem>? {
        val results = ArrayList<HistoryChartViewModel.ChartItem>()

        // data length = total years * (1 + total months * 4)
        if (data!!.size < totalYears * (1 + colPerYear * 4)) {
            return null
        }

        if (totalYears > 0) {
            var idx = 0
            var size = totalYears
            while (idx++ < size) {
                // each record is 1 year byte followed by colPerYear 4-byte values
                val year = (idx - 1) * colPerYear * 4 + (idx - 1)

                // year byte
                val month = Arrays.copyOfRange(data, year, year + 1)

                // update year
                var yearValue = 0
                // The byte is signed, so 24 gives 2024, but a byte above 127 gives a year below
                // 2000.
                yearValue = month[0] + 2000

                // values follow the 1-byte year
                val valStart = year + 1
                // The slice runs to the end of the data, and parseMonthlyValues reads only the
                // first colPerYear values from it.
                val valueBytes = Arrays.copyOfRange(data, valStart, data.size)

                // read monthly data
                val values = parseMonthlyValues(valueBytes, colPerYear)
                if (values != null && values.size > 0) {
                    val item = ChartItem(values, yearValue, 1, 1)
                    results.add(item)
                }
            }
        }

        // Items are ordered by ChartItem's own comparison, not by their order in the payload.
        Collections.sort(results)

        return results
    }
}
