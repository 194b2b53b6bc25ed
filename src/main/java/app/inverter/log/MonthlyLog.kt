/*
 * Decodes a binary monthly energy log into chart items, one per month, each holding that month's
 * daily values, and writes those items out as CSV text. isValid clears items, reads the month and
 * column counts from the file header, drops the 6-byte header and hands the rest to
 * parseMonthlyBlocks. parseMonthlyBlocks walks fixed-size blocks, and each block is a 2-byte
 * year/month stamp followed by 4-byte daily values. It uses parseDailyValues to decode those
 * values. exportTo and the selected index depend on items filled by an earlier successful isValid
 * call.
 */
package app.inverter.log

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.base.ByteCodec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class MonthlyLog(handlerCallback: FileHandler.Callback) : HistoryChartViewModel(handlerCallback) {

    init {
        setMaxValue(64)
        setUnitCode(0x70)
    }

    override fun isValid(data: ByteArray?): Boolean {
        data ?: return false
        items.clear()
        val month = readRecordCount(data)
        if (month <= 0) return false
        // The column count is divided by 4 to get the number of 4-byte value slots per month. For
        // example, 124 gives 31 slots, so each block in parseMonthlyBlocks takes 31 * 4 + 2 = 126
        // bytes.
        val day = readColumnCount(data) / 4
        if (day <= 0) return false
        // The first 6 bytes are the file header
        parseMonthlyBlocks(
            data.copyOfRange(6, data.size),
            month,
            day
        )?.let {
            items.addAll(it)
            // The selection is reset to the first item only when more than one month was parsed.
            if (items.size > 1) selectedIndex.set(0)
        }
        return items.size > 0
    }

    override fun exportTo(context: Context, file: DocumentFile?) {
        val output = mutableListOf<String>()
        val header = StringBuilder()
        header.append("Month")
        header.append(",")
        // The CSV always has 31 day columns. Rows for shorter months fill the missing days with
        // "-", so a 28-day February gets "-" for days 29 to 31.
        repeat(31) { day ->
            val isLast = day == 30
            header.append("Day ${day + 1}")
            if (!isLast) header.append(",")
        }
        output.add(header.toString())
        for (row in items) {
            val sb = StringBuilder()
            sb.append(row.title)
            sb.append(",")
            repeat(31) { i ->
                val isLast = (i == 30)

                if (row.dataEntries.size > i) {
                    sb.append("${row.dataEntries[i]} kWh")
                } else {
                    sb.append("-")
                }

                if (!isLast) sb.append(",")
            }
            output.add(sb.toString())
        }
        // file must be non-null. use closes the stream after all lines are written.
        context.contentResolver.openOutputStream(file!!.uri).use { stream ->
            output.forEach { line ->
                stream!!.write(line.toByteArray(Charsets.UTF_8))
                stream.write("\n".toByteArray(Charsets.UTF_8))
            }
        }
    }

    override fun formatLabel(year: Int, month: Int, day: Int): String {
        return try {
            val calendar = Calendar.getInstance().apply { set(Calendar.YEAR, year) }
            // month is zero-based, and any value outside 0..11, or any exception, yields "NA".
            if (month in 0..11) {
                calendar.set(Calendar.MONTH, month)
                SimpleDateFormat("MMM - yyyy", Locale.getDefault()).format(calendar.time)
            } else {
                "NA"
            }
        } catch (e: Exception) {
            "NA"
        }
    }

    fun parseDailyValues(data: ByteArray, dayCount: Int): ArrayList<Float>? {
        val result = ArrayList<Float>()
        // Fails with null when fewer than dayCount * 4 bytes are present. Longs are used so the
        // product cannot overflow Int. Bytes past that length are ignored.
        if (data.size.toLong() < dayCount.toLong() * 4) return null

        // One 4-byte value per day, scaled by 0.1
        var index = 0
        while (index < dayCount * 4) {
            val dayData = data.copyOfRange(index, minOf(data.size, index + 4))
            if (dayData.size == 4) {
                // A raw value of 1234 becomes 123.4.
                val value = ByteCodec.bytesToLong(dayData) * 0.1f
                result.add(value)
            }
            index += 4
        }
        return result
    }

    fun parseMonthlyBlocks(data: ByteArray?, monthCount: Int, recordsPerMonth: Int): ArrayList<ChartItem>? {
        val result = ArrayList<ChartItem>()
        // Every month needs recordsPerMonth * 4 value bytes plus 2 stamp bytes. Three months of 31
        // slots need 3 * 126 = 378 bytes, or null is returned.
        if (data!!.size.toLong() < monthCount.toLong() * recordsPerMonth * 4 + monthCount.toLong() * 2) return null

        if (monthCount <= 0) {
            result.sort()
            return result
        }

        // Each block: 2 bytes (year offset from 2000, month 1-12) followed by the daily values
        repeat(monthCount) { monthIndex ->
            val blockStart = monthIndex * recordsPerMonth * 4 + monthIndex * 2

            // A block starts at monthIndex * (recordsPerMonth * 4 + 2). With 31 slots, the third
            // month (index 2) starts at byte 252.
            val meta = data.copyOfRange(blockStart, blockStart + 2)

            // The number of days read comes from the calendar, not from recordsPerMonth. For a
            // stamp of 24 and 2, that is February 2024, so 29 values are read and the remaining
            // slots in the block are skipped.
            val dayCount = GregorianCalendar(
                2000 + meta[0],
                meta[1] - 1,
                1
            ).getActualMaximum(Calendar.DAY_OF_MONTH)

            val block = data.copyOfRange(blockStart + 2, data.size)
            parseDailyValues(block, dayCount)?.let { values ->
                if (values.size > 0) {
                    // Months that yield no values are dropped. The stored month is zero-based,
                    // which matches the 0..11 range formatLabel accepts.
                    result.add(
                        ChartItem(values, 2000 + meta[0], meta[1].toInt() - 1, 1)
                    )
                }
            }
        }

        result.sort()
        return result
    }

}
