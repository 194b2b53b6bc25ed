/*
 * Lists device run states with their numeric codes. NotAvailable uses -1, outside the 16-bit codes
 * of the others, and allStates builds a new array in declaration order on each call.
 */
package app.common;

public enum RunState {
  NotAvailable(-1),
  Running(0x00),
  Stopped(0x8000),
  KeyStopped(0x1300),
  EmergencyStopped(0x1500),
  Standby(0x1400),
  InitialStandby(0x1200),
  Starting(0x1600),
  AlarmRun(0x9100),
  DeRatingRun(0x8100),
  DispatchRun(0x8200),
  ShutDown(0x5500);

  public final int code;

  RunState(int code) {
    this.code = code;
  }

  public final int getCode() {
    return this.code;
  }

  public static final RunState[] allStates() {
    return new RunState[]{NotAvailable, Running, Stopped, KeyStopped, EmergencyStopped, Standby, InitialStandby, Starting, AlarmRun, DeRatingRun, DispatchRun, ShutDown};
  }
}
