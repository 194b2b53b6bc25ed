/*
 * Turns a binary daily log into chart items and writes them out as CSV. isValid skips a 6-byte
 * header, reads the record and column counts, and hands the rest to parseDailyRecords. That method
 * splits the data into fixed-size records, each holding a date and byte values that parseValues
 * scales by the connected model's capacity. The result replaces the shared items list, and
 * exportTo reads that same list, so isValid must succeed before an export has any rows.
 */
package app.inverter.log

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.ble.DeviceStatus
import app.ble.InverterModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

class DailyLogParser(callback: FileHandler.Callback) : HistoryChartViewModel(callback) {
    /**
     * Returns null when data holds fewer than recordSize bytes. Otherwise each byte is read as an
     * unsigned value and scaled by capacity / 100; for example, 200 on a 33 model gives 66.0. The
     * loop stops after index 85, so at most 86 values come back, however large recordSize is.
     */
    fun parseValues(data: ByteArray, recordSize: Int): ArrayList<Float>? {
        val entries: ArrayList<Float> = ArrayList<Float>()
        val length: Int = data.size
        val entriesInRecord = recordSize
        if (length < entriesInRecord) {
            return null
        }
        // The scale comes from the model the shared DeviceStatus reports when parsing runs, not
        // from the log itself.
        val model: InverterModel? = DeviceStatus.getInstance().connectionState
        var capacity: Int
        if (model == InverterModel.SG_33 || model == InverterModel.CL_33) {
            capacity = 33
        } else if (model == InverterModel.CL_30) {
            capacity = 30
        } else {
            capacity = 50
        }
        var index = 0
        while (index < entriesInRecord) {
            val recordBytes =
                data.copyOfRange(index, Math.min(data.size, index + 1))
            if (recordBytes.size == 1) {
                val dailyValue: Int = recordBytes[0].toInt() and 0xFF
                entries.add(1.0f * dailyValue * capacity/100)
            }
            if (index + 1 > 85) {
                break
            }
            index += 1
        }
        return entries
    }

    public override fun isValid(bytes: ByteArray?): Boolean {
        if (bytes == null) {
            return false
        }
        // Items are cleared before any early return, so a rejected buffer also empties the chart
        // that was shown before.
        items.clear()
        val numberOfRecords: Int = readRecordCount(bytes)
        if (numberOfRecords <= 0) {
            return false
        }
        val numberOfColumns: Int = readColumnCount(bytes)
        if (numberOfColumns <= 0) {
            return false
        }
        // Records begin after the 6-byte header, and the column count serves as the byte length of
        // each record.
        val recordBytes: ByteArray = bytes.copyOfRange(6, bytes.size)
        val items: ArrayList<ChartItem>? = parseDailyRecords(recordBytes, numberOfRecords, numberOfColumns)
        if (items != null) {
            this.items.addAll(items)
            if (this.items.size > 1) {
                selectedIndex.set(0)
            }
        }
        return this.items.size > 0
    }

    public override fun exportTo(context: Context, file: DocumentFile?) {
        val rowList: ArrayList<String> = ArrayList<String>()
        val headerBuilder: StringBuilder = StringBuilder()
        headerBuilder.append("Day")
        headerBuilder.append(",")
        var index = 0
        do {
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.SECOND, 0)
            // Labels start at 300 minutes (05:00) and step by 12 minutes. The lenient Calendar
            // carries minutes past 59 into hours, so index 84 gives 1308 minutes, which is 21:48.
            calendar.set(Calendar.MINUTE, index * 12 + 300)
            headerBuilder.append(
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                    calendar.getTime()
                )
            )
            if (index != 84) {
                headerBuilder.append(",")
            }
        } while (++index < 85)
        rowList.add(headerBuilder.toString())
        for (item in items) {
            val valueBuilder: StringBuilder = StringBuilder()
            valueBuilder.append(item.title)
            valueBuilder.append(",")
            index = 0
            do {
                // Items with fewer than 85 values are padded with "-", so every row keeps the
                // header's 86 columns.
                if (item.dataEntries.size > index) {
                    var text: String = String.format(Locale.US, "%.2f", item.dataEntries[index]) + " kW"
                    valueBuilder.append(text)
                } else {
                    valueBuilder.append("-")
                }
                if (index != 84) {
                    valueBuilder.append(",")
                }
            } while (++index < 85)
            rowList.add(valueBuilder.toString())
        }
        context.getContentResolver().openOutputStream(file!!.getUri()).use { outputStream ->
            for (row in rowList) {
                outputStream!!.write(row.toByteArray(Charsets.UTF_8))
                outputStream.write("\n".toByteArray(Charsets.UTF_8))
            }
        }
    }

    fun parseDailyRecords(
        data: ByteArray?,
        recordCount: Int,
        recordSize: Int
    ): ArrayList<ChartItem>? {
        val chartItems: ArrayList<ChartItem> = ArrayList<ChartItem>()
        // The buffer must cover recordCount records of recordSize bytes each; otherwise the result
        // is null and isValid finds no items.
        if (data!!.size < recordSize * recordCount) {
            return null
        }
        if (recordCount > 0) {
            for (index in 0 until recordCount) {
                // Each record starts with year (offset from 2000), month and day
                val siteData: ByteArray =
                    data.copyOfRange(
                        index * recordSize,
                        index * recordSize + 3
                    )
                // The year byte is read as signed and added to 2000. The month is stored 1-based
                // and is shifted here to Calendar's 0-based form.
                val year: Int = 2000 + siteData[0].toInt()
                val month = siteData[1] - 1
                val day = siteData[2]
                // Values are sliced from just after the date to the end of the buffer, and
                // parseValues reads only recordSize - 3 of them. With recordSize 88, record 2
                // starts at 176 and its values at 179.
                val dataBytes: ByteArray =
                    data.copyOfRange(
                        index * recordSize + 3,
                        data.size
                    )
                val values = parseValues(dataBytes, recordSize - 3)
                // Records whose values come back null or empty are dropped, so the list can be
                // shorter than recordCount.
                if (values != null && values.size > 0) {
                    chartItems.add(ChartItem(values, year, month, day.toInt()))
                }
            }
        }
        Collections.sort<ChartItem>(chartItems)
        return chartItems
    }

    override fun formatLabel(year: Int, month: Int, day: Int): String {
        try {
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.DATE, day)
            // A month outside 0..11 yields NA rather than letting Calendar roll the date into
            // another year.
            if (month < 0 || month > 11) {
                return "NA"
            }
            calendar.set(Calendar.MONTH, month)
            val sdf: SimpleDateFormat = SimpleDateFormat("dd - MMM - yyyy", Locale.getDefault())
            val date: Date = calendar.getTime()
            return sdf.format(date)
        } catch (ignored: Exception) {
        }
        return "NA"
    }

    /**
     * These are fixed chart settings handed to the base class: a maximum value of 32 and unit code
     * 96.
     */
    init {
        setMaxValue(32)
        setUnitCode(96)
    }
}
