/*
 * Describes one rule that ties a register's value to a visibility action.
 */
package device.config;

import app.modbus.ModbusRequest.FunctionCode;
import app.modbus.RegisterKey;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;

import java.io.Serializable;

public final class Condition implements Serializable {
    public long mask;
    public VisibilityAction action;
    public LogicOperator operator;
    public int address = -1;
    public FunctionCode registerType = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short registerCount = 1;
    public long expectedValue;
    public byte[] expectedBytes;
    public DataType dataType;

    public RegisterKey toRequest() {
        // An address of -1 means no register, so null is returned; otherwise the key uses the
        // register count and type, which default to one 3X register.
        return address == -1 ? null : new RegisterKey(address, registerCount, registerType);
    }
}
