/*
 * A plain serializable record of a country's name, code and grid value.
 */
package device.config;

import java.io.Serializable;

public class Country implements Serializable {
    public String name;
    public int code;
    public int gridValue;
}
