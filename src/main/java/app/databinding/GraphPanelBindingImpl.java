/*
 * Binds the graph panel layout to an AnalyzeYearlyViewModel. The view model's selected date
 * observable drives the title text, and the application class's static isSyncing flag hides or
 * shows the details layout. Setters and observable callbacks only OR bits into mDirtyFlags under
 * the instance lock and request a rebind; executeBindings later takes and clears those bits in one
 * step and writes only the views whose inputs changed. Bit 0x1 is the observed title field, 0x2
 * the view model and 0x4 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

import app.analyze.viewmodel.AnalyzeYearlyViewModel;

public class GraphPanelBindingImpl extends GraphPanelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps id-only views to slots 4 to 7 of the bindings array. Slots 0 to 3 are the bound root,
     * body, details layout and title, which is why mapBindings is asked for eight slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_pie_graph, 4);
        sViewsWithIds.put(R.id.img_pie_graph, 5);
        sViewsWithIds.put(R.id.ll_bar_graph, 6);
        sViewsWithIds.put(R.id.img_bar_graph, 7);
    }

    // views
    @NonNull
    public final FrameLayout graphRoot;
    @NonNull
    public final LinearLayout graphBody;
    // dirty flags
    public long mDirtyFlags = -1L;

    public GraphPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the inflated tree once and hands the resulting array to the second constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public GraphPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers one observable local field, the selected date. Slot indexes follow
        // sViewsWithIds: for example, the bar graph image comes from slot 7, the slot registered
        // for img_bar_graph.
        super(bindingComponent, root, 1
                , (AppCompatImageView) bindings[7]
                , (AppCompatButton) bindings[5]
                , (RelativeLayout) bindings[6]
                , (LinearLayout) bindings[2]
                , (RelativeLayout) bindings[4]
                , (TextView) bindings[3]
        );
        // The bound views' tags are cleared once mapBindings has used them to find the views.
        this.graphDetailsLayout.setTag(null);
        this.graphRoot = (FrameLayout) bindings[0];
        this.graphRoot.setTag(null);
        this.graphBody = (LinearLayout) bindings[1];
        this.graphBody.setTag(null);
        this.graphTitle.setTag(null);
        setRootTag(root);
        // Ends construction with a full invalidation, so the first executeBindings fills every
        // bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which also replaces the -1 start value. 0x4 alone satisfies
            // every mask in executeBindings, so other pending bits would add nothing.
            mDirtyFlags = 0x4L;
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
        // Only variable id 10 is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller can tell the variable was not used.
        if (10 == variableId) {
            setViewModel((AnalyzeYearlyViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AnalyzeYearlyViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // The new model's observables are only registered when executeBindings runs, not here.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    public final boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> observable, int fieldId) {
        // Only field id 0, a change of the whole observable value, marks the title dirty.
        // Returning true lets the runtime schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        int graphDetailsLayoutAndroidVisibilitySolarGatewayApplicationIsSyncing0 = 0;
        java.lang.String title = null;
        ObservableField<java.lang.String> viewModelGetSelectedDate = null;
        boolean isSyncing = false;

        // Copying and clearing in one locked step means a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AnalyzeYearlyViewModel viewModel = mViewModel;
        // 0x7 covers all three causes. With a null view model the observable is null,
        // updateRegistration drops the old listener, and the title becomes null.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.getSelectedDate()
                viewModelGetSelectedDate = viewModel.getSelectedDate();
            }
            updateRegistration(0, viewModelGetSelectedDate);


            if (viewModelGetSelectedDate != null) {
                // read viewModel.getSelectedDate().get()
                title = viewModelGetSelectedDate.get();
            }
        }
        // isSyncing is a plain static field with no listener. It is read only on a full
        // invalidation, so a later change reaches the layout only after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            // read SolarGatewayApplication.isSyncing
            isSyncing = SolarGatewayApplication.isSyncing;
            if ((dirtyFlags & 0x4L) != 0) {
                if (isSyncing) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read SolarGatewayApplication.isSyncing ? View.GONE : View.VISIBLE
            graphDetailsLayoutAndroidVisibilitySolarGatewayApplicationIsSyncing0 = ((isSyncing) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // When syncing, GONE hides the details layout and also frees its space; otherwise it
            // is VISIBLE.
            this.graphDetailsLayout.setVisibility(graphDetailsLayoutAndroidVisibilitySolarGatewayApplicationIsSyncing0);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.graphTitle, title);
        }
    }
}
