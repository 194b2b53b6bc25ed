/*
 * Binds an info item to a scrollable text view: the view shows the item's message and is hidden
 * when that message is null or empty. setText marks bit 0x1, invalidateAll marks 0x2, and
 * executeBindings clears the flags under the lock and writes text and visibility when either bit
 * is set. No observable field is registered, so a later change to the message shows only after
 * setText or invalidateAll.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.core.common.model.InfoItem;

import com.valvador.conextsolar.R;

public class ScrollTextBinding extends TextItemBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The one untagged id fills slot 2 of the three-slot array; slot 0 is the scroll root and slot
    // 1 the text view.
    sViewsWithIds.put(R.id.content_root_layout, 2);
  }
  /**
   * The -1 is replaced by 0x2 when the constructor calls invalidateAll.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final ScrollView scrollRoot;

  public ScrollTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
      mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  /**
   * Notifies property id 5, the id setVariable accepts.
   */
  public void setText(@Nullable InfoItem text) {
    this.text = text;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    InfoItem text = this.text;
    CharSequence textMessage = null;
    long changedFlags = dirtyFlags & 0x3L;
    int textVisibility = 0;

    if (changedFlags != 0L) {
        if (text != null) {
          textMessage = text.message;
        }

        // TextUtils.isEmpty treats null and zero length alike: an item with no message, or no item
        // at all, hides the text view.
        boolean textMessageEmpty = TextUtils.isEmpty(textMessage);

      if (changedFlags != 0L) {
        dirtyFlags |= textMessageEmpty ? 0x8L : 0x4L;
      }
      if (textMessageEmpty) {
        textVisibility = View.GONE;
      }
    }
    if ((dirtyFlags & 0x3L) != 0L) {
      TextViewBindingAdapter.setText(this.textView, textMessage);
      this.textView.setVisibility(textVisibility);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (5 == variableId) {
      setText((InfoItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public ScrollTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
      , (LinearLayout) bindings[2]
      , (TextView) bindings[1]
    );
    this.textView.setTag(null);
    this.scrollRoot = (ScrollView) bindings[0];
    this.scrollRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
