/*
 * Runs the login screen's logic: it sends the local access point login and restores saved records
 * from the database. loginUser URL-encodes the credentials into a form string and runs the request
 * from DalleVelLoginPresenter on an IO thread, with results delivered on the main thread. That
 * subscription is kept in a CompositeDisposable, which release() disposes. Each of the four check
 * methods reads one database stream the same way. When a key field is non-empty, it copies a value
 * into static application state and calls the matching view callback; otherwise it navigates away
 * or hides loading. The class also implements LoginView, so DalleVelLoginPresenter sends its
 * context lookups and messages back through it.
 */
package app.login.presenter

import android.app.Activity
import android.content.Context
import app.base.view.ContextView
import app.login.dallevel.DalleVelLoginPresenter
import app.login.presenter2.LoginActions
import app.navigation.ScreenNavigator
import app.util.SolarPrefs
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.DatabaseHelper
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo
import com.valvador.conextsolar.login.entity.LoginVo
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

class LoginPresenter(private val view: LoginActions) : LoginView {

    private val disposables = CompositeDisposable()
    /**
     * Passes this presenter in, so login results come back through showMessage and showError
     * below. That constructor calls getContext() while this object is still being initialised.
     * This works because view is a constructor property and is already set.
     */
    private val dalleVelPresenter = DalleVelLoginPresenter(this)
    /**
     * Every use goes through ?., so if this is null the check methods do nothing and no view
     * callback fires.
     */
    private var databaseHelper: DatabaseHelper? =
        DatabaseHelper.getInstance(view.getContext())

    /**
     * Check if account data is available if so call onLoginResult
     *
     */
    fun checkLoginData() {
        // onSubscribe discards the Disposable, so release() does not cancel this read or any of
        // the other three check reads.
        databaseHelper?.loginData
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<LoginVo> {
                override fun onComplete() {

                }

                override fun onNext(loginVo: LoginVo) {
                    // `?.isNotEmpty() == true` treats a null token and an empty token alike; both
                    // end in hideLoading.
                    if (loginVo.accessToken?.isNotEmpty() == true) {
                        // The static values are set before onLoginResult runs, so the view can
                        // read them during that callback.
                        SolarGatewayApplication.setApName(loginVo.accessToken)
                        SolarGatewayApplication.setSsid(loginVo.refreshToken)
                        view.onLoginResult(loginVo)
                    } else {
                        view.hideLoading()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                // A failed read ends the same way as an empty token: loading is hidden and no
                // result is delivered.
                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

            })
    }

    /**
     * Start Login Subscription
     *
     * @param password password sent with the local AP login
     * @param username user name sent with the local AP login
     */
    fun loginUser(password: String?, username: String?) {
        val loginObserver = dalleVelPresenter.createLoginObserver(password, username)
        // toString() on a null value gives the text "null", which is what gets sent. Encoding
        // turns, for example, "a b&c" into "a+b%26c", so the credentials cannot split the form
        // fields.
        val encodedUsername = URLEncoder.encode(username.toString(), "UTF-8")
        val encodedPassword = URLEncoder.encode(password.toString(), "UTF-8")
        // subscribeWith returns the observer it was given. The cast holds because
        // createLoginObserver builds a DisposableObserver, and that lets disposables cancel the
        // request.
        disposables.add(dalleVelPresenter.doDalleVelLogin("username=$encodedUsername&password=$encodedPassword")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(loginObserver) as Disposable
        )

    }

    /**
     * Check if authentication data is available if so call onAuthenticationResult
     */
    fun checkDbosAuthentication() {
        databaseHelper?.dbosAuthenticationData
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<DBOSAuthenticationVo> {
                override fun onComplete() {

                }

                override fun onNext(dbosAuthenticationVo: DBOSAuthenticationVo) {
                    // A null or empty idToken, or a read error, navigates to home instead of
                    // delivering an authentication result.
                    if (dbosAuthenticationVo.idToken?.isNotEmpty() == true) {
                        SolarGatewayApplication.setServerAddress(dbosAuthenticationVo.idToken)
                        view.onAuthenticationResult(dbosAuthenticationVo)
                    } else {
                        view.navigateToHome()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    view.navigateToHome()
                }
            })
    }

    /**
     * Check if device login data is available if so call onDeviceLoginResult
     */
    fun checkDeviceLogin() {
        databaseHelper?.deviceLoginData
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<DeviceLoginVo> {
                override fun onComplete() {

                }

                override fun onNext(deviceLoginVo: DeviceLoginVo) {
                    // Whether a device login exists is decided by coRelationId, but the value
                    // stored in application state is loggedInDeviceUrn.
                    if (deviceLoginVo.coRelationId?.isNotEmpty() == true) {
                        SolarGatewayApplication.setLastActivityName(deviceLoginVo.loggedInDeviceUrn)
                        view.onDeviceLoginResult(deviceLoginVo)
                    } else {
                        view.navigateToDeviceList()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    view.navigateToDeviceList()
                }
            })
    }

    /**
     * Check command result data is available if so call onCommandResult
     */
    fun checkCommandResult() {
        databaseHelper?.commandResultData
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<CommandResultVo> {
                override fun onComplete() {

                }

                override fun onNext(commandResultVo: CommandResultVo) {
                    // A null or empty session, or a read error, sends the user to the device list.
                    if (commandResultVo.session?.isNotEmpty() == true) {
                        SolarGatewayApplication.setCurrentDeviceName(commandResultVo.session)
                        view.onCommandResult(commandResultVo)
                    } else {
                        view.navigateToDeviceList()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    view.navigateToDeviceList()
                }
            })
    }

    override fun getContext(): Context? {
        return view.getContext()
    }

    override fun showMessage(error: String) {
        view.showErrorMessage(error)
    }

    override fun getPresenter(): ContextView {
        return view
    }

    /**
     * DalleVelLoginPresenter calls this after a successful login, with the session string. The
     * connected flag is set before the message is shown.
     */
    override fun showError(response: String) {
        SolarPrefs.setDalleVelConnected(true)
        view.showInfoMessage(response)
    }

    fun openGatewayDeviceList(context: Activity) {
        ScreenNavigator.getInstance().openGatewayDeviceList(context)
    }

    fun openLogin(context: Activity) {
        ScreenNavigator.getInstance().openLogin(context)
    }

    fun openLoginBle(context: Activity) {
        ScreenNavigator.getInstance().openLoginBle(context)
    }

    fun openConnectionModeInformation(context: Activity) {
        ScreenNavigator.getInstance().openConnectionModeInformation(context)
    }

    /**
     * Finishing the current activity after starting home removes the login screen from the back
     * stack.
     */
    fun openHomeAndFinish(context: Activity) {
        ScreenNavigator.getInstance().openHome(context)
        context.finish()
    }

    /**
     * Cancels only the login request tracked in disposables, and it also prevents later additions
     * from running.
     */
    override fun release() {
        disposables.dispose()
    }
}
