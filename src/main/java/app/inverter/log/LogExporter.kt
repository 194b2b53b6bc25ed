/*
 * Converts a binary log read from an inverter into CSV lines and writes them, with a header, to a
 * document the caller supplies. isValid splits the buffer: it skips a 6-byte prefix, cuts the rest
 * into fixed-size records, and turns each record into one comma-separated line through formatRow.
 * The MPPT and string counts from the log's first record are kept in mpptCount and stringCount.
 * They fix the variable columns of every row and of the header that exportTo builds, so isValid
 * has to run before exportTo. reset is separate from parsing: it sends a Modbus read over the
 * shared BLE connection and reports through the inherited callback whether bit 0x20 of the reply
 * is set.
 */
package app.inverter.log

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.base.App
import app.base.ByteCodec
import app.ble.BleConnection
import app.ble.CommandError
import app.inverter.ble.R
import app.command.DataCommand
import app.modbus.ModbusRequest
import app.common.RegisterDefinitions
import app.common.RunState
import device.config.DataType
import java.io.IOException

/**
 * Keeps parse state between calls: isValid fills rows and the two counts, and exportTo reads them.
 * An instance therefore describes only the most recently validated log.
 */
class LogExporter(handlerCallback: FileHandler.Callback) : FileHandler(handlerCallback) {

    /**
     * One CSV line per record, in record order. exportTo inserts the header at index 0, so after
     * an export the list holds the header followed by the data lines.
     */
    val rows = ArrayList<String>()

    // Counts taken from the first record, -1 until known
    var mpptCount = -1
    /**
     * Once set, the two counts are used for every later record of that log, so all rows keep the
     * same column layout as the header.
     */
    var stringCount = -1

    /**
     * Returns true only when at least one record was formatted. A null buffer gives false, and so
     * does a record or column count of zero or below. A buffer shorter than records times columns
     * after the prefix also gives false, because splitRows then adds nothing.
     */
    override fun isValid(bytes: ByteArray?): Boolean {
        if (bytes == null) return false
        // formatRow takes mpptCount and stringCount from a log's first record while they are -1.
        rows.clear()
        mpptCount = -1
        stringCount = -1

        val recordCount = readRecordCount(bytes)
        if (recordCount <= 0) return false

        val columnCount = readColumnCount(bytes)
        if (columnCount <= 0) return false

        // Records begin after the first 6 bytes. With recordCount 2 and columnCount 188, splitRows
        // needs at least 376 bytes here, which means a buffer of 382 bytes.
        splitRows(bytes.copyOfRange(6, bytes.size), recordCount, columnCount)
        return rows.isNotEmpty()
    }

    /**
     * Writes nothing when rows is empty. Otherwise file must be non-null, since its uri is taken
     * with !!.
     */
    @Throws(IOException::class)
    override fun exportTo(context: Context, file: DocumentFile?) {
        // One voltage/current pair per MPPT, matching the pairs formatRow emits. Each piece ends
        // in a comma so it can sit between the fixed header parts. While mpptCount is still -1 the
        // loop runs zero times.
        val headerDcVoltages = buildString {
            for (i in 0 until mpptCount) {
                append("DC Voltage ${i + 1}(V),")
                append("DC Current ${i + 1}(A),")
            }
        }

        // One column per string, in the same order as the currents formatRow appends from offset
        // 140.
        val headerStringCurrents = buildString {
            for (i in 0 until stringCount) {
                append("String Current ${i + 1}(A),")
            }
        }

        // Twenty fixed columns come before No. of MPPT, one for each value formatRow reads from
        // offsets 0 to 57. The last column has no trailing comma, the same as the data rows.
        val header = "Date and Time," +
                "Power Generation Today(kWh)," +
                "Monthly Power Generation(kWh)," +
                "Total Power Generation(kWh)," +
                "Daily On-grid Running Time(min)," +
                "Total On-grid Running Time(h)," +
                "Total DC Power(W)," +
                "Total Active Power(W)," +
                "Total Reactive Power(var)," +
                "Total Apparent Power(VA)," +
                "L1 Voltage(V)," +
                "L2 Voltage(V)," +
                "L3 Voltage(V)," +
                "L1 Current(A)," +
                "L2 Current(A)," +
                "L3 Current(A)," +
                "Power Factor," +
                "Grid Frequency(Hz)," +
                "Internal Air Temperature(°C)," +
                "Array Insulation Resistance(kΩ)," +
                "No. of MPPT," +
                headerDcVoltages +
                "No. of strings," +
                headerStringCurrents +
                "Bus Voltage(V)," +
                "Negative to Ground Voltage(V)," +
                "Country Information," +
                "Grid Type," +
                "Running Status"

        // rows is empty when isValid was never called or returned false, and in that case no file
        // is opened.
        if (rows.isNotEmpty()) {
            // The header is stored in rows itself, so the loop below writes it first.
            rows.add(0, header)
            val resolver = context.contentResolver
            // use closes the stream after the last row. An IOException from opening or writing
            // reaches the caller, as declared on the method.
            resolver.openOutputStream(file!!.uri).use { out ->
                rows.forEach { row ->
                    out!!.write(row.toByteArray(Charsets.UTF_8))
                    // Every line, header included, ends with a newline, so the file ends with one
                    // too.
                    out.write("\n".toByteArray())
                }
            }
        }
    }

