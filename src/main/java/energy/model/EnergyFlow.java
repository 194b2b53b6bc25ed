/*
 * Lists seven energy flow kinds; allFlows builds a new array of all seven in declaration order.
 */
package energy.model;

public enum EnergyFlow {
    SOLAR_PROD,
    GRID_EXPORT,
    GRID_CONSUMPTION,
    LOAD,
    BATTERY_CHARGE,
    BATTERY_DISCHARGE,
    GENERATOR;

    public static final EnergyFlow[] allFlows() {
        return new EnergyFlow[]{SOLAR_PROD, GRID_EXPORT, GRID_CONSUMPTION, LOAD, BATTERY_CHARGE, BATTERY_DISCHARGE, GENERATOR};
    }
}
