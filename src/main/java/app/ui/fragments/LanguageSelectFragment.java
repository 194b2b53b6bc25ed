/*
 * Header row showing the saved app language and opening the language picker. On view creation it
 * inflates the data-bound layout, then sets the name and flag for the saved language and sets a
 * click listener on the row. The listener shows LanguageDialogFragment through the child fragment
 * manager, and that dialog recreates the activity after applying a choice, so this row is rebuilt
 * with the new language.
 */
package app.ui.fragments;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ble.DrawableIds;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.base.App;
import app.common.LocaleManager;
import app.databinding2.RowHeaderBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class LanguageSelectFragment extends Fragment {
    public static final Companion Companion = new Companion(null);

    public RowHeaderBinding binding;

    /**
     * The saved language is checked by substring in the order en, es, fr, it, nl, de, and the
     * first match wins; if none match, the name and flag views are left as inflated.
     */
    public final void bindSelectedLanguage(View view) {


        final View selectView = view.findViewById(ViewIds.rlLanguageSelect);
        final RelativeLayout layoutLanguage = (RelativeLayout) selectView;
        final LocaleManager localeManager = LocaleManager.INSTANCE;

        Application application = App.getInstance();

        if (StringsKt.contains(localeManager.getSavedLanguage(application), "en", false)) {
            ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.english_lang) + ")");
            ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_english);
        } else {
            application = App.getInstance();

            if (StringsKt.contains(localeManager.getSavedLanguage(application), "es", false)) {
                ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.spanish_lang) + ")");
                ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_spanish);
            } else {
                application = App.getInstance();

                if (StringsKt.contains(localeManager.getSavedLanguage(application), "fr", false)) {
                    ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.french_lang) + ")");
                    ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_french);
                } else {

                    application = App.getInstance();

                    if (StringsKt.contains(localeManager.getSavedLanguage(application), "it", false)) {
                        ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.italian_lang) + ")");
                        ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_italian);
                    } else {
                        application = App.getInstance();

                        if (StringsKt.contains(localeManager.getSavedLanguage(application), "nl", false)) {
                            ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.dutch_lang) + ")");
                            ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_dutch);
                        } else {
                            application = App.getInstance();

                            if (StringsKt.contains(localeManager.getSavedLanguage(application), "de", false)) {
                                ((TextView) view.findViewById(ViewIds.tv_language_name)).setText(" (" + this.getString(StringResIds.german_lang) + ")");
                                ((ImageView) view.findViewById(ViewIds.iv_language_flag)).setImageResource(DrawableIds.flag_german);
                            }
                        }
                    }

                }
            }

        }
        // Each click opens a new picker dialog under a fixed tag.
        layoutLanguage.setOnClickListener((view2) -> {

            final FragmentManager manager = LanguageSelectFragment.this.getChildFragmentManager();
            new LanguageDialogFragment().show(manager, "LanguageDialogFragment");
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated through DataBindingUtil and cast to RowHeaderBinding, which the
        // binding for this layout must be for the cast to succeed.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_language_select, container, false);

        binding = (RowHeaderBinding) viewDataBinding;
        View view = binding.getRoot();
        bindSelectedLanguage(view);
        return view;
    }


    public static final class Companion {
        public Companion() {
        }

        /**
         * Takes the unused marker argument and delegates to the no-argument constructor.
         */
        public Companion(final DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