    /**
     * Leaves rows and the counts untouched. It only sends one request, and the answer comes
     * through the callback from the listener below.
     */
    override fun reset() {
        // Query the device; bit 0x20 of the reply selects the callback
        val pkt = ModbusRequest(RegisterDefinitions.powerRegister)

        val command = DataCommand(pkt, object : DataCommand.DataListener {
            override fun onData(bytes: ByteArray, requestPacket: ModbusRequest) {
                val expected = 0x0020L
                // Keeps the low 16 bits of the reply and then only bit 0x20. A reply of 0x0025
                // gives 0x0020, which equals expected and leads to onRetry. A reply of 0x0005
                // gives 0 and leads to onDataNotAvailable.
                val rightValue = ByteCodec.bytesToLong(bytes) and 0xFFFFL and expected

                if (expected != rightValue) {
                    callback.onDataNotAvailable()
                } else {
                    callback.onRetry()
                }
            }

            // Command errors go straight to the callback, so neither onRetry nor onDataNotAvailable fires
            // for that request.
            override fun onFailed(errorCode: CommandError) {
                callback.onFailed(errorCode)
            }
        })

        // Goes out over the connection returned by BleConnection.getInstance(). The listener above
        // belongs to this one command.
        BleConnection.getInstance().sendCommand(command)
    }

    /**
     * Record i occupies bytes from i*columnNumber up to, but not including, (i+1)*columnNumber.
     * Bytes past recordNumber*columnNumber are ignored.
     */
    fun splitRows(bytes: ByteArray, recordNumber: Int, columnNumber: Int) {
        // A short buffer adds no rows at all, rather than a partial set.
        if (bytes.size < recordNumber * columnNumber) return
        for (i in 0 until recordNumber) {
            // With columnNumber 188, record 0 is bytes 0..187 and record 1 is bytes 188..375.
            // formatRow reads offsets up to 187, so each record has to be at least 188 bytes long.
            val start = i * columnNumber
            val end = start + columnNumber
            rows.add(formatRow(bytes.copyOfRange(start, end)))
        }
    }

