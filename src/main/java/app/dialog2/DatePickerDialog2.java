/*
 * Shows a date as three scrolling wheels for year, month and day. Each wheel is a RecyclerView
 * padded with a blank row at both ends and sized to three rows, so the chosen value sits in the
 * middle row. setupViews, run from show, builds the wheel lists, the preset scroll positions and
 * the buttons, so minYear, maxYear, the selected fields, message and listener must be set before
 * show. A wheel snaps to whole rows when it stops, and a stopped year or month wheel rebuilds the
 * day list for that month's length. OK reads the first visible row of each wheel and reports the
 * year, month and day to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.ColorResIds;
import app.ble.LayoutRes;
import app.ble.ViewIds;

import app.common.widget.dialog.ContentDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerDialog2 extends ContentDialog {

    /**
     * Day labels: a blank, then "01" up to the month's length, then a blank. updateDays refills
     * this list in place and then notifies the day wheel's adapter.
     */
    public final ArrayList<String> days;
    /**
     * Bounds of the year wheel, both inclusive. They are read only by setupViews and the OK
     * handler, so change them before show.
     */
    public int minYear = 2000;
    public int maxYear = 2099;
    public String title;
    public String message;

    public DatePickerListener listener;

    public RecyclerView yearList;
    public RecyclerView monthList;
    public RecyclerView dayList;
    /**
     * Preset date applied when the dialog is shown. The year is absolute, month and day are
     * 1-based, and 0 leaves that wheel where it is.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    public LinearLayoutManager yearLayoutManager;
    public LinearLayoutManager monthLayoutManager;
    public LinearLayoutManager dayLayoutManager;


    public DatePickerDialog2(@NonNull Context context, CharSequence title) {
        super(context, title, LayoutRes.datePickerDialog);
        days = new ArrayList<>();
    }

    public final void setupViews() {
        View view = getContentView();

        // One row height, shared by the wheel height, the row adapters and the snap arithmetic so
        // that all three agree.
        int itemHeight = (int) getContext().getResources().getDimension(ColorResIds.wheelItemHeight);

        yearList = view.findViewById(ViewIds.yearList);
        monthList = view.findViewById(ViewIds.monthList);
        dayList = view.findViewById(ViewIds.dayList);

        yearLayoutManager = (LinearLayoutManager) yearList.getLayoutManager();
        monthLayoutManager = (LinearLayoutManager) monthList.getLayoutManager();
        dayLayoutManager = (LinearLayoutManager) dayList.getLayoutManager();

        yearList.getViewTreeObserver().addOnPreDrawListener(new WheelHeightListener(yearList, itemHeight));
        monthList.getViewTreeObserver().addOnPreDrawListener(new WheelHeightListener(monthList, itemHeight));
        dayList.getViewTreeObserver().addOnPreDrawListener(new WheelHeightListener(dayList, itemHeight));

        yearList.addOnScrollListener(new ScrollSnapListener(itemHeight));
        monthList.addOnScrollListener(new ScrollSnapListener(itemHeight));
        dayList.addOnScrollListener(new ScrollSnapListener(itemHeight));

        //setup year
        ArrayList<String> years = new ArrayList<>();
        // The blank rows at both ends let the first and last years reach the middle of the
        // three-row window; with the defaults the list holds 102 entries.
        years.add("");
        for (int i = minYear; i <= maxYear; i++) {
            years.add("" + i);
        }
        years.add("");
        NumberAdapter yearAdapter = new NumberAdapter(years, itemHeight);
        yearList.setAdapter(yearAdapter);

        //setup month
        ArrayList<String> months = new ArrayList<>();
        months.add("");
        for (int i = 1; i <= 12; i++) {
            // Months are 1-based labels, so the row index of month m is m.
            months.add(String.format(Locale.US, "%02d", i));
        }
        months.add("");
        NumberAdapter monthAdapter = new NumberAdapter(months, itemHeight);
        monthList.setAdapter(monthAdapter);

        //setup day
        NumberAdapter dayAdapter = new NumberAdapter(days, itemHeight);
        dayList.setAdapter(dayAdapter);

        // The first call always fills the day list, because the empty list's count minus two, -2,
        // never equals a month length.
        updateDays();

        // A blank or null title leaves the layout's own title text untouched.
        if (title != null && title.trim().length() > 0) {
            TextView viewTitle = view.findViewById(ViewIds.titleText);
            viewTitle.setText(title);
        }

        if (message != null && message.trim().length() > 0) {
            TextView viewMessage = view.findViewById(ViewIds.messageText);
            viewMessage.setText(message);
        } else {
            view.findViewById(ViewIds.messageLayout).setVisibility(View.GONE);
        }

        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // With the blank row at index 0, the first visible row is the one above the
                    // middle. First visible position 24 with minYear 2000 means 2024 is centred.
                    int yearSelected = minYear + yearLayoutManager.findFirstVisibleItemPosition();
                    // Same offset here: first visible month position 2 means "03" is in the middle
                    // row.
                    int monthSelected = 1 + monthLayoutManager.findFirstVisibleItemPosition();
                    int daySelected = 1 + dayLayoutManager.findFirstVisibleItemPosition();
                    listener.onDateSet(yearSelected, monthSelected, daySelected);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (OnClickListener) null);

        setView(view);
        //add listeners

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Year Y sits at row index Y - minYear + 1, and the target is one row further on.
                // For 2024 with minYear 2000 that is position 26, so the row brought into view
                // lies below the chosen year and 2024 ends up in the middle of the three visible
                // rows.
                if (selectedYear != 0) {
                    yearLayoutManager.scrollToPosition(selectedYear - minYear + 2);
                }
                if (selectedMonth != 0) {
                    monthLayoutManager.scrollToPosition(1 + selectedMonth);
                }
                if (selectedDay != 0) {
                    dayLayoutManager.scrollToPosition(1 + selectedDay);
                }
                // The day list follows the preset month once the wheels are laid out there.
                dayList.post(() -> updateDays());
            }
        });
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public final void updateDays() {
        // Both positions are first visible rows, the row above each centred value; because of the
        // padding this equals the centred entry's offset from the start of its range.
        int yearSelected = yearLayoutManager.findFirstVisibleItemPosition();
        int monthSelected = monthLayoutManager.findFirstVisibleItemPosition();

        // GregorianCalendar months are zero-based, so first visible month position 1, which
        // centres "02", is February. Year position 24 on this base gives February 2024, so
        // daysInMonth is 29.
        GregorianCalendar calendar = new GregorianCalendar(2000 + yearSelected, monthSelected, 1); //day selected doesn't matter here
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The list is rebuilt only when the length changes, so it is left alone between months of
        // equal length; size minus two leaves out the blank padding rows.
        if (daysInMonth != days.size() - 2 && dayList.getAdapter() != null) {
            days.clear();
            days.add("");
            for (int i = 1; i <= daysInMonth; i++) {
                days.add(String.format(Locale.US, "%02d", i));
            }
            days.add("");
            dayList.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored for setupViews to show in the title view rather than passed on; the cast needs a
        // String.
        this.title = (String) title;
    }

    @Override
    public void show() {
        // Views, lists and listeners are built on every show, so fields set after this take effect
        // only on the next show.
        setupViews();
        // Only the buttons close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        super.show();
    }

    @Override
    public void setTitle(int titleId) {
        title = getContext().getString(titleId);
    }

    public interface DatePickerListener {

        void onDateSet(int year, int month, int day);

    }

    /**
     * One-shot pre-draw hook that fixes a wheel's height at three rows.
     */
    public static class WheelHeightListener implements ViewTreeObserver.OnPreDrawListener {

        public final View view;
        public final int rowHeight;

        public WheelHeightListener(View view, int rowHeight) {
            this.view = view;
            this.rowHeight = rowHeight;
        }

        @Override
        public boolean onPreDraw() {
            // Removed first so that the height is set only once, on the first draw.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = rowHeight * 3;
            view.setLayoutParams(params);

            // Returning false cancels this draw pass, so the view is measured again at the new
            // height before it is drawn.
            return false;
        }
    }

    /**
     * Non-static, so it can compare against the dialog's wheels and call updateDays. Each wheel
     * gets its own instance, so scrollOffset is kept per wheel.
     */
    public class ScrollSnapListener extends RecyclerView.OnScrollListener {

        public final int itemHeight;

        /**
         * Running total of vertical scroll in pixels since the listener was attached, fed by
         * onScrolled.
         */
        public int scrollOffset;

        public ScrollSnapListener(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            synchronized (this) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int snapOffset;
                    // Snaps to the nearest row boundary. With 100-pixel rows, offset 260 leaves
                    // 60, which is past half a row, so the wheel scrolls 40 forward to 300; offset
                    // 230 leaves 30 and scrolls back 30 to 200.
                    int rem = scrollOffset % itemHeight;
                    if (rem > itemHeight / 2) {
                        snapOffset = itemHeight - rem;
                    } else {
                        snapOffset = -rem;
                    }
                    if (Math.abs(snapOffset) > 0) {
                        recyclerView.smoothScrollBy(0, snapOffset);
                    } else if (recyclerView == yearList || recyclerView == monthList) {
                        updateDays();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
        }
    }
}
