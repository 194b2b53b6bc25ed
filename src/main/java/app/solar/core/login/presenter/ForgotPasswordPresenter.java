/*
 * Checks an e-mail address and then asks the cloud for a password reset. validateEmail returns a
 * valid flag plus the reason when invalid, and blank input gives EMAIL_REQUIRED before the pattern
 * is tried. sendForgotPasswordRequest runs on an io thread, reports on the main thread, and keeps
 * its subscription in disposables.
 */
package app.solar.core.login.presenter;

import android.util.Patterns;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.signup.view.ValidationError;
import app.ui.status.StatusCallback;

import com.valvador.conextsolar.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;

/**
 * Forgot password: checks the e-mail and asks the cloud to send the reset mail; the answer goes to
 * updateStatus (the success text is forgot_pass_success_mess).
 */
public class ForgotPasswordPresenter {
    public final StatusCallback view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public ForgotPasswordPresenter(StatusCallback view) {
        this.view = view;
    }

    public Pair<Boolean, ValidationError> validateEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return new Pair<>(false, ValidationError.EMAIL_REQUIRED);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return new Pair<>(false, ValidationError.EMAIL_INVALID_Format);
        }
        return new Pair<>(true, null);
    }

    public void sendForgotPasswordRequest(String email) {
        disposables.add(GatewayApiService.getInstance(view.getContext(), ApiScope.USER_MANAGEMENT)
                .callForgotPasswordAPI(email.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Any status other than "success" shows the server's msg and passes that
                    // status through unchanged. A thrown error reports the status "error" with the
                    // exception's message, or the something_wrong text if there is none.
                    boolean success = "success".equalsIgnoreCase(model.getStatus());
                    view.updateStatus(success ? view.getContext().getString(R.string.forgot_pass_success_mess)
                            : model.getMsg(), model.getStatus());
                }, e -> view.updateStatus(e.getMessage() == null
                        ? view.getContext().getString(R.string.something_wrong) : e.getMessage(), "error")));
    }
}
