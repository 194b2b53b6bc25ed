package app.core.common.model;

/**
 * A message shown by the scrolling alert dialog layout; a null or empty message hides the text.
 */
public class InfoItem {
    /**
     * Starts null, so a new item shows no text until it is set.
     */
    public String message;
}
