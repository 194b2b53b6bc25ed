/*
 * Runs on its own thread, waits 500 ms, then writes the option's linked register for the component
 * held by the callback. An interrupted sleep still goes on to the write.
 */
package app.device.component;

public class DelayedRefreshTask implements Runnable {
    public final OptionWriteCallback callback;

    public DelayedRefreshTask(OptionWriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException ignored) {
        }
        OptionComponent.dispatchLinkedWrite(callback.component, callback.option);
    }
}
