package device.config;

import app.modbus.ModbusRequest.FunctionCode;
import app.modbus.RegisterKey;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;

import java.io.Serializable;

public final class ModbusRegister implements Serializable {
    public int value;
    public int address = -1;
    public FunctionCode registerType = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short registerCount = 1;

    public RegisterKey toRequest() {
        // Returns null when address is -1. Otherwise the key is built from address,
        // registerCount and registerType.
        return address == -1 ? null : new RegisterKey(address, registerCount, registerType);
    }
}
