/*
 * Decides whether a promotion can be acted on now, and hands it with the selected vehicle to a
 * delegate. runPromotion checks, in order, that the helper is enabled, that a promotion and
 * section exist, that the section is not a login or connecting screen, that a user can auto-login,
 * and that the vehicle has no remote operation in progress. If the progress dialog is showing, the
 * selection waits for that dialog to be cancelled; otherwise it happens at once.
 */
package com.altadex.mymitsubishiconnect.extras

import android.app.ProgressDialog
import android.content.DialogInterface
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.models.Promotion
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.getstarted.ConnectingSection
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection

class PromotionHelper(
    private val promotion: Promotion?,
    private val section: Section?,
    private val disabled: Boolean,
    private val progressDialog: ProgressDialog?
) {
    // The VIN is not used; the currently selected vehicle is returned
    private fun getActiveVehicle(vin: String?): Vehicle? = AppData.getInstance().selectedVehicle

    fun runPromotion(delegate: PromotionHelperDelegate?) {
        if (disabled) return

        promotion?.let { promo ->
            section?.let { curSection ->
                if (!(curSection is LoginSection || curSection is ConnectingSection)) {
                    if (AtspService2.sharedInstance().user() != null &&
                        AtspService2.sharedInstance().canAutoLogin()) {
                        val vehicle: Vehicle? = getActiveVehicle(promo.vin)

                        // Setting the listener returns a non-null Unit, so the run block only
                        // executes when there is no dialog or it is not showing.
                        vehicle?.takeIf { !it.isROInProcess() }?.let { theVehicle ->
                            progressDialog?.takeIf { it.isShowing }?.setOnCancelListener {
                                dialog -> onDialogCancelled(delegate, theVehicle, dialog)
                            } ?: run {
                                if (curSection.mShowingPin) {
                                    curSection.hidePinEntry()
                                }

                                delegate?.onPromotionSelected(theVehicle, promo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Login is checked again because it can change while the dialog is up, and the listener is
     * then cleared so one cancel leads to at most one selection.
     */
    private fun onDialogCancelled(
        delegate: PromotionHelperDelegate?,
        vehicle: Vehicle,
        dialog: DialogInterface
    ) {
        if (AtspService2.sharedInstance().user() != null &&
            AtspService2.sharedInstance().canAutoLogin()) {
            if (section!!.mShowingPin) {
                section.hidePinEntry()
            }

            delegate?.onPromotionSelected(vehicle, promotion)
        }

        progressDialog!!.setOnCancelListener(null)
    }
}
