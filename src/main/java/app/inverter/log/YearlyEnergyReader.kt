/*
 * Parses the same binary record layout as the monthly reader into chart items of yearly values,
 * and exports the first item as a two-line CSV. isValid clears and refills the shared items list
 * through parseYearlyRecords and parseYearlyValues. While parsing, each record's year is also
 * written to the public year field.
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

class YearlyEnergyReader(handlerCallback: FileHandler.Callback) :
    HistoryChartViewModel(handlerCallback) {

    /**
     * This value is overwritten for every parsed record, so after a parse it holds the last
     * record's year in payload order.
     */
    var year = 2000

    init {
        maxValue = 0x100
        unitCode = 0x90
    }

    override fun isValid(data: ByteArray?): Boolean {
        data ?: return false

        // Clearing first means any early return below leaves the list empty.
        items.clear()

        var valid = false

        // read count
        val counts: Int = readRecordCount(data)
        if (counts <= 0) return false

        // values per record, 4 bytes each
        var cols: Int = readColumnCount(data)
        cols /= 4
        if (cols <= 0) return false

        // read items
        val pos = 0 + 6
        val itemData = Arrays.copyOfRange(data, pos, data.size)
        val records = parseYearlyRecords(itemData, counts, cols)
        if (records != null) {
            items.addAll(records)
            // The selection is reset to index 0 only when more than one item exists.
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

        // The loop breaks after the first item, so only one item is exported. It produces a header
        // line of consecutive years starting at item.year, then a line of values. For example,
        // year 2020 with 3 values gives 2020,2021,2022. An empty list writes an empty file.
        for (item in items) {
            val sbTitles = StringBuilder()
            val sbDate = StringBuilder()
            var idx = 0
            val size = item.dataEntries.size
            if (size > 0) {
                while (idx++ < size) {
                    sbTitles.append(item.year + idx - 1)
                    sbDate.append(item.dataEntries[idx - 1].toFloat().toString() + " kWh")
                    if (idx - 1 != item.dataEntries.size - 1) {
                        sbTitles.append(",")
                        sbDate.append(",")
                    }
                }
            }
            lines.add(sbTitles.toString())
            lines.add(sbDate.toString())
            break
        }

        val contentResolver = context.contentResolver
        // A null file throws before writing. Each line ends with a newline.
        contentResolver.openOutputStream(file!!.uri).use { os ->
            for (line in lines) {
                os!!.write(line.toByteArray())
                os.write("\n".toByteArray())
            }
        }
    }

    /**
     * Only the year affects the label, and any failure yields "NA".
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
     * Returns null when fewer than count*4 bytes remain. Otherwise each 4-byte group is decoded
     * and multiplied by 0.1.
     */
    fun parseYearlyValues(data: ByteArray, count: Int): ArrayList<Float>? {
        val values = ArrayList<Float>()

        // data length = total values * 4
        if (data.size < count * 4) {
            return null
        }

        var pos = 0
        while (pos < count * 4) {
            val year = Arrays.copyOfRange(
                data, pos,
                Math.min(data.size, pos + 4)
            )
            if (year.size == 4) {
                values.add(ByteCodec.bytesToLong(year) * 0.1f)
            }
            pos += 4
        }

        return values
    }

    fun parseYearlyRecords(
        data: ByteArray?,
        totalYears: Int,
        colPerYear: Int
    ): ArrayList<HistoryChartViewModel.ChartItem>? {
        val results = ArrayList<HistoryChartViewModel.ChartItem>()

        // data length = total years * (1 + values per year * 4)
        if (data!!.size < totalYears * (1 + colPerYear * 4)) {
            return null
        }

        if (totalYears > 0) {
            var idx = 0
            var size = totalYears
            while (idx++ < size) {
                // each record is 1 year byte followed by colPerYear 4-byte values
                val offset = (idx - 1) * colPerYear * 4 + (idx - 1)

                // year byte
                var month = Arrays.copyOfRange(data, offset, offset + 1)

                // update year
                year = 2000 + month[0]

                // values follow the 1-byte year
                val valStart = offset + 1
                val valueBytes = Arrays.copyOfRange(data, valStart, data.size)

                // read yearly data
                val values = parseYearlyValues(valueBytes, colPerYear)
                if (values != null && values.size > 0) {
                    val item = ChartItem(values, year, 1, 1)
                    results.add(item)
                }
            }
        }

        // Items are sorted by ChartItem's own comparison.
        Collections.sort(results)

        return results
    }
}
