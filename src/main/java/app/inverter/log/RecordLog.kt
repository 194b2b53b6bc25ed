/*
 * Decodes a binary record log into CSV text rows, one per fixed-size record, and exports them
 * under a fixed column header. isValid clears rows, reads the record count and record size from
 * the file header, drops the 6-byte header and calls parseRecords. parseRecords slices each record
 * and passes it to buildRow, which turns the timestamp and 48 payload fields into one
 * comma-separated line. reset sends a Modbus read of the power register over the BLE connection.
 * It then reports through the callback whether to retry or that no data is available.
 */
package app.inverter.log

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import app.base.ByteCodec
import app.ble.BleConnection
import app.ble.CommandError
import app.command.DataCommand
import app.common.RegisterDefinitions
import app.modbus.ModbusRequest
import device.config.DataType

class RecordLog(handlerCallback: FileHandler.Callback) : FileHandler(handlerCallback) {

    /**
     * Holds one CSV line per decoded record. exportTo also inserts the header line here.
     */
    val rows = ArrayList<String>()

    override fun isValid(data: ByteArray?): Boolean {
        data ?: return false
        rows.clear()
        val recordCount = readRecordCount(data)
        if (recordCount <= 0) return false
        val recordSize = readColumnCount(data)
        if (recordSize <= 0) return false
        // The first 6 bytes are the file header
        parseRecords(
            data.copyOfRange(6, data.size),
            recordCount,
            recordSize
        )
        // Validity depends only on whether parseRecords added any row, so a record size or data
        // length that is too small makes the file invalid.
        return rows.size > 0
    }

    override fun exportTo(context: Context, file: DocumentFile?) {
        if (rows.size > 0) {
            // The header is inserted into rows itself, so it stays at index 0 until the next
            // isValid clears the list. Its 49 columns must stay in the same order as the 49 values
            // built by buildRow.
            rows.add(0, "Date and Time,Power limit method,Reactive mode,Bus voltage,Positive bus voltage(V),Negative bus voltage(V),L1 DC component(mA),L2 DC component(mA),L3 DC component(mA),Leakage current(mA),Module temperature 1(°C),Module temperature 2(°C),Module temperature 3(°C),DisplayInfo1,DisplayInfo2,DisplayInfo3,DisplayInfo4,DisplayInfo5,DisplayInfo6,DisplayInfo7,DisplayInfo8,DisplayInfo9,DisplayInfo10,DisplayInfo11,DisplayInfo12,DisplayInfo13,DisplayInfo14,DisplayInfo15,DisplayInfo16,DisplayInfo17,DisplayInfo18,DisplayInfo19,DisplayInfo20,L1 suspension voltage(V),L2 suspension voltage(V),L3 suspension voltage(V),Fan status,Floating capacitor relay status,Min. rate of boost module temperature(°C),Max. rate of boost module temperature(°C),Minimum temperature of inverter module(°C),Maximum temperature of inverter module(°C),L1 inverter side voltage(V),L2 inverter side voltage(V),L3 inverter side voltage(V),PID bus positive ground voltage(V),PID bus negative ground voltage(V),PID current limiting resistor voltage(V),PID internal adjustment status")
            context.contentResolver.openOutputStream(file!!.uri).use { stream ->
                rows.forEach { line ->
                    stream!!.write(line.toByteArray(Charsets.UTF_8))
                    stream.write("\n".toByteArray(Charsets.UTF_8))
                }
            }
        }
    }

    override fun reset() {
        val request = ModbusRequest(RegisterDefinitions.instance.powerRegister)
        BleConnection.instance.sendCommand(
            DataCommand(
                request,
                object : DataCommand.DataListener {
                    override fun onFailed(errorCode: CommandError) {
                        // A failed command is passed straight to the handler's callback.
                        callback.onFailed(errorCode)
                    }

                    // Only bit 11 of the low 16 bits is tested. A register value of 0x0A00 keeps
                    // 0x800 and calls onRetry, while 0x0200 leaves 0 and calls onDataNotAvailable.
                    override fun onData(data: ByteArray, modbusRequestPacket: ModbusRequest) {
                        // Bit 11 (0x800) of the register decides which callback fires
                        if (0x800L and ByteCodec.bytesToLong(data) and 0xFFFF == 0x800L) {
                            callback.onRetry()
                        } else {
                            callback.onDataNotAvailable()
                        }
                    }
                }
            )
        )
    }

