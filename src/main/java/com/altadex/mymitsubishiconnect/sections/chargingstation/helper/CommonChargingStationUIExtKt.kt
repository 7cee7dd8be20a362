/*
 * Extension helpers for the charging-station screens. One turns the result of sending a
 * destination to the vehicle into a popup or error handling plus an analytics event. One asks the
 * user to confirm a submit. One maps an ROStatusType onto a button. The follow-up actions passed
 * in as lambdas run only when the user taps the matching popup button.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.helper

import android.app.AlertDialog
import android.util.Pair
import android.view.View
import android.widget.Button
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.sections.Section

fun BaseMainFragment<*>.handleSendToVehicleResult(
        isSuccess: Boolean, error: Error?, onSuccess: () -> Unit) {
    // The progress indicator is dismissed before either branch, so callers need not dismiss it on
    // success or on failure.
    mainActivity()?.dismissProgress()
    if (isSuccess) {
        PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
                context(),
                getString(R.string.destination_sent_heading),
                getString(R.string.destination_sent_subheading),
                null,
                Section.PopUpType.NO_ICON,
                Pair(getString(R.string.btn_ok), object : IPopupBtnClicked {
                    override fun onBtnClicked(dialog: AlertDialog, view: View) {
                        // onSuccess runs when the user taps OK, not when the popup appears.
                        onSuccess.invoke()
                    }
                }),
                null,
                null,
                null)
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.DestinationSendToVehicleSuccess.toString(), null)
    } else {
        if (error != null) {
            mainActivity()?.currentSection?.checkForSimpleErrorReason("", error)
        } else {
            // With no Error supplied, a newly built Error is passed, so failures take the same
            // error-handling call either way.
            mainActivity()?.currentSection?.checkForSimpleErrorReason("", Error("", ""))
        }
        sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.DestinationSendToVehicleFail.toString(), null)
    }
}

fun BaseMainFragment<*>.showSubmitConfirmation(submit: () -> Unit) {
    PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
            context(),
            null,
            getString(R.string.submit_confirm_message),
            null,
            Section.PopUpType.NO_ICON,
            Pair(getString(R.string.yes_caps), object : IPopupBtnClicked {
                override fun onBtnClicked(dialog: AlertDialog, view: View) {
                    // submit runs only from the yes button; the no button has a null handler.
                    submit.invoke()
                }
            }),
            Pair(getString(R.string.no_caps), null),
            null,
            Pair(R.color.white, context().getColor(R.color.purple_500)))
}

/**
 * Enabled and Disabled touch only isEnabled, and NotAvailable only hides the button, so this never
 * makes a GONE button visible again; other values leave it unchanged.
 */
fun Button.applyButtonState(type: ROStatusType) {
    when (type) {
        ROStatusType.Enabled -> isEnabled = true
        ROStatusType.Disabled -> isEnabled = false
        ROStatusType.NotAvailable -> visibility = View.GONE
        else -> {}
    }
}
