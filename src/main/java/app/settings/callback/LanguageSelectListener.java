/*
 * Callback that receives the AppLanguageModel row picked in a language list.
 */
package app.settings.callback;

import com.valvador.conextsolar.home_screen.settings.entity.AppLanguageModel;

public interface LanguageSelectListener {
    void onLanguageSelected(AppLanguageModel data);
}
