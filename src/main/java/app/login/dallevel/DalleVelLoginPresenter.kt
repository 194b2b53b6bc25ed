/*
 * Logs in to a device on its local access point and turns the outcome into a stored login record
 * or a message for the user. doDalleVelLogin gets the network service for the local API scope and
 * returns the login call as an Observable. The caller subscribes to it with the observer from
 * createLoginObserver. On success that observer saves the session, username, password and previous
 * page, then hands the session to the view. On failure it reads the error body and picks a message
 * from its index. The LoginView given to the constructor supplies the context, and all messages go
 * back through it.
 */
package app.login.dallevel

import app.auth.ApiScope
import app.auth.AuthApiService
import app.gateway.request.RequestHandler
import app.login.model.ApDeviceLoginVo
import app.login.presenter.LoginView
import app.network.model.DalleVelErrorResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.DatabaseHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.observers.DisposableObserver
import java.net.ConnectException
import java.net.UnknownHostException
import retrofit2.HttpException

class DalleVelLoginPresenter(private val presenter: LoginView) {

    /**
     * Null until doDalleVelLogin first runs; each call replaces it.
     */
    private var iNetwork: AuthApiService? = null
    val databaseHelper: DatabaseHelper = DatabaseHelper.getInstance(presenter.getContext())
    /**
     * Construction throws if the view's context is null or its application context is not a
     * SolarGatewayApplication.
     */
    private val application: SolarGatewayApplication =
        presenter.getContext()?.applicationContext as SolarGatewayApplication

    /**
     * Perform Local Ap Login
     *
     */
    fun doDalleVelLogin(requestParam: String): Observable<ApDeviceLoginVo> {
        // The service is looked up again on every call, using the view's current context.
        iNetwork =
            RequestHandler.getInstance().getNetwork(ApiScope.LOCAL_API, presenter.getContext())
        // requestParam is the complete form string built by the caller, for example
        // "username=a&password=b".
        return iNetwork!!.doDalleVelDeviceLogin(requestParam)
    }
    /**
     * To Create Observer Instance to access response/error for DalleVelLogin API
     *
     */
    fun createLoginObserver(password: String?, username: String?): Observer<ApDeviceLoginVo> {
        return object : DisposableObserver<ApDeviceLoginVo>() {
            override fun onComplete() {
            }

            override fun onNext(dalleVelDeviceLogin: ApDeviceLoginVo) {
                dalleVelDeviceLogin.session
                application.getPreviousPage()

                // Inserts on the first successful login and overwrites the stored record on later
                // ones, so both paths write the same four values.
                if (databaseHelper.getDalleVelLoginData() == null) {
                    databaseHelper.insertDalleVelLoginData(
                        dalleVelDeviceLogin.session,
                        password,
                        username,
                        application.getPreviousPage()
                    )
                } else {

                    databaseHelper.updateDalleVelLoginData(
                        dalleVelDeviceLogin.session,
                        password,
                        username,
                        application.getPreviousPage()
                    )
                }
                // Also keeps the session in a static field, so other code can read it without a
                // database query.
                SolarGatewayApplication.lastKnownSsid = dalleVelDeviceLogin.session
                    // The success path reports through showError; LoginPresenter's implementation
                    // marks the device as connected and shows the session as an info message.
                    presenter.showError(dalleVelDeviceLogin.session)

            }

            override fun onError(e: Throwable) {
                try {
                    // Any error that is not an HttpException fails this cast and goes to the
                    // ClassCastException handler, which shows the generic connection message.
                    val exception = e as HttpException
                    val gson = Gson()
                    val type = object : TypeToken<DalleVelErrorResponse?>() {}.type
                    // A missing response gives a NullPointerException at the !!. An error body
                    // that parses to null throws when index is read below. Both fall to the
                    // generic Exception handler.
                    val errorResponse =
                        gson.fromJson<DalleVelErrorResponse>(
                            exception.response()!!.errorBody()?.charStream(),
                            type
                        )
                    // index is compared with HTTP-style codes. 401 gets the same generic message
                    // as unknown codes.
                    if (errorResponse.index == 401) {
                        presenter.showMessage(presenter.getContext()!!.getString(R.string.error_connect_to_local_ap))
                    } else if (errorResponse.index == 423) {

                        if (errorResponse.description.isNotEmpty()) {
                            // the waiting time follows the ':' in the description
                            val delay = errorResponse.description.split(":").toTypedArray()[1]
                            presenter.showMessage(presenter.getContext()!!.getString(R.string.error_too_many_attempt) + delay + " seconds")
                        }
                    } else if (errorResponse.index == 429) {
                        // For 429 the server's description is shown unchanged.
                        presenter.showMessage(errorResponse.description)
                    } else if (e is UnknownHostException || e is ConnectException) {
                        presenter.showMessage(errorResponse.description)
                    } else {
                        presenter.showMessage(presenter.getContext()!!.getString(R.string.error_connect_to_local_ap))
                    }
                } catch (e: ClassCastException) {
                    presenter.showMessage(presenter.getContext()!!.getString(R.string.error_connect_to_local_ap))
                } catch (e: Exception) {
                    presenter.showMessage(presenter.getContext()!!.getString(R.string.error_connect_to_local_ap))
                }
            }
        }
    }

    /**
     * To get the Login View Presenter
     *
     */
    fun getPresenter(): LoginView {
        // Gives access to the view that this instance reports to.
        return presenter
    }
}
