/*
 * A serializable description of one UI entry, covering its display text, its register source, its
 * value formatting and its nested options, filled in by UiItemLoader.
 */
package device.config;

import app.modbus.ModbusRequest.FunctionCode;

import static app.modbus.ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X;

import java.io.Serializable;
import java.util.ArrayList;

public class UiItem implements Serializable {

    public String title;
    public String displayTitle;
    public String unit = "";
    public String unit1 = "";
    public float scaling = 1.0f;
    public float scaling1 = 1.0f;
    public int modbusAddress = -1;
    public ModbusRegister registerSpec;
    public FunctionCode modbusAddressType = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short modbusRegisterCount = 1;
    public DataType dataType = DataType.U16;
    public ViewType viewType;
    public String leftIconId;
    public String rightIconId;
    public int minValue = -1;
    public int maxValue = -1;
    /**
     * This defaults to false, so a parsed item without a "visibility" key keeps false.
     */
    public boolean visibility;
    public boolean enabled = true;
    public boolean clickable = true;
    /**
     * The fields ending in 1 describe a second register with its own unit and scaling, read from
     * the JSON keys that carry a 1 suffix.
     */
    public int modbusAddress1 = -1;
    public FunctionCode modbusAddressType1 = MODBUS_READ_HOLDING_REGISTERS_3X;
    public short modbusRegisterCount1 = 1;
    public String childData;
    /**
     * When this is null or empty, UiItemLoader.loadForDevice keeps the item for any device.
     */
    public String inverterType;
    public ArrayList<Condition> conditions = new ArrayList<>();
    public ArrayList<EnumOption> enumValues = new ArrayList<>();
    public ArrayList<UiItem> children = new ArrayList<>();
    public RegisterRef register;
    public boolean mandatory;

}
