/*
 * Presents the app languages in a RecyclerView and applies the one the user confirms.
 * onViewCreated builds six AppLanguageModel rows, each with a localized label, a flag drawable and
 * a selected flag from LocaleManager. It hands these rows to a LanguageAdapter with this fragment
 * as its LanguageSelectListener. Row picks only record the label in selectedLanguage. The confirm
 * button maps that label to a language code, switches the locale through LocaleManager and
 * recreates the activity.
 */
package app.settings.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.App;
import app.resources.ResourceIds;
import app.settings.callback.LanguageSelectListener;
import app.settings.language.LanguageAdapter;
import app.util.LocaleManager;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.settings.entity.AppLanguageModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LanguageDialogFragment extends DialogFragment implements View.OnClickListener, LanguageSelectListener {
  /**
   * Label of the last row picked, compared against the same string resources on confirm. It stays
   * empty until the adapter reports a pick, even if a row already shows as selected.
   */
  public String selectedLanguage = "";
  public LanguageAdapter adapter;
  /**
   * Backing list handed to the adapter and filled in onViewCreated in the fixed order English,
   * Spanish, French, Dutch, German, Italian.
   */
  public final List<AppLanguageModel> languages = new ArrayList<AppLanguageModel>();

  @Override
  public void onClick(View view) {
    String s;
    Integer id = view == null ? null : view.getId();
    // Cancel dismisses with no other effect and confirm applies the choice; any other id, or a
    // null view, is ignored.
    if (id == null || id != R.id.btn_cancel) {
      if (id != null && id == R.id.btn_confirm) {

        // Labels are matched by text, which works because the rows were labeled with these same
        // getString values. With no match, including an empty selectedLanguage, no locale is
        // changed, but the activity is still recreated and the dialog dismissed.
        s = selectedLanguage;
        // Get the selected language and update the locale
        if (Intrinsics.areEqual(s, getString(R.string.english_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          // Each branch hands LocaleManager the application from App.getInstance() together with
          // the code for the matched label, e.g. the Spanish label maps to "es".
          localeManager.changeLanguage(application, "en");
        } else if (Intrinsics.areEqual(s, getString(R.string.spanish_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          localeManager.changeLanguage(application, "es");
        } else if (Intrinsics.areEqual(s, getString(R.string.french_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          localeManager.changeLanguage(application, "fr");
        } else if (Intrinsics.areEqual(s, getString(R.string.dutch_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          localeManager.changeLanguage(application, "nl");
        } else if (Intrinsics.areEqual(s, getString(R.string.german_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          localeManager.changeLanguage(application, "de");
        } else if (Intrinsics.areEqual(s, getString(R.string.italian_lang))) {
          LocaleManager localeManager = LocaleManager.INSTANCE;
          Application application = App.getInstance();
          Intrinsics.checkNotNullExpressionValue(application, "getInstance()");
          localeManager.changeLanguage(application, "it");
        }

        Activity activity = this.getActivity();

        if (activity != null) {
          // Recreating the activity rebuilds its views so resources load again after the locale
          // change; it is skipped when the fragment is detached.
          activity.recreate();
        }

        dismiss();
      }
    } else {
      dismiss();
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    Dialog dia = getDialog();
    if (dia != null) {
      Window wd = dia.getWindow();
      if (wd != null) {
        // Requested before inflation, as window features must be set before content exists.
        wd.requestFeature(1);
      }
    }

    dia = getDialog();
    if (dia != null) {
      Window wd = dia.getWindow();
      if (wd != null) {
        wd.setBackgroundDrawable(new ColorDrawable(-1));
      }
    }

    return inflater.inflate(R.layout.language_popup, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    FragmentActivity activity = this.getActivity();
    // Without an activity, no rows or adapter are created, but both buttons are still wired below.
    if (activity != null) {


      // Add English language to the list
      List current = this.languages;
      String englishLanguage = this.getString(R.string.english_lang);
      Intrinsics.checkNotNullExpressionValue(englishLanguage, "getString(R.string.english_lang)");
      // Each row's selected flag comes from LocaleManager.isLanguage for that row's code, checked
      // against the activity.
      boolean isSelected = LocaleManager.INSTANCE.isLanguage(activity, "en");
      current.add(new AppLanguageModel(englishLanguage, isSelected, R.drawable.ic_us_flag));

      // Add Spanish language to the list
      current = this.languages;
      String spanishLanguage = this.getString(R.string.spanish_lang);
      Intrinsics.checkNotNullExpressionValue(spanishLanguage, "getString(R.string.spanish_lang)");
      isSelected = LocaleManager.INSTANCE.isLanguage(activity, "es");
      current.add(new AppLanguageModel(spanishLanguage, isSelected, R.drawable.ic_spain_flag));

      // Add French language to the list
      current = this.languages;
      String frenchLanguage = this.getString(R.string.french_lang);
      Intrinsics.checkNotNullExpressionValue(frenchLanguage, "getString(R.string.french_lang)");
      isSelected = LocaleManager.INSTANCE.isLanguage(activity, "fr");
      current.add(new AppLanguageModel(frenchLanguage, isSelected, R.drawable.ic_france_flag));

      // Add Dutch language to the list
      current = this.languages;
      String dutchLanguage = this.getString(R.string.dutch_lang);
      Intrinsics.checkNotNullExpressionValue(dutchLanguage, "getString(R.string.dutch_lang)");
      isSelected = LocaleManager.INSTANCE.isLanguage(activity, "nl");
      current.add(new AppLanguageModel(dutchLanguage, isSelected, R.drawable.ic_dutch_flag));

      // Add German language to the list
      current = this.languages;
      String germanLanguage = this.getString(R.string.german_lang);
      Intrinsics.checkNotNullExpressionValue(germanLanguage, "getString(R.string.german_lang)");
      isSelected = LocaleManager.INSTANCE.isLanguage(activity, "de");
      current.add(new AppLanguageModel(germanLanguage, isSelected, R.drawable.ic_germany_flag));

      // Add Italian language to the list
      current = this.languages;
      String italianLanguage = this.getString(R.string.italian_lang);
      Intrinsics.checkNotNullExpressionValue(italianLanguage, "getString(R.string.italian_lang)");
      isSelected = LocaleManager.INSTANCE.isLanguage(activity, "it");
      current.add(new AppLanguageModel(italianLanguage, isSelected, R.drawable.ic_italy_flag));


      // Initialize recycler view adapter and set adapter to recycler view.
      current = this.languages;
      // The adapter gets this same list instance and this fragment as callback, so row taps reach
      // onLanguageSelected.
      adapter = new LanguageAdapter(activity, current, this);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
      ((RecyclerView) view.findViewById(ResourceIds.rv_language)).setLayoutManager(layoutManager);
      ((RecyclerView) view.findViewById(ResourceIds.rv_language)).setAdapter(this.adapter);
    }

    view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
    view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
  }

  @Override
  public void onLanguageSelected(AppLanguageModel data) {
    // data must be non-null; only its label is kept, not its flag state or icon.
    Intrinsics.checkNotNullParameter(data, "data");
    // Remember the language picked in the list; it is applied on confirm.
    selectedLanguage = data.getLanguage();
  }
}
