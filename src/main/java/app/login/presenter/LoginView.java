/*
 * Screen callbacks for login: report an error or message, and supply a Context.
 */
package app.login.presenter;

import android.content.Context;

import app.base.view.BaseView;

public interface LoginView extends BaseView {
    void showError(String str);

    @Override
    Context getContext();

    void showMessage(String error);
}
