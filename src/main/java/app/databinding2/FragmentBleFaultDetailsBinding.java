/*
 * Fills a detail screen inside a swipe-refresh layout from one EventRecord. The record's event
 * supplies the description, solution, title, numeric code and classification, and the record
 * supplies a formatted date. setModel and invalidateAll mark mDirtyFlags, and executeBindings
 * reads everything once, works out every text, drawable and visibility, then writes all views in
 * one block. A null record hides the loading container and shows the error container. The event's
 * classification chooses the icon, the status string and the message, and hides the action
 * container for plain events.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentBleFaultDetailsBinding extends RefreshBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views with ids only, so mapBindings uses the layout's tagged
        // views alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout loadingContainer;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.LinearLayout errorContainer;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.LinearLayout actionContainer;
    @NonNull
    public final android.widget.TextView actionText;
    @NonNull
    public final android.widget.LinearLayout detailContainer;
    @NonNull
    public final android.widget.TextView leftText;
    @NonNull
    public final android.widget.TextView rightText;
    @NonNull
    public final android.widget.TextView statusText;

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
        // Only the model id is accepted; any other id changes nothing and returns false.
        if (app.ble.BindingIds.model == variableId) {
            setModel((app.transfer.parse.model.EventRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable app.transfer.parse.model.EventRecord Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks a new model; executeBindings handles it the same way as a full
            // invalidation (0x2) through the 0x3 mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.ble.BindingIds.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a model set during this pass from being
            // lost; it sets new bits and triggers another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.transfer.parse.model.EventRecord model = mModel;
        java.lang.String modelFormatDate = null;
        int errorContainerVisibility = 0;
        java.lang.String eventGetTitle = null;
        device.events.DeviceEvent.Classification eventClassificationFault = null;
        int detailContainerVisibility = 0;
        boolean isFault = false;
        android.graphics.drawable.Drawable iconDrawable = null;
        java.lang.String statusTextValue = null;
        int actionContainerVisibility = 0;
        int loadingContainerVisibility = 0;
        java.lang.String eventGetSolution = null;
        java.lang.String stringValueOfEventGetCode = null;
        java.lang.String eventGetDescription = null;

        // Every value on this screen depends only on the model, so one 0x3 check guards all the
        // reads.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean modelJavaLangObjectNull = (model) == (null);
            if ((dirtyFlags & 0x3L) != 0) {
                // The bits OR-ed in here and below record which side of each condition was taken;
                // of these, only 0x1000 is tested again later in this method.
                if (modelJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            device.events.DeviceEvent eventEvent = null;
            // With a null model, eventEvent stays null and every event value keeps its default;
            // the code text then becomes "0", from the default code 0.
            if (model != null) {
                // read model.eventCode
                eventEvent = model.eventCode;
                // read model.formatDate()
                modelFormatDate = model.formatDate();
            }
            // Example: a null model makes the loading container GONE and the error container
            // VISIBLE; any non-null model reverses both.
            loadingContainerVisibility = modelJavaLangObjectNull ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            errorContainerVisibility = modelJavaLangObjectNull ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            boolean modelFormatDateNA = (modelFormatDate) == ("NA");
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelFormatDateNA) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            int eventGetCode = 0;
            device.events.DeviceEvent.Classification eventClassification = null;
            // A record whose eventCode is null gets a null title, description and solution, code 0
            // and no classification.
            if (eventEvent != null) {
                // read model.eventCode.getClassification()
                eventClassificationFault = eventEvent.getClassification();
                // read model.eventCode.getSolution()
                eventGetSolution = eventEvent.getSolution();
                // read model.eventCode.getCode()
                eventGetCode = eventEvent.getCode();
                // read model.eventCode.getDescription()
                eventGetDescription = eventEvent.getDescription();
                // read model.eventCode.getClassification()
                eventClassification = eventEvent.getClassification();
                // read model.eventCode.getTitle()
                eventGetTitle = eventEvent.getTitle();
            }
            detailContainerVisibility = modelFormatDateNA ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            // isFault and statusIsFault hold the same test: the first chooses the icon and the
            // fault message, the second the status string.
            isFault = (eventClassificationFault) == (device.events.DeviceEvent.Classification.Fault);
            boolean statusIsFault = (eventClassificationFault) == (device.events.DeviceEvent.Classification.Fault);
            // read Integer.toString(model.eventCode.getCode())
            stringValueOfEventGetCode = java.lang.Integer.toString(eventGetCode);
            // A null classification is neither Fault nor Event, so it gets the event icon, the
            // default status, the default message and a VISIBLE action container.
            boolean isEvent = (eventClassification) == (device.events.DeviceEvent.Classification.Event);
            if ((dirtyFlags & 0x3L) != 0) {
                if (isFault) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (statusIsFault) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isEvent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // The drawable and the strings are resolved through each target view's own context or
            // resources.
            iconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), isFault ? app.ble.DrawableIds.faultIcon : app.ble.DrawableIds.eventIcon);
            statusTextValue = statusText.getResources().getString(statusIsFault ? app.ble.StringResIds.faultStatus : app.ble.StringResIds.defaultStatus);
            // Only a plain Event hides the action container; Fault, any other classification and
            // null keep it shown.
            actionContainerVisibility = isEvent ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // message for entries that are not faults
        java.lang.String messageTextResourcesGetString = null;
        // Bit 0x1000 was set above exactly when the event is not a fault, so this second lookup
        // runs only for non-faults.
        if ((dirtyFlags & 0x1000L) != 0) {
            boolean classificationIsEvent = (eventClassificationFault) == (device.events.DeviceEvent.Classification.Event);
            if ((dirtyFlags & 0x1000L) != 0) {
                if (classificationIsEvent) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // A non-fault gets the event message when classified Event, and the default message
            // otherwise.
            messageTextResourcesGetString = messageText.getResources().getString(classificationIsEvent ? app.ble.StringResIds.eventMessage : app.ble.StringResIds.defaultMessage);
        }
        // A Fault gets the fault message; anything else gets the string chosen just above. The
        // value stays null when 0x3 is clear, but then no view is written either.
        java.lang.String messageTextValue = ((dirtyFlags & 0x3L) != 0) ? (isFault ? messageText.getResources().getString(app.ble.StringResIds.faultMessage) : messageTextResourcesGetString) : null;

        // All views are written together, and only when the model changed or the binding was
        // invalidated.
        if ((dirtyFlags & 0x3L) != 0) {
            this.loadingContainer.setVisibility(loadingContainerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, eventGetDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, eventGetSolution);
            this.errorContainer.setVisibility(errorContainerVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, iconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, messageTextValue);
            this.actionContainer.setVisibility(actionContainerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, eventGetTitle);
            this.detailContainer.setVisibility(detailContainerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftText, modelFormatDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, stringValueOfEventGetCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, statusTextValue);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    public FragmentBleFaultDetailsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 13 views: index 0 is the swipe-refresh root passed to the superclass, and indices 1
        // to 12 are the fields below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public FragmentBleFaultDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.loadingContainer = (android.widget.LinearLayout) bindings[1];
        // Each tag is cleared once the view is mapped, removing the marker that was used only to
        // find it.
        this.loadingContainer.setTag(null);
        this.titleText = (android.widget.TextView) bindings[10];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[11];
        this.subtitleText.setTag(null);
        this.errorContainer = (android.widget.LinearLayout) bindings[12];
        this.errorContainer.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[2];
        this.iconView.setTag(null);
        this.messageText = (android.widget.TextView) bindings[3];
        this.messageText.setTag(null);
        this.actionContainer = (android.widget.LinearLayout) bindings[4];
        this.actionContainer.setTag(null);
        this.actionText = (android.widget.TextView) bindings[5];
        this.actionText.setTag(null);
        this.detailContainer = (android.widget.LinearLayout) bindings[6];
        this.detailContainer.setTag(null);
        this.leftText = (android.widget.TextView) bindings[7];
        this.leftText.setTag(null);
        this.rightText = (android.widget.TextView) bindings[8];
        this.rightText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[9];
        this.statusText.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Because of this first pass, the error container shows before any model is set, since a
        // null model selects it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 replaces earlier bits; it lies inside the 0x3 mask, so the next pass
                // rewrites every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The record is not observed field by field; a change inside it reaches the views only
        // through another setModel or invalidateAll.
        return false;
    }
}
