/*
 * Keeps an event log read from a file, lets the user narrow it to a date range, and writes it out
 * as CSV. isValid parses and reverses the records, then gives them to setEvents, which takes the
 * start date from the first record and the end date from the last. Every date setter reruns
 * applyDateFilter, which rebuilds filteredEvents from events and notifies the listener. reset
 * instead probes the device over BLE to decide whether the log can be fetched again.
 */
package app.inverter.log

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.documentfile.provider.DocumentFile
import app.ble.BleConnection
import app.ble.CommandError
import app.base.ByteCodec
import app.command.DataCommand
import app.common.RegisterDefinitions
import app.modbus.ModbusRequest
import app.transfer.parse.EventRecordParser
import app.transfer.parse.model.EventRecord
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class EventLogViewModel(callback: FileHandler.Callback) : FileHandler(callback) {
    val startYear: ObservableInt = ObservableInt()
    val startMonth: ObservableInt = ObservableInt()
    val startDay: ObservableInt = ObservableInt()
    val endYear: ObservableInt = ObservableInt()
    val endMonth: ObservableInt = ObservableInt()
    val endDay: ObservableInt = ObservableInt()
    /**
     * Both stay -1 until setEvents gets a non-empty list, and they are not reset when the list is
     * cleared.
     */
    var oldestYear: Int = -1
    var newestYear: Int = -1
    /**
     * JvmName exposes these getters to Java and data-binding callers as getTitle and getSubtitle.
     */
    @get:JvmName("getTitle")
    val startDateText: ObservableField<String?> = ObservableField<String?>("")
    @get:JvmName("getSubtitle")
    val endDateText: ObservableField<String?> = ObservableField<String?>("")
    /**
     * events holds every parsed record and is what exportTo writes, while filteredEvents holds the
     * subset for the chosen date range.
     */
    val events: ObservableArrayList<EventRecord> = ObservableArrayList<EventRecord>()
    val filteredEvents: ObservableArrayList<EventRecord> = ObservableArrayList<EventRecord>()

    interface EventLogListener : FileHandler.Callback {
        fun showLoading()
        fun notifyDataChanged()
        fun showEmptyState()
        fun showExportReady()
    }

    public override fun isValid(bytes: ByteArray?): Boolean {
        if (bytes == null) {
            return false
        }
        val dataParser = EventRecordParser<EventRecord>()
        val eventRecords = dataParser.parseRecords(bytes) as ArrayList<EventRecord>
        // After the reversal, the parser's last record becomes index 0, which setEvents uses for
        // newestYear and the start date.
        eventRecords.reverse()
        setEvents(eventRecords)
        return eventRecords.size > 0
    }

    public override fun exportTo(context: Context, file: DocumentFile?) {
        val rowList = ArrayList<String?>()
        val headerBuilder = StringBuilder()
        headerBuilder.append("Date and Time")
        headerBuilder.append(",")
        headerBuilder.append("Event Code")
        headerBuilder.append(",")
        if (unitCode == 0x10) {
            headerBuilder.append("Event Description")
        } else {
            headerBuilder.append("Event Status")
        }
        rowList.add(headerBuilder.toString())
        // The export walks events rather than filteredEvents, so the date range does not limit the
        // file.
        for (eventRecord in events) {
            val valueBuilder = StringBuilder()
            valueBuilder.append(eventRecord!!.formatDate())
            valueBuilder.append(",")
            valueBuilder.append(eventRecord.eventCode.code.toString())
            valueBuilder.append(",")
            var desc = eventRecord.eventCode.description
            // A description containing a comma is wrapped in quotes so that it stays in a single
            // CSV cell.
            if (desc != null && desc.contains(",")) {
                desc = "\"$desc\""
            }
            if (unitCode == 0x10) {
                if (desc != null) {
                    valueBuilder.append(desc)
                }
            } else {
                valueBuilder.append(eventRecord.eventCode.classification)
            }
            rowList.add(valueBuilder.toString())
        }
        context.getContentResolver().openOutputStream(file!!.getUri()).use { outputStream ->
            for (row in rowList) {
                outputStream!!.write(row!!.toByteArray(Charsets.UTF_8))
                outputStream.write("\n".toByteArray(Charsets.UTF_8))
            }
        }
    }

    public override fun reset() {
        // Sends a probe over the shared BLE connection. The answer arrives later through the
        // listener below and reaches the UI only through callback.
        val probeRequest = ModbusRequest(RegisterDefinitions.instance.getPowerRegister())
        val probeCommand = DataCommand(
            probeRequest,
            object : DataCommand.DataListener {
                public override fun onFailed(errorCode: CommandError) {
                    callback.onFailed(errorCode)
                }

                public override fun onData(data: ByteArray, requestPacket: ModbusRequest) {
                    // Event logs (unit 0x10) are flagged by bit 0, other logs by bit 1
                    val required = if (unitCode == 0x10) {
                        1L
                    } else {
                        2L
                    }
                    // Only the low byte counts. With a low byte of 0x02, unit 0x10 masks to 0 and
                    // reports onDataNotAvailable, while other units mask to 2 and get onRetry.
                    if (required != ByteCodec.bytesToLong(data) and 0xFFL and required) {
                        callback.onDataNotAvailable()
                    } else {
                        callback.onRetry()
                    }
                }
            }
        )
        BleConnection.getInstance().sendCommand(probeCommand)
    }

    fun applyDateFilter() {
        val recordList: ArrayList<EventRecord> = ArrayList()
        // If any of the six date parts is zero or negative, or there are no events, recordList
        // stays empty and the filtered view is cleared.
        if (endYear.get() > 0 && endMonth.get() > 0 && endDay.get() > 0 && startYear.get() > 0 && startMonth.get() > 0 && startDay.get() > 0 && events.size > 0) {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // earlier comes from the end date and later from the start date, and both bounds are
            // inclusive. With start 2024-5-10 and end 2024-5-1, an event on 2024-5-10 is kept and
            // one on 2024-5-11 is not.
            val earlier: Date? = formatter.parse(endYear.get().toString() + "-" + endMonth.get() + "-" + endDay.get())
            val later: Date? = formatter.parse(startYear.get().toString() + "-" + startMonth.get() + "-" + startDay.get())

            for (index in 0..<events.size) {
                val eventRecord = events[index]
                try {
                    val eventDate = formatter.parse("${eventRecord!!.year}-${eventRecord.month}-${eventRecord.day}")
                    if (!earlier!!.after(eventDate) && !later!!.before(eventDate)) {
                        recordList.add(eventRecord)
                    }
                } catch (_: ParseException) {
                    recordList.add(eventRecord)
                }
            }
        }
        filteredEvents.clear()
        filteredEvents.addAll(recordList)
        (callback as? EventLogListener)?.notifyDataChanged()
    }

    fun clearEvents() {
        setEvents(ArrayList())
    }

    /**
     * This uses a plain cast, so a callback that is not an EventLogListener throws
     * ClassCastException here, whereas the other notifiers just skip it.
     */
    fun notifyEmptyEvents() {
        (callback as EventLogListener?)?.showEmptyState()
    }

    fun notifyProgress() {
        (callback as EventLogListener?)?.showLoading()
    }

    /**
     * The month is 1-based and converted for Calendar. Any negative part, or a failure while
     * formatting, leaves the field empty; for 2024, 3, 7 the field becomes 07-03-2024.
     */
    fun formatDate(year: Int, month: Int, day: Int, viewModel: ObservableField<String?>) {
        try {
            if (year > -1 && month > -1 && day > -1) {
                val calendar: Calendar = GregorianCalendar.getInstance()
                calendar.set(year, month - 1, day)
                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                val date = calendar.getTime()
                val formattedValue = sdf.format(date)
                viewModel.set(formattedValue)
            } else {
                viewModel.set("")
            }
        } catch (e: Exception) {
            viewModel.set("")
        }
    }

    /**
     * With a non-empty list the filter runs twice: first from setStartDate while the old end date
     * is still set, then from setEndDate with both dates new. An empty list runs it once, which
     * clears filteredEvents.
     */
    fun setEvents(eventList: java.util.ArrayList<EventRecord>) {
        this.events.clear()
        events.addAll(eventList)
        if (eventList.size > 0) {
            newestYear = eventList[0]!!.year
            setStartDate(newestYear, eventList[0]!!.month, eventList[0]!!.day)
            oldestYear = eventList[eventList.size - 1]!!.year
            setEndDate(oldestYear, eventList[eventList.size - 1]!!.month, eventList[eventList.size - 1]!!.day)
        } else {
            applyDateFilter()
        }
    }

    fun setEndDate(year: Int, month: Int, day: Int) {
        endYear.set(year)
        endMonth.set(month)
        endDay.set(day)
        formatDate(year, month, day, endDateText)
        applyDateFilter()
    }

    fun requestExport() {
        (callback as? EventLogListener)?.showExportReady()
    }

    fun setStartDate(year: Int, month: Int, day: Int) {
        startYear.set(year)
        startMonth.set(month)
        startDay.set(day)
        formatDate(year, month, day, startDateText)
        applyDateFilter()
    }

}
