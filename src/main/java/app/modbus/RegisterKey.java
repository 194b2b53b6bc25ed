/*
 * Value key for a register range made of start address, register count and function code. equals
 * and hashCode both use the text from toString, so keys that produce the same text are
 * interchangeable in hash maps.
 */
package app.modbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RegisterKey {

    public final int address;
    public final ModbusRequest.FunctionCode functionCode;
    public final short quantity;

    public RegisterKey(int address, short quantity, ModbusRequest.FunctionCode functionCode) {
        this.address = address;
        this.quantity = quantity;
        this.functionCode = functionCode;
    }

    public int getAddress() {
        return this.address;
    }
    public short getQuantity() {
        return this.quantity;
    }
    public ModbusRequest.FunctionCode getFunctionCode() {
        return this.functionCode;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;

        if (obj == null) {
            return false;
        } else if (obj.getClass() != RegisterKey.class) {
            return false;
        } else {
            final RegisterKey other = (RegisterKey) obj;
            return other.toString().equalsIgnoreCase(this.toString())
                    ? true : false;
        }
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * Only 3X holding reads map to "3 ", while 4X reads and writes both map to "4 ", so a write
     * key equals a 4X read key with the same address and quantity. Example: address 100, quantity
     * 2, 3X gives "3 100 2".
     */
    @NonNull
    @Override
    public String toString() {
        // used as hash key
        String modbus = this.functionCode == ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X
                ? "3 "
                : "4 ";

        return modbus + this.address + " " + this.quantity;
    }
}
