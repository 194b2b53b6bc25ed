/*
 * Abstract binding that only holds a tab bar and a content frame, both supplied by the subclass
 * constructor. It declares no variables or observables.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

public abstract class TabContentBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final TabLayout tabLayout;

    public TabContentBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout contentFrame,
                             TabLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.contentFrame = contentFrame;
        this.tabLayout = tabLayout;
    }
}
