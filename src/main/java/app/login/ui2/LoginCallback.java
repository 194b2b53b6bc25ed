/*
 * View contract whose one added call shows a message for a named screen.
 */
package app.login.ui2;

import app.base.view.BaseView;

public interface LoginCallback extends BaseView {
    void displayMessage(String screen, String message);
}
