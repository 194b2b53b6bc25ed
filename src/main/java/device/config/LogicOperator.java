/*
 * Names how conditions combine; parse accepts only lowercase "and" or "or" and returns null for
 * anything else.
 */
package device.config;

public enum LogicOperator {
    AND,
    OR;

    public static LogicOperator parse(String logicOperator) {
        if (logicOperator.equals("and")) {
            return AND;
        } else if (logicOperator.equals("or")) {
            return OR;
        }
        return null;
    }
}
