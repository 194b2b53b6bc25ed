/*
 * Names the value encodings that a UiItem or a Condition can declare.
 */
package device.config;

public enum DataType {
    U8,
    INT,
    S16,
    U16,
    UTF8,
    S32,
    U32;

    /**
     * The match is exact and case-sensitive, so "u16" returns null rather than U16, and unknown or
     * empty text also returns null.
     */
    public static DataType parse(String dataType) {
        if (dataType.equals("U8")) {
            return U8;
        } else if (dataType.equals("INT")) {
            return INT;
        } else if (dataType.equals("S16")) {
            return S16;
        } else if (dataType.equals("U16")) {
            return U16;
        } else if (dataType.equals("UTF8")) {
            return UTF8;
        } else if (dataType.equals("S32")) {
            return S32;
        } else if (dataType.equals("U32")) {
            return U32;
        }
        return null;
    }
}
