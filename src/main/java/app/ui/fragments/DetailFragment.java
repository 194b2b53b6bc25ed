/*
 * Shows a single EventRecord by binding it as the model of the inflated layout. The record must be
 * passed to setEvent before the view is created, or onCreateView throws.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding2.RefreshBinding;
import app.transfer.parse.model.EventRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DetailFragment extends BaseBleFragment {
    public static final Companion Companion = new Companion(null);
    public EventRecord event;


    /**
     * Holds no members; the marker constructor only delegates to the plain one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Rejects null through the parameter check, so a set event is never null.
     */
    public final void setEvent(EventRecord eventRecord) {
        Intrinsics.checkNotNullParameter(eventRecord, "event");
        this.event = eventRecord;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        final RefreshBinding binding = RefreshBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context))");
        EventRecord eventRecord = this.event;
        if (eventRecord != null) {
            binding.setModel(eventRecord);
            return binding.getRoot();
        }
        // Reached only when setEvent was never called; this throws
        // UninitializedPropertyAccessException, so the throw after it never runs.
        Intrinsics.throwUninitializedPropertyAccessException("event");
        throw null;
    }
}
