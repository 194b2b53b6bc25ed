/*
 * Kinds of component event: a click, or a read or write succeeding or failing.
 */
package app.events;

public enum ComponentEventType {
    COMPONENT_CLICK,
    COMPONENT_READ_SUCCESSFUL,
    COMPONENT_READ_FAILED,
    COMPONENT_WRITE_SUCCESSFUL,
    COMPONENT_WRITE_FAILED
}
