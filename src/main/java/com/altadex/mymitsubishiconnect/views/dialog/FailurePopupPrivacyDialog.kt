/*
 * Shows the selected vehicle's privacy status as a label and a switch, and forwards switch changes
 * to a caller's listener. bindViews looks up the views and calls updateState. updateState reads
 * the privacy property and the vehicle config to set the label, the switch position and whether
 * the switch is usable. The caller can undo a change with revertToggle and can run an action on
 * dismiss.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.content.DialogInterface
import android.widget.CompoundButton
import com.valrira.atsp.service.model.property.PrivacyProperty
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.getVehicleConfig
import com.altadex.mymitsubishiconnect.extras.extensions.setEnabledWithDim
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.views.CustomSwitch
import com.altadex.mymitsubishiconnect.views.MMCTextView

class FailurePopupPrivacyDialog : BaseDialog() {
    private var titleView: MMCTextView? = null
    private var privacySwitch: CustomSwitch? = null
    private var checkedListener: CompoundButton.OnCheckedChangeListener? = null
    private var dismissAction: Runnable? = null
    /**
     * Lazy, so getString runs only on first use, once the dialog has a context.
     */
    private val onLabel: String? by lazy { getString(R.string.privacy_on) }
    private val offLabel: String? by lazy { getString(R.string.privacy_off) }
    /**
     * Read once when the dialog object is created, so a vehicle selected later is not seen.
     */
    private val vehicle = AppData.getInstance().selectedVehicle

    /**
     * The switch is set silently before its listener is attached, so filling in the current value
     * does not reach onToggleChanged. With no privacy property, the label shows "-" and the switch
     * is off.
     */
    private fun updateState() {
        val property: PrivacyProperty? =
            vehicle.getProperty(VehiclePropertyType.Privacy) as? PrivacyProperty
        if (titleView != null) {
            val state = if (property != null) {
                if (property.privacy()) {
                    onLabel
                } else {
                    offLabel
                } ?: "-"
            } else {
                "-"
            }
            titleView!!.text = state
        }
        if (privacySwitch != null) {
            privacySwitch!!.setCheckedSilent(property != null && property.privacy())
        }
        val vehicleConfig = vehicle.getVehicleConfig()
        // The switch is usable only when the privacy config status is Enabled; otherwise
        // setEnabledWithDim gets false.
        val enabled = vehicleConfig.roConfig.privacy.status == ROStatusType.Enabled
        if (privacySwitch != null) {
            privacySwitch!!.setEnabledWithDim(enabled)
        }
        if (privacySwitch != null) {
            privacySwitch!!.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                onToggleChanged(
                    buttonView,
                    isChecked
                )
            }
        }
    }

    /**
     * Flips the label by comparing it to onLabel: "-" or offLabel becomes onLabel, and onLabel
     * becomes offLabel. The caller's listener then gets the same arguments.
     */
    private fun onToggleChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (titleView != null) {
            titleView!!.text = if (titleView!!.text.toString() == onLabel) offLabel else onLabel
        }
        if (checkedListener != null) {
            checkedListener!!.onCheckedChanged(buttonView, isChecked)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_privacy_failure
    }

    override fun bindViews() {
        super.bindViews()
        // For model "DG", in any case, the dialog closes at once and no views are bound.
        if ("DG".equals(vehicle.model(), ignoreCase = true)) {
            dismiss()
            return
        }
        titleView = view?.findViewById(R.id.tst_status)
        privacySwitch = view?.findViewById(R.id.privacy_switch)
        updateState()
    }

    /**
     * Flips the switch's checked state without notifying the listener, and flips the title the
     * same way onToggleChanged does.
     */
    fun revertToggle() {
        if (privacySwitch != null) {
            privacySwitch!!.setCheckedSilent(!privacySwitch!!.isChecked)
        }
        if (titleView != null) {
            titleView!!.text = if (titleView!!.text.toString() == onLabel) offLabel else onLabel
        }
    }

    fun setOnPrivacyToggleListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedListener = listener
    }

    /** Run once the dialog is dismissed, however it closes. */
    fun setOnDismissAction(action: Runnable?) {
        dismissAction = action
    }

    /**
     * super runs first, then the caller's action.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.run()
    }
}
