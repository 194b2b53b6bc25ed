/*
 * Callback contract through which a component reports an action, possibly carrying a command
 * error, or a click, each tagged with an event type, key and item.
 */
package c.h.b.c.listener;

import app.ble.CommandError;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Interface for component-to-UI communication
 */
public interface ComponentListener {
    void onComponentAction(ComponentEventType eventType, String key, UiItem uiItem, CommandError error);
    void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem);
}