    /**
     * Decodes one record into CSV fields in header order. Offsets 0 to 57 and 139 to 187 are
     * fixed. The counts decide only how many MPPT and string slots are read, not where later
     * fields sit.
     */
    fun formatRow(bytes: ByteArray): String {
        // Values are collected first and joined at the end, so no trailing comma appears.
        val cols = mutableListOf<String>()

        // 0..5 date/time (6)
        cols.add(ByteCodec.parseDateTime(bytes.sliceArray(0..5)))

        // 6..7 P_today (2 bytes) * 0.1 : bytes [6], [7]
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(6..7), 0.1f).toString())

        // 8..11 P_month (U32) * 0.1
        cols.add(ByteCodec.formatTyped(bytes.sliceArray(8..11), DataType.U32, 0.1f).toString())

        // 12..15 P_total (U32) * 0.1
        cols.add(ByteCodec.formatTyped(bytes.sliceArray(12..15), DataType.U32, 0.1f).toString())

        // 16..17 Daily On-Grid Time (2)
        cols.add(ByteCodec.bytesToLong(bytes.sliceArray(16..17)).toInt().toString())

        // 18..21 Total On-Grid Time (4)
        cols.add(ByteCodec.readTypedValue(bytes.sliceArray(18..21), DataType.U32).toString())

        // 22..25 DC Power (4)
        cols.add(ByteCodec.readTypedValue(bytes.sliceArray(22..25), DataType.U32).toString())

        // 26..29 Active Power (4)
        cols.add(ByteCodec.readTypedValue(bytes.sliceArray(26..29), DataType.U32).toString())

        // 30..33 Reactive Power (4, signed)
        cols.add(ByteCodec.readTypedValue(bytes.sliceArray(30..33), DataType.S32).toString())

        // 34..37 Apparent Power (4)
        cols.add(ByteCodec.readTypedValue(bytes.sliceArray(34..37), DataType.U32).toString())

        // 38..43 Grid Voltages (2*3) * 0.1
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(38..39), 0.1f).toString()) // L1
        // Each phase uses 2 bytes: L1, L2 and L3 voltages start at 38, 40 and 42.
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(40..41), 0.1f).toString()) // L2
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(42..43), 0.1f).toString()) // L3

        // 44..49 Grid Currents (2*3) * 0.1
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(44..45), 0.1f).toString()) // L1
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(46..47), 0.1f).toString()) // L2
        // Currents follow the same 2-byte step: L1, L2 and L3 at 44, 46 and 48.
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(48..49), 0.1f).toString()) // L3

        // 50..51 PF (signed, *0.001)
        cols.add(ByteCodec.formatTyped(bytes.sliceArray(50..51), DataType.S16, 0.001f).toString())

        // 52..53 Frequency * 0.01
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(52..53), 0.01f).toString())

        // 54..55 Temperature (signed) * 0.1
        cols.add(ByteCodec.formatTyped(bytes.sliceArray(54..55), DataType.S16, 0.1f).toString())

        // 56..57 Insulation resistance (U16) (no scale)
        cols.add(ByteCodec.bytesToLong(bytes.sliceArray(56..57)).toInt().toString())

        // 58 Number of MPPT (u8)
        if (mpptCount == -1) mpptCount = bytes[58].toInt() and 0xFF
        // The column shows the stored count. After the first record, this can differ from the
        // record's own byte 58.
        cols.add(mpptCount.toString())

        // From 59: voltage and current per MPPT, 2 bytes each * 0.1
        var p = 59
        // Each enabled MPPT adds a voltage and then a current, 4 bytes in all. With mpptCount 2,
        // bytes 59..62 and 63..66 are read and p ends at 67.
        if (mpptCount >= 1) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 2) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 3) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 4) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 5) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 6) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 7) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 8) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 9) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 10) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 11) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 12) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 13) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 14) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 15) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 16) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 17) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 18) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        if (mpptCount >= 19) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }
        // Twenty slots of 4 bytes fill bytes 59..138, which is why the string count sits at the
        // fixed offset 139. A count above 20 still reads only twenty pairs.
        if (mpptCount >= 20) { cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2; cols.add(ByteCodec.formatBytes(bytes.sliceArray(p..p + 1), 0.1f).toString()); p += 2 }

        // 139 number of strings (u8), then from 140 one current byte per string * 0.1
        p = 139
        // Masked with 0xFF so a byte such as 0xC8 counts as 200 rather than -56. The count is
        // stored only from the log's first record.
        if (stringCount == -1) stringCount = bytes[p].toInt() and 0xFF
        cols.add(stringCount.toString())

        // p is advanced before each read, so string 1 comes from byte 140, string 2 from byte 141,
        // and so on. Each current is a single unsigned byte scaled by 0.1.
        if (stringCount >= 1) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 2) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 3) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 4) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 5) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 6) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 7) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 8) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 9) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 10) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 11) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 12) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 13) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 14) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 15) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 16) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 17) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 18) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 19) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 20) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 21) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 22) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 23) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 24) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 25) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 26) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 27) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 28) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 29) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 30) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 31) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 32) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 33) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 34) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 35) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 36) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 37) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 38) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        if (stringCount >= 39) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }
        // Forty one-byte slots end at byte 179, so the fields below start at the fixed offset 180
        // whatever the string count.
        if (stringCount >= 40) { p++; cols.add(ByteCodec.formatLong((bytes[p].toInt() and 0xFF).toLong(), 0.1f).toString()); }

        // Bus voltage: 2 bytes * 0.1
        cols.add(ByteCodec.formatBytes(bytes.sliceArray(180..181), 0.1f).toString())

        // Negative to ground voltage: 2 bytes * 0.1 (signed)
        cols.add(ByteCodec.formatTyped(bytes.sliceArray(182..183), DataType.S16, 0.1f).toString())

        // u8 country, grid type (single bytes)
        cols.add((bytes[184].toInt() and 0xFF).toString())
        // Country and grid type are written as their raw unsigned numbers, not as text.
        cols.add((bytes[185].toInt() and 0xFF).toString())

        // Inverter status (U16) as localized text
        val statusCode = ByteCodec.bytesToLong(bytes.sliceArray(186..187)).toInt()
        // A code that matches no RunState gives null, which falls through to the not-available
        // text below.
        val status =
            RunState.values().find { it.code == statusCode }

        // Each known state maps to its own string resource read through App.getInstance(), so the
        // status text follows the app's current language.
        val statusText = when (status) {
            RunState.Running -> App.getInstance().getString(R.string.inverter_state_running)
            RunState.Stopped -> App.getInstance().getString(R.string.inverter_state_stopped)
            RunState.KeyStopped -> App.getInstance().getString(R.string.inverter_state_key_stopped)
            RunState.EmergencyStopped -> App.getInstance().getString(R.string.inverter_state_emergency_stopped)
            RunState.Standby -> App.getInstance().getString(R.string.inverter_state_standby)
            RunState.InitialStandby -> App.getInstance().getString(R.string.inverter_state_initial_standby)
            RunState.Starting -> App.getInstance().getString(R.string.inverter_state_starting)
            RunState.AlarmRun -> App.getInstance().getString(R.string.inverter_state_alarm_run)
            RunState.DeRatingRun -> App.getInstance().getString(R.string.inverter_state_derating_run)
            RunState.DispatchRun -> App.getInstance().getString(R.string.inverter_state_dispatch_run)
            // ShutDown is shown with the fault string.
            RunState.ShutDown -> App.getInstance().getString(R.string.inverter_state_fault)
            else -> App.getInstance().getString(R.string.inverter_state_not_available)
        }
        // Added last, matching Running Status at the end of the header.
        cols.add(statusText)

        val sb = StringBuilder("")
        for (i in cols.indices) {
            sb.append(cols[i])
            // Skips the comma after the final field, so fields a, b and c become a,b,c.
            if (i != cols.size - 1) sb.append(",")
        }
        return sb.toString()
    }
}
