/*
 * Names fixed Modbus register blocks as RegisterKey constants, each built from a start address, a
 * register count and a function code. The keys are shared static fields. The singleton's getters
 * return the same objects for some of them, and the rest are reached through the fields directly.
 */
package app.common;

import app.modbus.ModbusRequest;
import app.modbus.RegisterKey;

public final class RegisterDefinitions {

  public static final RegisterDefinitions instance = new RegisterDefinitions();

  public static final RegisterKey ratedDataRegister = new RegisterKey(29501, (short) 8, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  public static final RegisterKey controlRegister = new RegisterKey(5000, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  /**
   * Covers 4990 to 4999, ending just before the blocks that start at 5000.
   */
  public static final RegisterKey alarmRegister = new RegisterKey(4990, (short) 10, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  /**
   * Starts at the same address as controlRegister but uses the _3X function code and six
   * registers, so the two keys differ despite sharing 5000.
   */
  public static final RegisterKey setpointRegister = new RegisterKey(5000, (short) 6, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey modeRegister = new RegisterKey(5038, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  public static final RegisterKey stateRegister = new RegisterKey(5017, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  public static final RegisterKey faultRegister = new RegisterKey(5031, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  /**
   * The largest block here, 85 registers from 32062.
   */
  public static final RegisterKey deviceInfoRegister = new RegisterKey(32062, (short) 85, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey timeRegister = new RegisterKey(36039, (short) 10, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey scheduleRegister = new RegisterKey(36050, (short) 10, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey powerRegister = new RegisterKey(32005, (short) 2, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey resetRegister = new RegisterKey(5045, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  /**
   * Spans 5039 to 5044, between modeRegister at 5038 and resetRegister at 5045.
   */
  public static final RegisterKey limitRegister = new RegisterKey(5039, (short) 6, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  public static final RegisterKey alarmLogRegister = new RegisterKey(5453, (short) 20, ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X);
  /**
   * calibrationRegister and calibrationStatusRegister are adjacent single registers, kept as
   * separate reads.
   */
  public static final RegisterKey calibrationRegister = new RegisterKey(32310, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey calibrationStatusRegister = new RegisterKey(32311, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey ratingRegister = new RegisterKey(30020, (short) 3, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  /**
   * Follows ratingRegister directly, which spans 30020 to 30022.
   */
  public static final RegisterKey versionRegister = new RegisterKey(30023, (short) 3, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);
  public static final RegisterKey addressRegister = new RegisterKey(30460, (short) 1, ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X);

  /**
   * Getters return the static constants, so every caller shares one RegisterKey object per block.
   */
  public final RegisterKey getAlarmLogRegister() {
    return alarmLogRegister;
  }

  public final RegisterKey getDeviceInfoRegister() {
    return deviceInfoRegister;
  }

  public final RegisterKey getFaultRegister() {
    return faultRegister;
  }

  public final RegisterKey getModeRegister() {
    return modeRegister;
  }

  public final RegisterKey getControlRegister() {
    return controlRegister;
  }

  public final RegisterKey getPowerRegister() {
    return powerRegister;
  }

  public final RegisterKey getRatedDataRegister() {
    return ratedDataRegister;
  }

  public final RegisterKey getStateRegister() {
    return stateRegister;
  }

  public final RegisterKey getAlarmRegister() {
    return alarmRegister;
  }

  public final RegisterKey getSetpointRegister() {
    return setpointRegister;
  }
}
