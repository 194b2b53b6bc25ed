/*
 * Names the action that a Condition carries.
 */
package device.config;

public enum VisibilityAction {
    ENABLE,
    INVISIBLE,
    VISIBLE;

    public static VisibilityAction parse(String visibilityAction) {
        if (visibilityAction.equals("enable")) {
            return ENABLE;
        } else if (visibilityAction.equals("invisible")) {
            return INVISIBLE;
        } else if (visibilityAction.equals("visible")) {
            return VISIBLE;
        }
        // Unknown text falls back to VISIBLE instead of null, so "hidden" yields VISIBLE.
        return VISIBLE;
    }
}
