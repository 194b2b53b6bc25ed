package device.config;

import app.modbus.ModbusRequest.FunctionCode;
import app.modbus.RegisterKey;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;

import java.io.Serializable;

public final class ModbusRegister implements Serializable {
    public int address;
    public int bitIndex = -1;
    public FunctionCode registerType = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short registerCount = 1;

    public RegisterKey toRequest() {
        // Returns null when bitIndex is -1. Otherwise the key is built from bitIndex,
        // registerCount and registerType.
        return bitIndex == -1 ? null : new RegisterKey(bitIndex, registerCount, registerType);
    }
}
