/*
 * Lists the kinds of view a UiItem can be shown as, parsed from the item's "viewType" text.
 */
package device.config;

// ViewType enums
public enum ViewType {
    CONFIRM,
    DATE,
    TIME,
    GROUP,
    LIST,
    NUMBER,
    STRING,
    SWITCH,
    BLANK,
    NAVIGATION,
    TEXT_WITH_TWO_FIELDS,
    HEADER;

    /**
     * The first nine names match lowercase text and the last three match uppercase text, all
     * case-sensitive. So "navigation" or "Number" returns null, as does any other string, and
     * UiItemLoader then stores that null as the item's viewType.
     */
    public static ViewType parse(String viewType) {
        if (viewType.equals("confirm")) {
            return CONFIRM;
        } else if (viewType.equals("date")) {
            return DATE;
        } else if (viewType.equals("time")) {
            return TIME;
        } else if (viewType.equals("group")) {
            return GROUP;
        } else if (viewType.equals("list")) {
            return LIST;
        } else if (viewType.equals("number")) {
            return NUMBER;
        } else if (viewType.equals("string")) {
            return STRING;
        } else if (viewType.equals("switch")) {
            return SWITCH;
        } else if (viewType.equals("blank")) {
            return BLANK;
        } else if (viewType.equals("NAVIGATION")) {
            return NAVIGATION;
        } else if (viewType.equals("TEXT_WITH_TWO_FIELDS")) {
            return TEXT_WITH_TWO_FIELDS;
        } else if (viewType.equals("HEADER")) {
            return HEADER;
        }
        return null;
    }
}
