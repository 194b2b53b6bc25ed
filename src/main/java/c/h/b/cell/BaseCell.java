/*
 * Pairs one component model with the view that displays it and relays the model's events upward.
 * Each subclass builds its model in createModel and its view in createView, which binds that
 * model. Events the model raises reach this cell as a ComponentListener and are passed on to the
 * outer listener, after which a subclass may open an editing dialog.
 */
package c.h.b.cell;

import android.content.Context;
import android.view.View;

import app.ble.CommandError;
import app.device.component.ComponentBase;
import c.h.b.c.listener.ComponentListener;
import app.events.ComponentEventType;
import device.config.UiItem;

/**
 * Base cell class that merges component model and view into single entity
 */
public abstract class BaseCell implements ComponentListener {
    public final Context context;
    public final ComponentListener listener;
    public final ComponentBase model;

    public BaseCell(Context context, UiItem uiItem, ComponentListener listener) {
        this.context = context;
        this.listener = listener;
        // createModel runs inside this constructor, after context and listener are set but before
        // any subclass field initializers. An override may therefore use those two fields, but not
        // fields of its own subclass.
        this.model = createModel(uiItem);
    }

    /**
     * Creates the component model for this cell
     */
    public abstract ComponentBase createModel(UiItem uiItem);

    /**
     * Creates the view for this cell
     */
    public abstract View createView();

    public ComponentBase getModel() {
        return model;
    }

    @Override
    public void onComponentAction(ComponentEventType eventType, String key, UiItem uiItem, CommandError error) {
        // A null listener is allowed: events are then dropped here, though subclass overrides
        // still act on them.
        if (listener != null) {
            listener.onComponentAction(eventType, key, uiItem, error);
        }
    }

    @Override
    public void onComponentClick(ComponentEventType eventType, String key, UiItem uiItem) {
        if (listener != null) {
            listener.onComponentClick(eventType, key, uiItem);
        }
    }
}
