package app.ui.language;

import app.model.language.LanguageModel;

/**
 * Told which language row was tapped in the language list.
 */
public interface LanguageSelectionListener {
    void onLanguageChosen(LanguageModel data);
}
