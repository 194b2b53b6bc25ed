/*
 * Keeps a pageable list of dated chart pages and checks a bit mask in the power register over BLE.
 * reset sends a read of that register and tells the FileHandler callback whether every bit of
 * maxValue is set. items holds ChartItem pages whose titles come from the subclass's formatLabel,
 * and selectedIndex marks the page shown. nextPage and previousPage move the selection within the
 * list and tell the callback only if it is a ChartNavigationCallback.
 */
package app.inverter.log;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.ble.BleConnection;
import app.ble.CommandError;
import app.base.ByteCodec;
import app.command.DataCommand;
import app.common.RegisterDefinitions;
import app.modbus.ModbusRequest;

import java.util.ArrayList;

public abstract class HistoryChartViewModel extends FileHandler {

    /**
     * Pages in list order; ChartItem sorts newest first if the list is sorted.
     */
    public final ObservableArrayList<ChartItem> items = new ObservableArrayList<>();
    /**
     * Index of the page shown; nextPage and previousPage keep it between 0 and size - 1, and it
     * stays 0 for an empty list.
     */
    public final ObservableInt selectedIndex = new ObservableInt();
    public final ObservableField<String> label = new ObservableField("");
    public final ObservableBoolean enabled = new ObservableBoolean(true);
    /**
     * Bit mask tested by reset; the default 64 is the single bit 0x40.
     */
    public int maxValue = 64;

    public HistoryChartViewModel(@NonNull FileHandler.Callback handlerCallback) {
        super(handlerCallback);
    }

    @Override
    public void reset() {
        // Reads the power register and reports whether every bit of maxValue is set, e.g. mask 64
        // with value 0x41 gives onRetry, with 0x01 gives onDataNotAvailable.
        DataCommand command = new DataCommand(new ModbusRequest(RegisterDefinitions.instance.getPowerRegister()), new DataCommand.DataListener() {
            @Override
            public void onFailed(@NonNull CommandError errorCode) {
                // A failed read passes the error on unchanged.
                getCallback().onFailed(errorCode);
            }

            @Override
            public void onData(byte[] data, @NonNull ModbusRequest modbusRequestPacket) {
                // All bits of the mask have to be set in the register value.
                if (getMaxValue() != (ByteCodec.bytesToLong(data) & 0xffffL & getMaxValue())) {
                    getCallback().onDataNotAvailable();
                } else {
                    getCallback().onRetry();
                }
            }
        });
        BleConnection.getInstance().sendCommand(command);
    }

    /**
     * Also moves the selection back to the first page, so it never points past the emptied list.
     */
    public void clearItems() {
        this.items.clear();
        this.selectedIndex.set(0);
    }

    @NonNull
    public final ObservableArrayList<ChartItem> getItems() {
        return this.items;
    }

    /**
     * Builds a page title. It is called from the ChartItem constructor, so it runs while that item
     * is still being built and must not rely on it.
     */
    public abstract String formatLabel(int year, int month, int day);

    public final int getMaxValue() {
        return this.maxValue;
    }

    @NonNull
    public final ObservableInt getSelectedIndex() {
        return this.selectedIndex;
    }

    @NonNull
    public final ObservableField<String> getLabel() {
        return this.label;
    }

    @NonNull
    public final ObservableBoolean getEnabled() {
        return this.enabled;
    }

    /**
     * Callbacks that are not a ChartNavigationCallback are silently ignored.
     */
    public final void triggerRefresh() {
        FileHandler.Callback callback = this.getCallback();
        ChartNavigationCallback navigationCallback;
        if (callback instanceof ChartNavigationCallback) {
            navigationCallback = (ChartNavigationCallback) callback;
        } else {
            navigationCallback = null;
        }

        if (navigationCallback != null) {
            navigationCallback.onRefresh();
        }

    }

    /**
     * Stops at the last page; with no items, size - 1 is -1, so nothing happens. Only an actual
     * move sends onPageChanged.
     */
    public final void nextPage() {
        if (this.selectedIndex.get() < this.items.size() - 1) {
            ObservableInt index;
            (index = this.selectedIndex).set(index.get() + 1);
            FileHandler.Callback callback = this.getCallback();
            ChartNavigationCallback navigationCallback;
            if (callback instanceof ChartNavigationCallback) {
                navigationCallback = (ChartNavigationCallback) callback;
            } else {
                navigationCallback = null;
            }

            if (navigationCallback != null) {
                navigationCallback.onPageChanged();
            }
        }

    }

    /**
     * Stops at index 0; as in nextPage, the callback hears only of an actual move.
     */
    public final void previousPage() {
        if (this.selectedIndex.get() > 0) {
            ObservableInt index;
            (index = this.selectedIndex).set(index.get() - 1);
            FileHandler.Callback callback = this.getCallback();
            ChartNavigationCallback navigationCallback;
            if (callback instanceof ChartNavigationCallback) {
                navigationCallback = (ChartNavigationCallback) callback;
            } else {
                navigationCallback = null;
            }

            if (navigationCallback != null) {
                navigationCallback.onPageChanged();
            }
        }

    }

    /**
     * Takes effect on the next reset call.
     */
    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Optional extension of the callback; a plain FileHandler.Callback gets no paging events.
     */
    public interface ChartNavigationCallback extends FileHandler.Callback {
        void onRefresh();

        void onPageChanged();
    }

    /**
     * Inner class so the constructor can call the enclosing formatLabel; the title is fixed at
     * construction.
     */
    public final class ChartItem implements Comparable<ChartItem> {
        public final ArrayList<Float> dataEntries;
        public final int year;
        public final int month;
        public final int day;
        public final String title;

        /**
         * Stores the caller's list itself, so later changes to that list show in the page.
         */
        public ChartItem(@NonNull ArrayList<Float> dataEntries, int year, int month, int day) {
            this.dataEntries = dataEntries;
            this.year = year;
            this.month = month;
            this.day = day;
            this.title = formatLabel(year, month, day);
        }

        @NonNull
        public final ArrayList<Float> getDataEntries() {
            return this.dataEntries;
        }

        @NonNull
        public final String getTitle() {
            return this.title;
        }

        // Newer dates sort first.
        @Override
        public int compareTo(HistoryChartViewModel.ChartItem other) {
            // A null other compares as equal instead of throwing.
            if (other == null) {
                return 0;
            } else {
                // Compares year, then month, then day. In the same year, month 5 against month 3
                // gives -1, so this item sorts first; equal dates give 0.
                byte result = 1;
                if (this.year > other.year) {
                    result = -1;
                } else if (this.year >= other.year) {
                    if (this.month > other.month) {
                        result = -1;
                    } else if (this.month >= other.month) {
                        if (this.day > other.day) {
                            result = -1;
                        } else if (this.day >= other.day) {
                            result = 0;
                        }
                    }
                }

                return result;
            }
        }

        public final int getYear() {
            return this.year;
        }
    }
}
