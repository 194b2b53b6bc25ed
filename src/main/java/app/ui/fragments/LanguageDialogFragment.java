/*
 * Dialog for picking the app language from six fixed entries shown in a list. The adapter reports
 * a tap through onLanguageChosen, which stores the entry's display label. Apply matches that label
 * against the localized language names to get a language code, saves and applies it, recreates the
 * host activity and closes. Cancel only closes.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.DrawableIds;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.base.App;
import app.common.LocaleManager;
import app.model.language.LanguageModel;
import app.ui.language.LanguageAdapter;
import app.ui.language.LanguageSelectionListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class LanguageDialogFragment extends DialogFragment implements View.OnClickListener,
        LanguageSelectionListener {
    /**
     * Filled in onViewCreated in the order English, Spanish, French, Dutch, German, Italian, which
     * is the order the list shows.
     */
    public final List<LanguageModel> languages = new ArrayList<>();
    public LanguageAdapter languageAdapter;
    /**
     * Holds the display label of the tapped entry, not a language code; it stays empty until the
     * user taps one.
     */
    public String selectedLanguage = "";

    @Override
    public void onClick(@Nullable View view) {
        Integer id = view == null ? null : view.getId();
        // A null view or an id other than the two buttons does nothing.
        if (id != null && id == ViewIds.btn_cancel) {
            dismiss();
        } else {
            if (id != null && id == ViewIds.btn_apply) {
                // Labels are compared with Kotlin's null-safe equality against the current
                // localized names; if nothing was tapped, no branch matches and no locale is
                // saved.
                if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.english_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"en");
                } else if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.spanish_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"es");
                } else if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.french_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"fr");
                } else if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.dutch_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"nl");
                } else if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.german_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"de");
                } else if (Intrinsics.areEqual(this.selectedLanguage, this.getString(StringResIds.italian_lang))) {
                    LocaleManager.INSTANCE.persistAndApplyLocale(App.getInstance(),"it");
                }
                FragmentActivity activity = this.getActivity();

                if (activity != null) {
                    // The activity is recreated even when no locale changed, so the screen reloads
                    // either way.
                    activity.recreate();
                }

                dismiss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated, as Android requires
        // requestFeature to be called before any content is added.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        final Dialog dialog1 = getDialog();

        if (dialog1 != null) {
            final Window window = dialog1.getWindow();
            if (window != null) {
                // The window gets a plain white background; if the dialog or window is missing,
                // both steps are skipped.
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutRes.dialog_language, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built only while attached to an activity, since the locale checks and the
        // adapter need one; the button listeners below are set either way.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            List<LanguageModel> languageList = this.languages;
            String label = this.getString(StringResIds.english_lang);
            // Each entry takes its label, a flag for whether it matches the current locale, and a
            // flag image; each label here must match the one compared on apply.
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "en"), DrawableIds.flag_english)
            );
            languageList = this.languages;
            label = this.getString(StringResIds.spanish_lang);
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "es"), DrawableIds.flag_spanish)
            );
            languageList = this.languages;
            label = this.getString(StringResIds.french_lang);
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "fr"), DrawableIds.flag_french)
            );
            languageList = this.languages;
            label = this.getString(StringResIds.dutch_lang);
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "nl"), DrawableIds.flag_dutch)
            );
            languageList = this.languages;
            label = this.getString(StringResIds.german_lang);
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "de"), DrawableIds.flag_german)
            );

            languageList = this.languages;
            label = this.getString(StringResIds.italian_lang);
            languageList.add(
                    new LanguageModel(label,
                            LocaleManager.INSTANCE.isLanguage(activity, "it"), DrawableIds.flag_italian)
            );
            // The adapter gets this dialog as its selection listener, which is how
            // onLanguageChosen is called.
            this.languageAdapter = new LanguageAdapter(activity, this.languages, this);
            FragmentActivity hostActivity = this.getActivity();

            LinearLayoutManager manager = new LinearLayoutManager(hostActivity);

            View rootView = this.getView();
            ((RecyclerView) rootView.findViewById(ViewIds.rv_languages)).setLayoutManager(manager);
            rootView = this.getView();
            ((RecyclerView) rootView.findViewById(ViewIds.rv_languages)).setAdapter(this.languageAdapter);
        }

        View rootView = this.getView();

        // Both buttons share onClick, which tells them apart by view id.
        rootView.findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        rootView = this.getView();

        rootView.findViewById(ViewIds.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onLanguageChosen(@NotNull LanguageModel data) {
        // Only the label is kept; the language code is worked out when Apply is pressed.
        this.selectedLanguage = data.getLanguage();
    }
}
