/*
 * Holds the views of a lifetime-earnings panel. The layout is mapped into seventeen slots: fifteen
 * found by id are passed to AnalyzeLifetimeBinding and two are kept here. No expression is bound
 * to any view, so the binding observes no fields and setViewModel only stores the model.
 * executeBindings just clears the dirty mask without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.analyze.viewmodel.AnalyzeLifetimeViewModel;

import com.valvador.conextsolar.R;

public class SolarEarningsBinding extends AnalyzeLifetimeBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_date_picker_layout, 2);
        sViewsWithIds.put(R.id.rlSolarEarning, 3);
        sViewsWithIds.put(R.id.imgSolarEarning, 4);
        sViewsWithIds.put(R.id.tvSolarEarning, 5);
        sViewsWithIds.put(R.id.tvSolarEarningValue, 6);
        sViewsWithIds.put(R.id.viewSolarEarning, 7);
        sViewsWithIds.put(R.id.rlTreePlanted, 8);
        sViewsWithIds.put(R.id.imgTreePlanted, 9);
        sViewsWithIds.put(R.id.tvTreePanted, 10);
        sViewsWithIds.put(R.id.tvTreePlantedValue, 11);
        sViewsWithIds.put(R.id.viewTreePlanted, 12);
        sViewsWithIds.put(R.id.rlCo2Avoided, 13);
        sViewsWithIds.put(R.id.imgCo2Avoided, 14);
        sViewsWithIds.put(R.id.tvCo2Avoided, 15);
        sViewsWithIds.put(R.id.tvCo2AvoidedValue, 16);
    }

    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout mboundView1;
    // -1 marks every binding as dirty until the first executeBindings()
    public long mDirtyFlags = -1L;

    public SolarEarningsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 2 to 16 come from the ids registered above; slots 0 and 1 are read by index in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public SolarEarningsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing in this layout is observed; onFieldChange therefore
        // always returns false.
        super(bindingComponent, root, 0
                , (ImageView) bindings[14]
                , (ImageView) bindings[4]
                , (ImageView) bindings[9]
                , (LinearLayout) bindings[2]
                , (RelativeLayout) bindings[13]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (View) bindings[7]
                , (View) bindings[12]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Leaves the mask at 0x2, so hasPendingBindings reports true until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 10 is the only variable id accepted; any other id returns false and stores nothing.
        if (10 == variableId) {
            setViewModel((AnalyzeLifetimeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AnalyzeLifetimeViewModel ViewModel) {
        // No dirty bit or rebind follows, since no view here depends on the model.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resetting the mask to 0 is the whole pass; afterwards hasPendingBindings returns
            // false until invalidateAll sets 0x2 again.
            mDirtyFlags = 0;
        }
    }
}
