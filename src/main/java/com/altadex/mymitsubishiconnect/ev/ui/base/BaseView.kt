/*
 * Contract a screen implements so presenters can drive it: popups, loading indicators, navigation,
 * notifications, the status line and analytics. Calls that take a message come in pairs, one with
 * a ready string and one with a string resource ID.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback

interface BaseView {
    /**
     * The callback, when given, hears when the popup is dismissed; BasePresenter uses it to
     * navigate after errors.
     */
    fun onError(message: String?, callback: IPopupCallback? = null)

    fun onError(@StringRes messageId: Int, callback: IPopupCallback? = null)

    fun showMessage(message: String?, callback: IPopupCallback? = null)

    fun showMessage(@StringRes messageId: Int, callback: IPopupCallback? = null)

    fun showDialogOnLoggedInWithOtherDevice()

    fun showLoading(message: String?)

    fun showLoading(@StringRes messageId: Int)

    fun hideLoading()

    fun goBackToMainActivity()

    fun hideKeyboard()

    fun context(): Context

    fun handleError(result: ErrorMapperResult)

    fun handleInvalidPin3Times()

    fun setTitle(title: String)

    /**
     * Called by BasePresenter on resume and on VehicleStatusChanged events for the selected vin.
     */
    fun updateStatusLine(status: Vehicle.VehicleStatus)

    fun addNotification(message: String?, intent: Intent?)

    fun consumeNextNotification(intent: Intent?)

    fun showNotificationBanner(message: String)

    fun hideNotificationBanner()

    fun logScreenEvent()

    fun getAnalyticsScreenName(): String

    fun isProgressViewShowing(): Boolean
}