    fun parseRecords(data: ByteArray, recordCount: Int, recordSize: Int) {
        // Each record holds a 6-byte timestamp followed by the 110 bytes read by buildRow
        if (recordSize < 6 + 110) return
        // If either check fails, the method returns without adding rows, so isValid reports false.
        // A record must hold at least 116 bytes, and data must hold recordCount full records.
        if (data.size.toLong() < recordCount.toLong() * recordSize) return
        // Record i covers bytes i * recordSize up to (i + 1) * recordSize. With a size of 120,
        // record 3 spans bytes 360 to 479. Bytes past offset 116 of a record are carried into
        // buildRow but not read.
        repeat(recordCount) { index ->
            rows.add(buildRow(data.copyOfRange(index * recordSize, (index + 1) * recordSize)))
        }
    }

    /**
     * The first 6 bytes are the timestamp, and all field offsets below count from the byte after
     * it. Each offset must line up with its column in the exportTo header.
     */
    fun buildRow(data: ByteArray): String {
        val values = mutableListOf<String>()
        values.add(ByteCodec.parseDateTime(data.sliceArray(0..5)))

        val payload = data.copyOfRange(6, data.size)
        // The two leading mode bytes are read as unsigned values from 0 to 255.
        values.add((payload[0].toInt() and 0xFF).toString())
        values.add((payload[1].toInt() and 0xFF).toString())
        values.add(ByteCodec.formatBytes(payload.sliceArray(2..3), 0.1f))
        values.add(ByteCodec.formatBytes(payload.sliceArray(4..5), 0.1f).toString())
        values.add(ByteCodec.formatBytes(payload.sliceArray(6..7), 0.1f).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(8..9)).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(10..11)).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(12..13)).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(14..15)).toString())
        // Offsets 16 to 21 hold the three module temperatures as signed 16-bit values scaled by
        // 0.1.
        values.add(ByteCodec.formatTyped(payload.sliceArray(16..17), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(18..19), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(20..21), DataType.S16, 0.1f).toString())
        // Offsets 22 to 61 hold the twenty DisplayInfo columns as signed 16-bit values with no
        // scaling.
        values.add(ByteCodec.readTypedValue(payload.sliceArray(22..23), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(24..25), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(26..27), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(28..29), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(30..31), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(32..33), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(34..35), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(36..37), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(38..39), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(40..41), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(42..43), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(44..45), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(46..47), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(48..49), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(50..51), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(52..53), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(54..55), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(56..57), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(58..59), DataType.S16).toString())
        values.add(ByteCodec.readTypedValue(payload.sliceArray(60..61), DataType.S16).toString())
        // Offsets 62 to 67 are the three suspension voltages, signed and scaled by 0.1.
        values.add(ByteCodec.formatTyped(payload.sliceArray(62..63), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(64..65), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(66..67), DataType.S16, 0.1f).toString())
        // The fan and relay status words are written as plain integers.
        values.add(ByteCodec.bytesToLong(payload.sliceArray(68..69)).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(70..71)).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(72..73), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(74..75), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(76..77), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(78..79), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatBytes(payload.sliceArray(80..81), 0.1f).toString())
        values.add(ByteCodec.formatBytes(payload.sliceArray(82..83), 0.1f).toString())
        values.add(ByteCodec.formatBytes(payload.sliceArray(84..85), 0.1f).toString())
        // The three PID voltages come from offsets 102 to 107, and the PID status word comes from
        // offsets 108 to 109.
        values.add(ByteCodec.formatTyped(payload.sliceArray(102..103), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(104..105), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.formatTyped(payload.sliceArray(106..107), DataType.S16, 0.1f).toString())
        values.add(ByteCodec.bytesToLong(payload.sliceArray(108..109)).toString())

        return buildString {
            append("")
            values.forEachIndexed { index, value ->
                append(value)
                // Values are separated by commas, with no comma after the last one.
                if (index != values.size - 1) append(",")
            }
        }
    }
}
