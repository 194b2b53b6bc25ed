/*
 * Shows a three-wheel time picker in which the hour, minute and second RecyclerViews each show
 * exactly three rows. The middle row is the value being chosen. Each list is padded with one blank
 * row at each end, so every real value, including the first and last, can sit in the middle. A
 * pre-draw listener resizes each list to three rows, and a scroll listener snaps it to whole rows
 * after a fling. On show, the lists are scrolled to the preset fields. OK reads each list's first
 * visible position, which, because of the top blank, equals the value in its middle row.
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
import java.util.List;
import java.util.Locale;

public class TimePickerDialog extends ContentDialog {

    public TimeSelectListener listener;

    /**
     * Preset values for the wheels. They are applied only by the show listener built in
     * setupViews, and a value of 0 leaves that wheel at the top.
     */
    public int hour;
    public int minute;
    public int second;
    public String title;
    public String message;
    public boolean hideSeconds;

    public TimePickerDialog(@NonNull Context context, CharSequence title) {
        super(context, title, LayoutRes.dialogTimePicker);
    }

    public final void setupViews() {

        final View viewGroup = getContentView();

        // getDimension returns pixels as a float. The cast truncates it, and the same value sizes
        // rows, list heights and snap steps, so they stay consistent.
        final int itemHeight = (int)getContext().getResources().getDimension(ColorResIds.pickerItemHeight);

        RecyclerView hours = viewGroup.findViewById(ViewIds.hourList);
        RecyclerView minutes = viewGroup.findViewById(ViewIds.minuteList);
        RecyclerView seconds = viewGroup.findViewById(ViewIds.secondList);

        if(hideSeconds) {
            View second = viewGroup.findViewById(ViewIds.secondContainer);
            // Only the container is hidden. The seconds list still gets an adapter and is still
            // read when OK is pressed.
            second.setVisibility(View.GONE);
        }

        // Each list gets its own listener, which sets its height to three rows on the first draw.
        ViewTreeObserver hoursOnPreDrawListener = hours.getViewTreeObserver();
        hoursOnPreDrawListener.addOnPreDrawListener(new HeightAdjustListener(hours, itemHeight));

        ViewTreeObserver minutesOnPreDrawListener = minutes.getViewTreeObserver();
        minutesOnPreDrawListener.addOnPreDrawListener(new HeightAdjustListener(minutes, itemHeight));

        ViewTreeObserver secondsOnPreDrawListener = seconds.getViewTreeObserver();
        secondsOnPreDrawListener.addOnPreDrawListener(new HeightAdjustListener(seconds, itemHeight));

        // Each list needs its own ScrollSnapListener, because the listener keeps that list's
        // accumulated scroll offset.
        hours.addOnScrollListener(new ScrollSnapListener(itemHeight));
        minutes.addOnScrollListener(new ScrollSnapListener(itemHeight));
        seconds.addOnScrollListener(new ScrollSnapListener(itemHeight));

        // The hour list holds 26 entries: a blank, "00" to "23", and a blank. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        List<String> data = new ArrayList<>();
        data.add("");
        for (int i = 0; i <= 23; i++) {
            data.add(String.format(Locale.US, "%02d", i));
        }
        data.add("");

        NumberAdapter adapter = new NumberAdapter(data, itemHeight);
        hours.setAdapter(adapter);

        // Minutes and seconds each hold 62 entries: a blank, "00" to "59", and a blank.
        data = new ArrayList<>();
        data.add("");
        for (int i = 0; i <= 59; i++) {
            data.add(String.format(Locale.US, "%02d", i));
        }
        data.add("");

        adapter = new NumberAdapter(data, itemHeight);
        minutes.setAdapter(adapter);

        data = new ArrayList<>();
        data.add("");
        for (int i = 0; i <= 59; i++) {
            data.add(String.format(Locale.US, "%02d", i));
        }
        data.add("");

        adapter = new NumberAdapter(data, itemHeight);
        seconds.setAdapter(adapter);

        LinearLayoutManager hourLayoutManager = (LinearLayoutManager) hours.getLayoutManager();
        LinearLayoutManager minuteLayoutManager = (LinearLayoutManager) minutes.getLayoutManager();
        LinearLayoutManager secondLayoutManager = (LinearLayoutManager) seconds.getLayoutManager();

        final LinearLayoutManager hourManager = hourLayoutManager;
        final LinearLayoutManager minuteManager = minuteLayoutManager;
        final LinearLayoutManager secondManager = secondLayoutManager;

        // A blank or whitespace-only title leaves the layout's title view unchanged.
        if(this.title != null && this.title.trim().length() > 0) {
            TextView titleView = viewGroup.findViewById(ViewIds.titleView);
            titleView.setText(this.title);
        }

        if(this.message != null && this.message.trim().length() > 0) {
            TextView messageView = viewGroup.findViewById(ViewIds.messageView);
            messageView.setText(this.message);
        } else {
            // With no message, the whole message area is removed from the layout.
            viewGroup.findViewById(ViewIds.messageContainer).setVisibility(View.GONE);
        }

        this.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    // If any list lacks a layout manager, the listener is not called at all.
                    if(hourManager != null && minuteManager != null && secondManager != null) {
                        // The first visible position p shows data rows p, p+1 and p+2, which hold
                        // values p-1, p and p+1. So p is the value in the middle row. For example,
                        // p 14 means the middle shows "14".
                        int hoursSelected = hourManager.findFirstVisibleItemPosition();
                        int minutesSelected = minuteManager.findFirstVisibleItemPosition();
                        int secondsSelected = secondManager.findFirstVisibleItemPosition();

                        listener.onTimeSet(hoursSelected, minutesSelected, secondsSelected);

                    }
                }
            }
        });

        this.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Scrolling from the top, LinearLayoutManager brings the target row in at the
                // bottom edge. Position hour+2 holds value hour+1, so the first visible position
                // becomes hour, and the middle row shows hour. At 0 the list already sits there,
                // so no scroll is needed.
                if(hour != 0 && hourManager != null) {
                    hourManager.scrollToPosition(hour + 2);
                }
                if(minute != 0 && minuteManager != null) {
                    minuteManager.scrollToPosition(minute + 2);
                }
                if(second != 0 && secondManager != null) {
                    secondManager.scrollToPosition(second + 2);
                }
            }
        });

        this.setView(viewGroup);

    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(int titleResId) {
        // The title is only stored here. setupViews copies it into the layout's title view, so it
        // must be set before show().
        this.title = getContext().getString(titleResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The cast requires that a String be passed.
        this.title = (String) title;
    }

    @Override
    public void show() {

        this.setupViews();
        // Taps outside do not cancel the picker. The OK and Cancel buttons are the ways to close
        // it.
        this.setCanceledOnTouchOutside(false);
        super.show();

    }

    public interface TimeSelectListener {
        void onTimeSet(int hour, int minute, int second);
    }

    // Snaps the list to the nearest item boundary once scrolling stops.
    public static class ScrollSnapListener extends RecyclerView.OnScrollListener {

        /**
         * The sum of every dy this list has reported, taken as its offset from the top and used to
         * find how far it sits off a row boundary.
         */
        public int scrolledDistance;
        public final int itemHeight;

        public ScrollSnapListener(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            synchronized(this) {

                if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int itemMod, scrollDistance;
                    // Rounds to the nearest row. For example, with itemHeight 48 and 130 scrolled,
                    // the remainder is 34, which is over 24, so the list moves 14 further to 144.
                    // With 100 scrolled, the remainder is 4, so it moves back 4 to 96.
                    if((itemMod = (scrolledDistance % itemHeight)) > (itemHeight / 2)) {
                        scrollDistance = itemHeight - itemMod;
                    } else {
                        scrollDistance = -itemMod;
                    }

                    // The snap scroll raises onScrolled and then IDLE again. By then the remainder
                    // is 0, so this check ends the cycle.
                    if (Math.abs(scrollDistance) > 0) {
                        recyclerView.smoothScrollBy(0, scrollDistance);
                    }

                }

            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Collects every movement, whether from touch, fling or the snap scroll itself, so the
            // offset stays in step with the list.
            scrolledDistance += dy;
        }
    }

    /**
     * Makes its target exactly three rows tall (itemHeight times 3) on the first draw after it is
     * attached, so one row sits above and one below the middle.
     */
    public static class HeightAdjustListener implements ViewTreeObserver.OnPreDrawListener {

        public final View target;
        public final int itemHeight;

        public HeightAdjustListener(View target, int itemHeight) {
            this.target = target;
            this.itemHeight = itemHeight;
        }

        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so the resize runs only once. Otherwise every
            // later frame would reset the layout params.
            target.getViewTreeObserver().removeOnPreDrawListener(this);

            ViewGroup.LayoutParams  layoutParams = target.getLayoutParams();
            // For example, with itemHeight 48, the list becomes 144 pixels tall.
            layoutParams.height = itemHeight * 3;
            target.setLayoutParams(layoutParams);
            // Returning false skips this frame, which would still have the old size. The new
            // layout params bring a fresh layout and draw.
            return false;
        }
    }
}
