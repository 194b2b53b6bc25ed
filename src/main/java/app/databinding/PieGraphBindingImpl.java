/*
 * Binds a graph title and a bar-graph section to an AnalyzeMonthlyViewModel, tracking pending work
 * in a bitmask. setViewModel, a change of the model's date observable (through onFieldChange) and
 * invalidateAll each set a bit and request a rebind. executeBindings takes and clears the mask
 * under the object lock, then updates only the views whose bits are set. The title follows the
 * observable, while the bar section's visibility is read from SolarGatewayApplication.isSyncing
 * only on a full invalidation.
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

import app.analyze.viewmodel.AnalyzeMonthlyViewModel;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

public class PieGraphBindingImpl extends PieGraphBindingBase {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_pie_graph, 4);
    sViewsWithIds.put(R.id.img_pie_graph, 5);
    sViewsWithIds.put(R.id.ll_bar_graph, 6);
    sViewsWithIds.put(R.id.img_bar_graph, 7);
  }

  // views
  @NonNull
  public final FrameLayout mboundView0;

  @NonNull
  public final LinearLayout mboundView1;

  // -1 marks every binding as dirty until the first executeBindings()
  public long mDirtyFlags = -1L;

  public PieGraphBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  public PieGraphBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts use slots 7, 5, 4, 2, 6, 3 in the base constructor's parameter order.
    super(bindingComponent, root, 1
        , (AppCompatImageView) bindings[7]
        , (AppCompatButton) bindings[5]
        , (RelativeLayout) bindings[4]
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[6]
        , (TextView) bindings[3]
        );
    // Clears the tags that mapBindings used to find these views; the root keeps its binding tag
    // through setRootTag.
    this.barGraphLayout.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 0x4, so the first executeBindings sets both the visibility and
    // the title.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 10 is the viewModel variable id, the same id setViewModel reports through
    // notifyPropertyChanged; any other id changes nothing and returns false.
    if (10 == variableId) {
      setViewModel((AnalyzeMonthlyViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable AnalyzeMonthlyViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x2 reruns only the title on the next pass: a mask of 0x2 passes the 0x7 test but fails
      // the 0x4 test, so visibility is left alone.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onStatusChanged((ObservableField<String>) object, fieldId);
    }
    return false;
  }

  public final boolean onStatusChanged(ObservableField<String> Status, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0, a change of the whole field, marks the title dirty with 0x1; other ids
      // return false.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Clearing inside the lock means a change that arrives while views update sets fresh bits
        // for the next pass instead of being lost.
        mDirtyFlags = 0;
    }
    AnalyzeMonthlyViewModel viewModel = this.viewModel;
    int barGraphLayoutVisibility = 0;

    if ((dirtyFlags & 0x4L) != 0) {
        boolean isSyncing = SolarGatewayApplication.isSyncing;
        if ((dirtyFlags & 0x4L) != 0) {
            // 0x10: syncing, 0x8: not syncing
            if (isSyncing) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
        }
        // GONE while syncing, VISIBLE otherwise; because this runs only under 0x4, a later change
        // of isSyncing is not seen until invalidateAll.
        barGraphLayoutVisibility = isSyncing ? View.GONE : View.VISIBLE;
    }

    String statusFieldGet = null;
    if ((dirtyFlags & 0x7L) != 0) {
        ObservableField<String> status = null;
        if (viewModel != null) {
            status = viewModel.getDateObservable();
        }

        // Registers the current observable as local field 0 so its changes reach onStatusChanged;
        // with no view model, null is passed and the previous registration is dropped.
        updateRegistration(0, status);

        if (status != null) {
            statusFieldGet = status.get();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.barGraphLayout.setVisibility(barGraphLayoutVisibility);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // With no view model, or an observable holding null, the title is set from null.
        TextViewBindingAdapter.setText(this.titleText, statusFieldGet);
    }
  }
}
