package app.ui.model;

/**
 * One title/value row shown by an info layout.
 */
public class InfoItem {
    /**
     * Plain public fields with no initial values, so an unset title or value stays null.
     */
    public String title;
    public String value;
}
