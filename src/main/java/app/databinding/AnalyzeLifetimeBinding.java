/*
 * Holds typed references to the views of the lifetime analyze screen and to the view model bound
 * to it, and leaves the binding logic to a subclass. The subclass passes every view to the
 * constructor once, and those references never change afterwards. Only the view model can be
 * replaced, through setViewModel. Each of the three tiles is reached through its image, its label
 * text, its value text and its surrounding layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.analyze.viewmodel.AnalyzeLifetimeViewModel;

/**
 * Base binding for the lifetime analyze layout: the date picker row and the solar earning, trees
 * planted and CO2 avoided tiles, plus the bindable view model.
 */
public abstract class AnalyzeLifetimeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCo2Avoided;
    @NonNull
    public final ImageView imgSolarEarning;
    @NonNull
    public final ImageView imgTreePlanted;
    @NonNull
    public final LinearLayout llDatePickerLayout;
    @NonNull
    public final RelativeLayout rlCo2Avoided;
    @NonNull
    public final RelativeLayout rlSolarEarning;
    @NonNull
    public final RelativeLayout rlTreePlanted;
    @NonNull
    public final TextView tvCo2Avoided;
    @NonNull
    public final TextView tvCo2AvoidedValue;
    @NonNull
    public final TextView tvSolarEarning;
    @NonNull
    public final TextView tvSolarEarningValue;
    @NonNull
    public final TextView tvTreePanted;
    @NonNull
    public final TextView tvTreePlantedValue;
    @NonNull
    public final View viewSolarEarning;
    @NonNull
    public final View viewTreePlanted;

    @Bindable
    public AnalyzeLifetimeViewModel viewModel;

    /**
     * The views come in the order of the fields above.
     */
    public AnalyzeLifetimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imgCo2Avoided, ImageView imgSolarEarning, ImageView imgTreePlanted,
            LinearLayout llDatePickerLayout, RelativeLayout rlCo2Avoided, RelativeLayout rlSolarEarning,
            RelativeLayout rlTreePlanted, TextView tvCo2Avoided, TextView tvCo2AvoidedValue,
            TextView tvSolarEarning, TextView tvSolarEarningValue, TextView tvTreePanted,
            TextView tvTreePlantedValue, View viewSolarEarning, View viewTreePlanted) {
        // The local field count goes to ViewDataBinding, which keeps that many slots for the
        // fields the subclass observes. The views are stored only after this call.
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCo2Avoided = imgCo2Avoided;
        this.imgSolarEarning = imgSolarEarning;
        this.imgTreePlanted = imgTreePlanted;
        this.llDatePickerLayout = llDatePickerLayout;
        this.rlCo2Avoided = rlCo2Avoided;
        this.rlSolarEarning = rlSolarEarning;
        this.rlTreePlanted = rlTreePlanted;
        this.tvCo2Avoided = tvCo2Avoided;
        this.tvCo2AvoidedValue = tvCo2AvoidedValue;
        this.tvSolarEarning = tvSolarEarning;
        this.tvSolarEarningValue = tvSolarEarningValue;
        this.tvTreePanted = tvTreePanted;
        this.tvTreePlantedValue = tvTreePlantedValue;
        this.viewSolarEarning = viewSolarEarning;
        this.viewTreePlanted = viewTreePlanted;
    }

    public abstract void setViewModel(@Nullable AnalyzeLifetimeViewModel viewModel);
}
