/*
 * Base for requests sent as encoded bytes whose reply arrives in chunks through receive; each
 * subclass decides when enough bytes have come and reports to its listener, and state starts at
 * WAITING_TO_EXECUTE and is set to PROCESSED when a subclass finishes or fails.
 */
package app.command;

import androidx.annotation.NonNull;

import app.ble.CommandError;

public abstract class Command {
    public final CommandListener listener;

    public CommandState state = CommandState.WAITING_TO_EXECUTE;
    public long timestamp;

    public Command(@NonNull CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the command PROCESSED before calling onFailed, so the listener sees a finished
     * command.
     */
    public void fail(CommandError error) {
        this.state = CommandState.PROCESSED;
        this.listener.onFailed(error);
    }

    public abstract void receive(@NonNull byte[] responseData);

    public abstract byte[] encode();

    public interface CommandListener {
        void onFailed(@NonNull CommandError error);
    }

    public enum CommandState {
        WAITING_TO_EXECUTE,
        PROCESSING,
        PROCESSED
    }
}
