package device.config;

import app.modbus.ModbusRequest.FunctionCode;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;

import java.io.Serializable;

/**
 * An address of -1 means no register is set. By default the reference covers one register.
 */
public final class RegisterRef implements Serializable {
    public int value;
    public int address = -1;
    public FunctionCode registerType = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short registerCount = 1;
}
