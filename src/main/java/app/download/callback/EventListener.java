/*
 * Single-method callback that receives a LanguageModel through onEvent.
 */
package app.download.callback;

import app.model.language.LanguageModel;

public interface EventListener {
    void onEvent(LanguageModel languageModel);
}
