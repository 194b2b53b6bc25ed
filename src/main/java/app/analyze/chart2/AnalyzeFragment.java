/*
 * Shows an analysis screen with four tabs (daily, monthly, yearly, lifetime) and a header that can
 * share a screenshot of the screen. Each tab click recolours the tab indicators and labels, then
 * swaps a new child chart fragment into one frame, passing it the chart type and component
 * currently held in this fragment's fields. A "last data received" label shows the power-flow
 * snapshot's UTC time as a relative phrase, which formatTimeAgo builds from localized strings.
 * Sharing runs as a chain: startShare disables the share icon and shows a logo, saveScreenshot
 * captures the window after a delay and writes it to app storage, and shareImage opens a chooser.
 * The share icon is made clickable again in onResume.
 */
package app.analyze.chart2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.resources.ResourceIds;
import app.ui.fragments.BaseFragment;
import app.util.ChartType;
import app.util.EnergyMetric;
import app.util.SolarDataMapper;
import app.util.SolarPrefs;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Views are bound in bindViews only when a host activity exists, so every tab and share method
 * relies on onCreateView having already run with an attached activity.
 */
public final class AnalyzeFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public LinearLayout dailyLayout;
    public LinearLayout lifetimeLayout;
    public LinearLayout monthlyLayout;
    public LinearLayout yearlyLayout;
    public ImageView ivBtnLeft;
    public ImageView editImage;
    public TextView headerName;
    public TextView tvDaily;
    public TextView tvMonthly;
    public TextView tvYearly;
    public TextView tvLifetime;
    public View dailyView;
    public View monthlyView;
    public View yearlyView;
    public View lifetimeView;
    /**
     * Read once when the fragment is constructed, so later changes to the application's dashboard
     * object are not picked up unless this field is reassigned.
     */
    public DashboardPowerFlowVo powerFlowVo = SolarGatewayApplication.getDashboardPowerFlow();

    /**
     * The defaults pass a pie chart of produced energy to every chart tab until setChartArguments
     * replaces them.
     */
    public String selectedChartType = ChartType.PIECHART.toString();
    public String selectedComponent = EnergyMetric.ENERGY_PRODUCED.toString();
    public TextView tvLastDataReceived;
    /**
     * Set once the layout is inflated; no method in this class sets it back to false.
     */
    public boolean viewCreated;

    public static final AnalyzeFragment.Companion Companion = new AnalyzeFragment.Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.analyze_new_fragment, container, false);
        if (rootView != null) {
        // If the host activity is null at this point, bindViews does nothing and every view field
        // stays unset.
        bindViews(rootView);
        }
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes setClickable(false) from startShare, so the share icon can be tapped again after
        // the user comes back from the share chooser.
        editImage.setClickable(true);
        // The label is refreshed on each resume, so the relative time moves forward as time passes
        // without needing new data.
        if (getHostActivity() != null && getPowerFlowVo() != null) {
            updateLastDataReceived(getPowerFlowVo().getUtcTime());
        }
    }

    public final DashboardPowerFlowVo getPowerFlowVo() {
        return powerFlowVo;
    }

    /**
     * Every branch ends with a label that is never blank: while syncing, with a null time, on any
     * parse or conversion error, or when formatTimeAgo returns an empty string, the label shows
     * the localized "just now" text.
     */
    public final void updateLastDataReceived(String utcTime) {
        if (!SolarGatewayApplication.isSyncing) {
            if (utcTime != null) {


                try {
                    // The UTC string is first converted by SolarDataMapper into the "yyyy-MM-dd
                    // HH:mm:ss.SSS" form that formatTimeAgo parses. A mismatch throws
                    // ParseException, and the catch below handles it.
                    String timeAgo = formatTimeAgo(new SolarDataMapper().convertIsoDate(utcTime));
                    // An empty result covers a difference of zero or fewer whole seconds,
                    // including a time in the future, and also the case where no activity is
                    // attached.
                    if (timeAgo.length() == 0 ? true : false) {
                        tvLastDataReceived.setText(getString(R.string.txt_just_now));
                    } else {
                        tvLastDataReceived.setText(timeAgo);
                    }
                } catch (Exception e) {
                    tvLastDataReceived.setText(getString(R.string.txt_just_now));
                }
            } else {
                tvLastDataReceived.setText(getString(R.string.txt_just_now));
            }
        } else {
            // While the application-wide syncing flag is set, the stored time is ignored and only
            // "just now" is shown.
            String justNow = getString(R.string.txt_just_now);
            Intrinsics.checkNotNullExpressionValue(justNow, "getString(R.string.txt_just_now)");
            tvLastDataReceived.setText(justNow);
        }
    }

    /**
     * Only stores the values. They reach a chart when the next select*Tab call builds its argument
     * bundle, so a chart that is already showing keeps its old arguments.
     */
    public final void setChartArguments(String selectedChartType, String selectedComponent) {
        Intrinsics.checkNotNullParameter(selectedChartType, "selectedChartType");
        Intrinsics.checkNotNullParameter(selectedComponent, "selectedComponent");
        this.selectedComponent = selectedComponent;
        this.selectedChartType = selectedChartType;
    }

    /**
     * Picks a single unit from the elapsed time, from largest to smallest: years, months, weeks,
     * days, yesterday, hours, minutes, seconds. Each count is rounded down. Example: 400 days
     * gives 400/365 = 1 and the singular year string, 75 days gives 75/30 = 2 months, 20 days
     * gives 20/7 = 2 weeks.
     */
    public final String formatTimeAgo(String strToDate) throws ParseException {
        String timeDuration = "";
        Activity activity = getHostActivity();
        // With no host activity, the method skips all parsing and returns "".
        if (activity != null) {
            SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
            // "Now" is formatted and parsed with the same SimpleDateFormat, so both dates are read
            // in the formatter's default time zone.
            Date targetDate = inFmt.parse(inFmt.format(new Date()));
            Date currentDate = inFmt.parse(strToDate);
            // Millisecond difference; it is negative when the given time lies in the future.
            long forDays = targetDate.getTime() - currentDate.getTime();
            // 1000*60*60*24 = 86,400,000 ms per day, which fits in an int. The cast truncates
            // toward zero, so 23 hours gives 0 days.
            int days = (int) (forDays / (1000 * 60 * 60 * 24));
            if (days > 0) {
                int yearDays, monthDays;
                // 365 to 729 days yield yearDays 1 and the singular form; 730 days or more yield 2
                // or more and the plural form.
                if (days > 364) {
                    yearDays = days / 365;
                    if (yearDays > 1) {
                        timeDuration += yearDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_years) + " " + activity.getString(R.string.txt_ago);
                    } else {
                        timeDuration += yearDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_year) + " " + activity.getString(R.string.txt_ago);
                    }
                } else if (30 <= days && days <= 364) {
                    // Months are counted as 30-day blocks, so 30 to 59 days gives 1 month and 330
                    // days gives 11 months.
                    monthDays = days / 30;
                    if (monthDays > 1) {
                        timeDuration += monthDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_months) + " " + activity.getString(R.string.txt_ago);
                    } else {
                        timeDuration += monthDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_month) + " " + activity.getString(R.string.txt_ago);
                    }
                } else if (7 <= days && days <= 29) {
                    // The variable is reused to hold weeks here: 7 to 13 days gives 1 week, 14 to
                    // 29 days gives 2 to 4 weeks.
                    monthDays = days / 7;
                    if (monthDays > 1) {
                        timeDuration += monthDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_weeks) + " " + activity.getString(R.string.txt_ago);
                    } else {
                        timeDuration += monthDays + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_week) + " " + activity.getString(R.string.txt_ago);
                    }
                } else if (2 <= days && days <= 6) {
                    // Only 2 to 6 days are written as a day count; exactly 1 day uses the
                    // "yesterday" string below with no number.
                    timeDuration += days + " ";
                    timeDuration = timeDuration + activity.getString(R.string.txt_days) + " " + activity.getString(R.string.txt_ago);
                } else if (days == 1) {
                    timeDuration = timeDuration + activity.getString(R.string.txt_yesterday);
                }
            } else {
                // This branch runs only when days is zero or negative, so the subtraction leaves
                // the full difference (or a negative remainder). Example: 5 h 30 min gives hours =
                // 5 and the plural hour string.
                long forHours = forDays - (days * 1000 * 60 * 60 * 24);
                int hours = (int) (forHours / (1000 * 60 * 60));
                if (hours > 0) {
                    if (hours > 1) {
                        timeDuration += hours + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_hours) + " " + activity.getString(R.string.txt_ago);
                    } else {
                        timeDuration += hours + " ";
                        timeDuration = timeDuration + activity.getString(R.string.txt_hour) + " " + activity.getString(R.string.txt_ago);
                    }
                } else {
                    // Under one hour the minutes are taken from the remainder; 40 min gives "40 "
                    // plus the plural minute string, and exactly 1 min uses the singular form.
                    long forMins = forHours - (hours * 1000 * 60 * 60);
                    int mins = (int) (forMins / (1000 * 60));
                    if (mins > 0) {
                        if (mins > 1) {
                            timeDuration += mins + " ";
                            timeDuration = timeDuration + activity.getString(R.string.txt_mins) + " " + activity.getString(R.string.txt_ago);
                        } else {
                            timeDuration += mins + " ";
                            timeDuration = timeDuration + activity.getString(R.string.txt_min) + " " + activity.getString(R.string.txt_ago);
                        }
                    } else {
                        // Under one minute: 1 to 14 seconds show "just now", 15 to 59 seconds show
                        // a count such as "30 " plus the seconds string, and 0 or negative seconds
                        // leave the result empty.
                        long forSecs = forMins - (mins * 1000 * 60);
                        int secs = (int) (forSecs / 1000);
                        if (secs > 0) {
                            if (secs < 15) {
                                timeDuration = timeDuration + activity.getString(R.string.txt_just_now);
                            } else {
                                timeDuration += secs + " ";
                                timeDuration = timeDuration + activity.getString(R.string.txt_secs) + " " + activity.getString(R.string.txt_ago);
                            }
                        }
                    }
                }
            }
        }
        // The result can be an empty string, and callers must handle that case;
        // updateLastDataReceived does.
        return timeDuration;
    }

    /**
     * Finds every view by ID and fails with a NullPointerException (from
     * checkNotNullExpressionValue) if the layout lacks one. It then wires this fragment as the
     * click listener and opens the daily tab.
     */
    public final void bindViews(View rootView) {
        Activity activity = getHostActivity();
        if (activity != null) {
            View findViewById = rootView.findViewById(R.id.iv_btn_left);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.iv_btn_left)");
            ivBtnLeft = (ImageView) findViewById;
            View findViewById2 = rootView.findViewById(R.id.tv_header_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.tv_header_name)");
            headerName = (TextView) findViewById2;
            View findViewById3 = rootView.findViewById(R.id.img_edit);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.img_edit)");
            editImage = (ImageView) findViewById3;
            View findViewById4 = rootView.findViewById(R.id.dailyView);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.dailyView)");
            dailyView = findViewById4;
            View findViewById5 = rootView.findViewById(R.id.monthlyView);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.monthlyView)");
            monthlyView = findViewById5;
            View findViewById6 = rootView.findViewById(R.id.yearlyView);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.yearlyView)");
            yearlyView = findViewById6;
            View findViewById7 = rootView.findViewById(R.id.lifetimeView);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "view.findViewById(R.id.lifetimeView)");
            lifetimeView = findViewById7;
            View findViewById8 = rootView.findViewById(R.id.llDaily);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "view.findViewById(R.id.llDaily)");
            dailyLayout = (LinearLayout) findViewById8;
            View findViewById9 = rootView.findViewById(R.id.llMonthly);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "view.findViewById(R.id.llMonthly)");
            monthlyLayout = (LinearLayout) findViewById9;
            View findViewById10 = rootView.findViewById(R.id.llYearly);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "view.findViewById(R.id.llYearly)");
            yearlyLayout = (LinearLayout) findViewById10;
            View findViewById11 = rootView.findViewById(R.id.llLifeTime);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "view.findViewById(R.id.llLifeTime)");
            lifetimeLayout = (LinearLayout) findViewById11;
            View findViewById12 = rootView.findViewById(R.id.tv_daily);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "view.findViewById(R.id.tv_daily)");
            tvDaily = (TextView) findViewById12;
            View findViewById13 = rootView.findViewById(R.id.tv_monthly);
            Intrinsics.checkNotNullExpressionValue(findViewById13, "view.findViewById(R.id.tv_monthly)");
            tvMonthly = (TextView) findViewById13;
            View findViewById14 = rootView.findViewById(R.id.tv_yearly);
            Intrinsics.checkNotNullExpressionValue(findViewById14, "view.findViewById(R.id.tv_yearly)");
            tvYearly = (TextView) findViewById14;
            View findViewById15 = rootView.findViewById(R.id.tvLifetime);
            Intrinsics.checkNotNullExpressionValue(findViewById15, "view.findViewById(R.id.tvLifetime)");
            tvLifetime = (TextView) findViewById15;
            View findViewById16 = rootView.findViewById(R.id.tv_last_data_received);
            Intrinsics.checkNotNullExpressionValue(findViewById16, "view.findViewById(R.id.tv_last_data_received)");
            tvLastDataReceived = (TextView) findViewById16;
            // The back arrow in the shared header layout is hidden on this screen.
            ivBtnLeft.setVisibility(View.GONE);
            headerName.setText(getString(R.string.str_analyze));
            dailyView.setBackgroundColor(activity.getColor(R.color.colorAccent));
            monthlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            yearlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            lifetimeView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            dailyLayout.setOnClickListener(this);
            monthlyLayout.setOnClickListener(this);
            yearlyLayout.setOnClickListener(this);
            lifetimeLayout.setOnClickListener(this);
            editImage.setOnClickListener(this);
            // Makes daily the default tab and loads its chart, so the frame is never empty after
            // binding.
            selectDailyTab();

            LinearLayout.LayoutParams layoutParams;
            // When this preference is true, the share icon is hidden and the label is set to "just
            // now" right away. Otherwise the icon is shown at 85x85 px with a 25 px right margin,
            // the same size saveScreenshot restores.
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                tvLastDataReceived.setText(getString(R.string.txt_just_now));
                editImage.setVisibility(View.GONE);
                editImage.setImageResource(R.drawable.icv_share);
            } else {
                layoutParams = new LinearLayout.LayoutParams(85, 85);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.rightMargin = 25;
                editImage.setVisibility(View.VISIBLE);
                editImage.setLayoutParams(layoutParams);
                editImage.setImageResource(R.drawable.icv_share);
            }
        }
    }

    /**
     * Written as a static method that takes the fragment, so the delayed lambda in startShare can
     * call it. Any exception is caught and ignored, so a failure leaves the logo in place and
     * opens no chooser.
     */
    public static final void saveScreenshot(AnalyzeFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            Activity activity = this$0.getHostActivity();
            if (activity != null) {
                // Captures the decor view's root, which is the whole window, so the header logo
                // set by startShare appears in the image.
                Bitmap bitmap = SolarDataMapper.Companion.captureView(activity.getWindow().getDecorView().getRootView());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                // The file name is the current local date and time to the second, so two captures
                // in the same second use the same file name.
                File screenshot = new File(this$0.getPicturesDir(), currentDateandTime + ".jpg");
                // Writes PNG data at quality 100. PNG is lossless, so the quality value is ignored
                // by the encoder.
                FileOutputStream fos = new FileOutputStream(screenshot);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                // Puts the share icon back to its normal size and image after capture, replacing
                // the logo set by startShare.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85, 85);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.rightMargin = 25;
                ImageView imageView = this$0.editImage;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgEdit");
                    throw null;
                }
                imageView.setLayoutParams(layoutParams);
                ImageView imageView2 = this$0.editImage;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgEdit");
                    throw null;
                }
                imageView2.setImageResource(R.drawable.icv_share);
                // The file is passed to the share flow only after the stream is closed, so the
                // receiving app reads a complete image.
                this$0.shareImage(screenshot);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the app-specific external Pictures directory, which needs no storage permission. It
     * throws a NullPointerException when there is no host activity or external storage is
     * unavailable; in the share flow, saveScreenshot's catch absorbs that.
     */
    public final File getPicturesDir() {
        File externalFilesDir;
        Activity activity = getHostActivity();
        if (activity == null) {
            externalFilesDir = null;
        } else {
            externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        Intrinsics.checkNotNull(externalFilesDir);
        // mkdir creates only the last path segment; its return value is not checked.
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        return externalFilesDir;
    }

    /**
     * The same pattern is used by all four select*Tab methods: highlight the chosen tab's
     * indicator and label with the accent colour, reset the other three, and replace the chart
     * frame with a new fragment.
     */
    public final void selectDailyTab() {
        Activity activity = getHostActivity();
        if (activity != null) {
            dailyView.setBackgroundColor(activity.getColor(R.color.colorAccent));
            tvDaily.setTextColor(activity.getColor(R.color.colorAccent));
            monthlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            yearlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            lifetimeView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            tvMonthly.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvYearly.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvLifetime.setTextColor(activity.getColor(R.color.heading_txt_color));

            // A new chart fragment is created on every click, even if the daily tab is already
            // selected.
            Fragment fragment = DailyChartFragment.Companion.newInstance();
            Bundle b = new Bundle();
            // The bundle keys are the text of string resources rather than literals, so changing
            // those resource strings changes the keys.
            b.putString(getString(R.string.txt_selected_chart), selectedChartType);
            b.putString(getString(R.string.txt_component_name), selectedComponent);
            fragment.setArguments(b);
            // replace removes whichever chart fragment was in the frame. commit schedules the
            // transaction and does not run it immediately.
            getChildFragmentManager().beginTransaction().replace(R.id.graph_frame_lyt, fragment).commit();

            // Long labels (daily over 5, monthly over 7, yearly over 6, lifetime over 8
            // characters) are shrunk to 13 sp. This only happens when the daily tab is selected,
            // and nothing in this class makes them larger again.
            if (tvDaily.getText().toString().length() > 5) {
                tvDaily.setTextSize(13.0f);
            }
            if (tvMonthly.getText().toString().length() > 7) {
                tvMonthly.setTextSize(13.0f);
            }
            if (tvYearly.getText().toString().length() > 6) {
                tvYearly.setTextSize(13.0f);
            }
            if (tvLifetime.getText().toString().length() > 8) {
                tvLifetime.setTextSize(13.0f);
            }
        }
    }

    /**
     * Shows the lifetime tab using EnergyChartFragment2, with the same bundle keys as the other
     * tabs.
     */
    public final void selectLifetimeTab() {
        Activity activity = getHostActivity();
        if (activity != null) {
            dailyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            monthlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            lifetimeView.setBackgroundColor(activity.getColor(R.color.colorAccent));
            yearlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            tvDaily.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvMonthly.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvLifetime.setTextColor(activity.getColor(R.color.colorAccent));
            tvYearly.setTextColor(activity.getColor(R.color.heading_txt_color));

            // The lifetime chart receives the same two arguments as the other tabs.
            Fragment fragment = EnergyChartFragment2.Companion.newInstance();
            Bundle b = new Bundle();
            b.putString(getString(R.string.txt_selected_chart), selectedChartType);
            b.putString(getString(R.string.txt_component_name), selectedComponent);
            fragment.setArguments(b);
            getChildFragmentManager().beginTransaction().replace(R.id.graph_frame_lyt, fragment).commit();
        }
    }

    /**
     * Shows the monthly tab using EnergyChartFragment3.
     */
    public final void selectMonthlyTab() {
        Activity activity = getHostActivity();
        if (activity != null) {
            dailyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            monthlyView.setBackgroundColor(activity.getColor(R.color.colorAccent));
            yearlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            lifetimeView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            tvDaily.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvMonthly.setTextColor(activity.getColor(R.color.colorAccent));
            tvYearly.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvLifetime.setTextColor(activity.getColor(R.color.heading_txt_color));

            // The monthly chart receives the same two arguments as the other tabs.
            Fragment fragment = EnergyChartFragment3.Companion.newInstance();
            Bundle b = new Bundle();
            b.putString(getString(R.string.txt_selected_chart), this.selectedChartType);
            b.putString(getString(R.string.txt_component_name), this.selectedComponent);
            fragment.setArguments(b);
            getChildFragmentManager().beginTransaction().replace(R.id.graph_frame_lyt, fragment).commit();
        }
    }

    /**
     * Shows the yearly tab using YearlyChartFragment.
     */
    public final void selectYearlyTab() {
        Activity activity = getHostActivity();
        if (activity != null) {
            dailyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            monthlyView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            lifetimeView.setBackgroundColor(activity.getColor(R.color.line_divider_color));
            yearlyView.setBackgroundColor(activity.getColor(R.color.colorAccent));
            tvDaily.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvMonthly.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvLifetime.setTextColor(activity.getColor(R.color.heading_txt_color));
            tvYearly.setTextColor(activity.getColor(R.color.colorAccent));

            // The yearly chart receives the same two arguments as the other tabs.
            Fragment fragment = YearlyChartFragment.Companion.newInstance();
            Bundle b = new Bundle();
            b.putString(getString(R.string.txt_selected_chart), this.selectedChartType);
            b.putString(getString(R.string.txt_component_name), this.selectedComponent);
            fragment.setArguments(b);
            getChildFragmentManager().beginTransaction().replace(R.id.graph_frame_lyt, fragment).commit();
        }
    }

    /**
     * getView() is null before onCreateView returns or after the view is destroyed; in that case
     * null is passed on to ViewUtils.
     */
    public final void showProgress() {
        View view = getView();
        ViewUtils.showProgress((LinearLayout) (view == null ? null : view.findViewById(ResourceIds.progressLayout)));
    }

    public final void hideProgress() {
        View view = getView();
        ViewUtils.hideProgress((LinearLayout) (view == null ? null : view.findViewById(ResourceIds.progressLayout)));
    }

    /**
     * Returns without doing anything if the fragment has lost its activity by the time the delayed
     * capture completes.
     */
    public final void shareImage(File file) {

        Activity activity = getHostActivity();
        if (activity != null) {
            // The authority must match a FileProvider declared in the manifest as package name
            // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Gives the app the user picks read access to the content URI; without this it cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share images..."));
        }
    }

    /**
     * Starts the share flow. While syncing it shows an error toast and takes no screenshot.
     * Otherwise it disables the icon to block repeat taps, swaps in the logo, and schedules the
     * capture.
     */
    public final void startShare() {
        try {


            if (!SolarGatewayApplication.isSyncing) {
                // Created in the click handler, so the Handler uses the main thread's looper and
                // the delayed capture runs on the UI thread.
                final Handler handler = new Handler();
                if (getHostActivity() != null) {
                    ImageView imageView = this.editImage;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgEdit");
                        throw null;
                    }
                    // Disabled until onResume runs, which happens after the user returns from the
                    // chooser. This stops a second tap from starting another capture while one is
                    // pending.
                    imageView.setClickable(false);

                    // Show the logo in place of the share icon while the screenshot is taken
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(350, 150);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.rightMargin = 25;
                    ImageView imageView2 = this.editImage;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgEdit");
                        throw null;
                    }
                    // 350x150 px replaces the icon's usual 85x85 px for the duration of the
                    // capture.
                    imageView2.setLayoutParams(layoutParams);
                    ImageView imageView3 = this.editImage;
                    if (imageView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgEdit");
                        throw null;
                    }
                    imageView3.setImageResource(R.drawable.ic_se_logo);
                    // The 300 ms delay gives the view a chance to redraw with the logo before the
                    // window is captured.
                    handler.postDelayed(() -> saveScreenshot(this), 300);
                }
            } else {
                Toast.makeText(this.getHostActivity(), this.getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Errors thrown before the delayed capture is posted end up here; errors inside
            // saveScreenshot are caught there and never reach this catch.
            e.printStackTrace();
            Toast.makeText(getHostActivity(), getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");

        // Sends each click to an action based on the view ID; other IDs are ignored.
        switch (v.getId()) {
            case R.id.img_edit:
                startShare();
                return;
            case R.id.llDaily:
                selectDailyTab();
                return;
            case R.id.llLifeTime:
                selectLifetimeTab();
                return;
            case R.id.llMonthly:
                selectMonthlyTab();
                return;
            case R.id.llYearly:
                selectYearlyTab();
                return;
            default:
                return;
        }
    }

    /**
     * Static factory holder. newInstance returns a fragment with no arguments, so its chart
     * settings start at the field defaults until setChartArguments is called.
     */
    public static final class Companion {
        public Companion() {
        }

        public final AnalyzeFragment newInstance() {
            return new AnalyzeFragment();
        }

        /**
         * The marker parameter only selects this overload, which delegates to the no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
