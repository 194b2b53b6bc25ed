/*
 * Holds app-wide constants and shared mutable state: BigDecimal magnitude bounds, a delay chosen
 * from a build flag, scan and device strings that other classes read and write, and fragments of
 * display labels. Every field is static, so all callers share one copy.
 */
package app.util;

import java.math.BigDecimal;

import app.resources.Defaults;

public class Constants {
    /**
     * Evaluates to 0 when Defaults.DEFAULT_FLAG is true and 2000 otherwise, fixed once when the
     * class loads.
     */
    public final static int debugDelay = Defaults.DEFAULT_FLAG ? 0 : 2000;
    /**
     * Built from "0.0", so its scale is 1. equals() against BigDecimal.ZERO is therefore false,
     * while compareTo returns 0.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.0");
    public static BigDecimal HUNDRED = new BigDecimal("100");
    public static BigDecimal NEG_HUNDRED = new BigDecimal("-100");
    public final static BigDecimal BILLION = new BigDecimal("1000000000");
    public final static BigDecimal MILLION = new BigDecimal("1000000");
    public final static BigDecimal THOUSAND = new BigDecimal("1000");
    public final static BigDecimal NEG_BILLION = new BigDecimal("-1000000000");
    public final static BigDecimal NEG_MILLION = new BigDecimal("-1000000");
    public final static BigDecimal NEG_THOUSAND = new BigDecimal("-1000");

    public static String defaultUserName = "User";

    /**
     * These start empty and are plain static fields with no synchronization, so the last writer's
     * value is what readers see.
     */
    public static String productScannedValue = "";
    public static String macScannedValue = "";
    public static String ipAddress = "";
    public static String deviceName = "";
    public static String macScanType = "macScan";
    public static String scanResult = "";
    public static String productScanType = "productScan";


    public static String energyProducedLabel = "Energy Produced";
    public static String energyConsumedLabel = "Energy Consumed";
    /**
     * Begins with a space so it can be appended straight after a name. For example, "Solar" + this
     * gives "Solar Produced vs Exported"; the suffix below works the same way.
     */
    public static String producedVsExportedLabel = " Produced vs Exported";
    public static String realPowerFlowSuffix = " EnabledRealPowerFlow";

}
