/*
 * On a background thread, copies the written option's register value into the component's
 * registerSpec, waits 500 ms, then reports COMPONENT_WRITE_SUCCESSFUL, so the listener is called
 * off the main thread. Any exception, such as one from a null registerSpec or listener, ends the
 * task without an event.
 */
package app.device.component;

import app.events.ComponentEventType;

public class DelayedSuccessTask implements Runnable {
    public final LinkedOptionCallback callback;

    public DelayedSuccessTask(LinkedOptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            OptionComponent component = callback.component;
            component.info.registerSpec.value = callback.option.register.value;
            Thread.sleep(500L);
            component.listener.onComponentClick(
                    ComponentEventType.COMPONENT_WRITE_SUCCESSFUL,
                    component.componentId,
                    component.info
            );
        } catch (Exception ignored) {
        }
    }
}
