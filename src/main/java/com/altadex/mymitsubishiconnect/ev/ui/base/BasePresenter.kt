/*
 * Base MVP presenter that binds to a view and its lifecycle, listens to the shared ATSP service
 * for connection, login and vehicle-status events, and turns them into view calls such as loading
 * indicators, error popups and status-line updates. onAttach stores the view and registers the
 * presenter as a lifecycle observer. Resume then subscribes to eight service event types and pause
 * unsubscribes them, so events only arrive while the screen is resumed. onEvent moves to the main
 * dispatcher of the injected scope before calling private handlers, each of which returns early if
 * the view is gone. On destroy the scope is cancelled and the view and lifecycle references are
 * cleared.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.AtspService2.ErrorType
import com.valrira.atsp.service.AtspService2.ServiceEventType
import com.valrira.atsp.service.EventListener
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.tools.DLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class BasePresenter<V : BaseView>(
    val coroutineScope: CoroutineScope,
    val analytics: EvFirebaseAnalytics,
    val mParameters: EvParametersProvider? = null
) : MvpPresenter<V>, LifecycleObserver, EventListener {

    /**
     * Service whose delegates are added on resume and removed on pause; it is open and mutable, so
     * a subclass can override or reassign the instance.
     */
    internal open var mService: AtspService = AtspService2.sharedInstance()

    /**
     * Null before onAttach and after onDetach; the handlers read it through mvpView() and skip
     * their work when it is null.
     */
    private var mMvpView: V? = null
    private var viewLifecycle: Lifecycle? = null

    fun isViewAttached(): Boolean = mMvpView != null

    fun checkViewAttached() {
        if (!isViewAttached()) throw MvpViewNotAttachedException()
    }
    fun mvpView() = mMvpView
    /**
     * Throws NullPointerException, not MvpViewNotAttachedException, when no view is attached.
     */
    fun requiredMvpView(): V = mMvpView!!

    override fun handleApiError(error: ErrorType) {
        TODO("Not yet implemented")
    }

    /**
     * Adding the observer makes the annotated pause, resume and destroy methods fire; if the owner
     * is already resumed, the observer is brought up to the current state, so onLifeCycleResumed
     * runs straight away.
     */
    override fun onAttach(mvpView: V, lifecycleOwner: LifecycleOwner) {
        this.mMvpView = mvpView

        this.viewLifecycle = lifecycleOwner.lifecycle
        viewLifecycle?.addObserver(this)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDetach() {
        // Cancelling the injected scope stops pending event coroutines, and any later launch from
        // onEvent never runs, so the scope cannot serve this presenter again after destroy.
        coroutineScope.cancel()

        mMvpView = null
        viewLifecycle = null
    }

    class MvpViewNotAttachedException : RuntimeException(
        "Please call Presenter.onAttach(MvpView) before" +
                " requesting data to the Presenter"
    )

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifeCyclePaused() {
        /**
         * Must mirror the eight event types registered in onLifeCycleResumed, otherwise the
         * service keeps delivering those events to this presenter while paused.
         */
        mService.removeDelegate(ServiceEventType.LoginSuccess, this)
        mService.removeDelegate(ServiceEventType.LoginFailed, this)
        mService.removeDelegate(ServiceEventType.VehicleStatusChanged, this)
        mService.removeDelegate(ServiceEventType.Logout, this)
        mService.removeDelegate(ServiceEventType.Reconnect, this)
        mService.removeDelegate(ServiceEventType.Disconnected, this)
        mService.removeDelegate(ServiceEventType.VehicleConnection, this)
        mService.removeDelegate(ServiceEventType.LoggedInFromOtherDevice, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifeCycleResumed() {
        // Refreshes the status line from the parameters' vehicle before subscribing, since status
        // changes made while paused were not delivered.
        onUpdateVehicleStatus(null)
        mService.addDelegate(ServiceEventType.LoginSuccess, this)
        mService.addDelegate(ServiceEventType.LoginFailed, this)
        mService.addDelegate(ServiceEventType.VehicleStatusChanged, this)
        mService.addDelegate(ServiceEventType.Logout, this)
        mService.addDelegate(ServiceEventType.Reconnect, this)
        mService.addDelegate(ServiceEventType.Disconnected, this)
        mService.addDelegate(ServiceEventType.VehicleConnection, this)
        mService.addDelegate(ServiceEventType.LoggedInFromOtherDevice, this)
    }


    private fun onReconnect(userInfo: HashMap<String, Any>?) {
        val mView = mvpView() ?: return
        mView.context()

        // "start" shows loading, "completed" hides it and "failed" hides it, logs out and shows an
        // error; any other value, or a null map, is ignored.
        val status = userInfo?.get("status") as String?
        DLog.logDebug("atsplib", "status = $status")
        when (status) {
            "start" -> mView.showLoading(R.string.bluetooth_loading_message)
            "completed" -> mView.hideLoading()
            "failed" -> {
                mView.hideLoading()
                // On a failed reconnect the session is ended before the popup, and dismissing the
                // popup returns to the main activity.
                mService.logout(null)
                mView.onError(R.string.disconnected_message, object : IPopupCallback() {
                    override fun onPopupDismissed() {
                        /* trigger login page */
                        mView.goBackToMainActivity()
                    }
                })
            }
            else -> {}
        }
    }

    private fun onReconnectLoginFailed() {
        mvpView()?.goBackToMainActivity()
    }

    private fun onDisconnect(userInfo: HashMap<String, Any>?) {
        val mView = mvpView() ?: return
        mView.context()

        // The "info" value is compared against the string form of ErrorType.NOT_CONNECTED; a
        // missing key, a null map or any other value falls back to the generic disconnected
        // message.
        val errorMessage = if (userInfo != null && userInfo.containsKey("info")) {
            when (userInfo["info"]) {
                ErrorType.NOT_CONNECTED.toString() -> R.string.disconnected_not_connected_message
                else -> R.string.disconnected_message
            }
        } else {
            R.string.disconnected_message
        }


        mView.onError(errorMessage, object : IPopupCallback() {
            override fun onPopupDismissed() {
                mView.goBackToMainActivity()
            }
        })
    }

    private fun onVehicleConnection(userInfo: HashMap<String, Any>?) {
        val mView = mvpView() ?: return
        mView.context()

        val info = userInfo?.get("info") as? String
        DLog.logDebug("BaseActivity", "vehicle connection info = $info")
        when (info) {
            "disconnected" -> mView.showLoading(R.string.bluetooth_loading_message)
            "success" -> mView.hideLoading()
            "failure" -> {
                mView.hideLoading()
                // A failure only reports the error; the empty callback leaves the user on this
                // screen.
                mView.onError(R.string.vehicle_bluetooth_connecting_failed, object : IPopupCallback() {
                    override fun onPopupDismissed() {
                    }
                })
            }
            else -> {}
        }
    }

    // Just updating the top line status
    private fun onUpdateVehicleStatus(params: HashMap<String, Any>?) {
        // A null map comes from onLifeCycleResumed and shows the status of the vehicle held in
        // mParameters, or nothing when mParameters or its vehicle is null.
        if (params == null) {
            mParameters?.vehicle?.status()?.let { status ->
                mvpView()?.updateStatusLine(status)
            }
            return
        }

        // Events with no string vin, or with a vin that getVehicleWithVin cannot resolve, are
        // dropped.
        val vin = params["vin"] as? String ?: return
        val vehicle = mService.user().getVehicleWithVin(vin) ?: return
        // If we selected the vehicle with the same vin
        if (vehicle.vin() == mParameters?.vin) {
            // Only the vehicle selected in mParameters updates the line; a status change for any
            // other vin is ignored.
            mvpView()?.updateStatusLine(vehicle.status())
        }
    }

    override fun onEvent(type: ServiceEventType?, userInfo: HashMap<String, Any>?) {
        DLog.logDebug("BasePresenter", "Trigger EventListener.onEvent ${type?.name ?: "null"}")
        // View work is run on the main dispatcher of the presenter's scope, whatever thread the
        // service calls from.
        coroutineScope.launch(Dispatchers.Main) {
            when (type) {
                ServiceEventType.Reconnect -> onReconnect(userInfo)
                // LoginSuccess is subscribed but falls to the else branch, as does a null type;
                // only LoginFailed among the login events acts.
                ServiceEventType.LoginFailed -> onReconnectLoginFailed()
                ServiceEventType.Disconnected -> onDisconnect(userInfo)
                ServiceEventType.VehicleConnection -> onVehicleConnection(userInfo)
                ServiceEventType.VehicleStatusChanged -> onUpdateVehicleStatus(userInfo)
                ServiceEventType.Logout,
                ServiceEventType.LoggedInFromOtherDevice -> mvpView()?.goBackToMainActivity()
                else -> {}
            }
        }
    }

    /**
     * Reads the app-wide selected vehicle rather than mParameters; it is open so subclasses can
     * supply another source.
     */
    open fun getVehicleContext(): Vehicle? {
        return AppData.getInstance().selectedVehicle
    }
}
