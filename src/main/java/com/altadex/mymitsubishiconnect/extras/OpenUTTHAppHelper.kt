/*
 * Hands off to the delegate's onOpenUtthApp after clearing the current section's PIN entry and
 * dialogs. promptOpenUTTHApp returns early on any blocking condition. If a progress dialog is
 * showing, the hand-off waits for that dialog's cancel listener, which checks login again before
 * acting.
 */
package com.altadex.mymitsubishiconnect.extras

import android.app.ProgressDialog
import android.content.DialogInterface
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.getstarted.ConnectingSection
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection

class OpenUTTHAppHelper(
    private val section: Section?,
    private val isSuppressed: Boolean,
    private val isDisabled: Boolean,
    private val progressDialog: ProgressDialog?
) {
    fun promptOpenUTTHApp(delegate: OpenUTTHAppHelperDelegate?) {
        val vehicle = AppData.getInstance().selectedVehicle ?: return

        // A remote operation running in the foreground blocks the prompt; one running in the
        // background, or none, lets it continue.
        if (!vehicle.isBackgroundROInProcess && vehicle.isROInProcess) {
            return
        }

        if (isSuppressed) {
            return
        }

        if (isDisabled) {
            return
        }

        if (section == null) {
            return
        }

        // Nothing happens on the login or connecting sections.
        if (!(section is LoginSection || section is ConnectingSection)) {

            val service = AtspService2.sharedInstance()
            // Requires a current user who can log in automatically; otherwise the call does
            // nothing.
            if (service.user() != null && service.canAutoLogin()) {
                val dialog = progressDialog

                if (dialog != null && dialog.isShowing) {
                    // The listener holds this helper, and on cancel it runs the hide and delegate
                    // steps in place of this call.
                    dialog.setOnCancelListener { onDialogCancelled(this, delegate, it) }
                } else {
                    if (section.mShowingPin) {
                        section.hidePinEntry()
                    }
                    section.hideSectionDialog()

                    if (MMCApplication.getInstance().isRefreshPending) {
                        PopupUtils.hideDialog()
                    }

                    delegate?.onOpenUtthApp()
                }
            }
        }
    }

    companion object {
        private fun onDialogCancelled(
            helper: OpenUTTHAppHelper,
            delegate: OpenUTTHAppHelperDelegate?,
            di: DialogInterface
        ) {
            val service = AtspService2.sharedInstance()
            // Login state is checked again at cancel time rather than reused from when the
            // listener was set.
            if (service.user() != null && service.canAutoLogin()) {

                helper.section?.let {
                    if (it.mShowingPin) {
                        it.hidePinEntry()
                    }
                    it.hideSectionDialog()
                }

                if (MMCApplication.getInstance().isRefreshPending) {
                    PopupUtils.hideDialog()
                }

                delegate?.onOpenUtthApp()
            }
            // The listener is cleared whether or not the hand-off ran, so a single cancel triggers
            // it at most once.
            helper.progressDialog?.setOnCancelListener(null)
        }
    }
}
