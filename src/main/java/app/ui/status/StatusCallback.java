/*
 * Progress view that also receives status messages tagged with a screen name.
 */
package app.ui.status;

import app.base.view.ProgressView;

public interface StatusCallback extends ProgressView {
    void updateStatus(String screen, String message);

}
