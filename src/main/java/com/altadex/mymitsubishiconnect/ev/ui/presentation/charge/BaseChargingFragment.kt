/*
 * Shared base for charging screens. It owns the view binding across the fragment's view lifecycle
 * and implements the base charging view contract's popups, loading dialog, keyboard hiding and
 * error display for subclasses. Subclasses pass an inflate function, which onCreateView calls to
 * create the binding, and onDestroyView clears it again. The binding is therefore usable only
 * between those two calls. Errors arrive as ErrorMapperResult and go either to a call-support
 * popup or a plain message popup. Section animation callbacks are forwarded to the fragment's own
 * appear and disappear animations.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.InAppReviewUtils
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.phev.SectionAnimationDelegate
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.dialog.LoadingDialog

abstract class BaseChargingFragment<VB: ViewBinding>(
    private val inflate: (
        LayoutInflater, ViewGroup?, Boolean
    ) -> VB
) : BaseFragment<VB>(inflate), BaseChargingContract.View, SectionAnimationDelegate {

    abstract fun getViewListForAnimations(): List<View>

    /**
     * When disabled, only isEnabled changes and the colors stay as they were. When enabled with a
     * null state, the button keeps its current colors. CHARGE tints the text and icon with the
     * charging color, and every other state uses grey.
     */
    protected open fun changeStartBtnStatus(
        startBtn: MMCIconCenteredButton,
        chargingState: EvChargingState?,
        isDisabled: Boolean
    ) {
        if (isDisabled) {
            startBtn.isEnabled = false
        } else {
            startBtn.isEnabled = true
            if(chargingState == null) {
                return
            }
            if (chargingState == EvChargingState.CHARGE) {
                startBtn.setTextColor(R.color.charging_color)
                // SRC_ATOP tints only the icon's drawn pixels with the resolved color, so the icon
                // keeps its shape.
                startBtn.iconIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.charging_color), PorterDuff.Mode.SRC_ATOP)
            } else {
                startBtn.setTextColor(R.color.grey_83_color)
                startBtn.iconIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey_83_color), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    private val inAppReviewUtils = InAppReviewUtils

    private var _binding: VB? = null
    /**
     * Reading this before onCreateView or after onDestroyView throws, because _binding is null at
     * those times.
     */
    override val binding: VB get() = _binding!!

    companion object {
        /**
         * Argument key whose int value adjustVehicleView writes directly into the vehicle view's
         * layout height.
         */
        const val KEY_VEHICLE_HEIGHT = "KEY_VEHICLE_HEIGHT"
    }

    override fun setTitle(text: String) {
        // nothing to do
    }

    override fun adjustVehicleView(vehicleView: View) {
        // Without arguments the view keeps its height. With arguments but no height entry, getInt
        // returns 0 and the view's height becomes 0.
        arguments?.let {
            val vHeight = it.getInt(KEY_VEHICLE_HEIGHT)
            val params = vehicleView.layoutParams
            params.height = vHeight
            // Assigning layoutParams back makes the view request a new layout with the changed
            // height.
            vehicleView.layoutParams = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = inflate.invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // may live on.
        _binding = null
    }

    /**
     * Nothing is shown when the host is not an AppCompatActivity. For call-required results, a
     * null message falls back to TXT_ERROR_CALL_SUPPORT. Positive dismisses the popup and then
     * opens the help center categories, while negative only dismisses.
     */
    override fun handleError(errorMapperResult: ErrorMapperResult) {
        (activity as? AppCompatActivity)?.also { activity ->
            if(errorMapperResult.isCallRequired) {
                PopupUtils.showPopupWithCall(activity, null, errorMapperResult.errorMessage ?: getString(R.string.TXT_ERROR_CALL_SUPPORT), object: PopupUtils.IDialogCallback {
                    override fun onNegativeButtonPressed(dialogFragment: DialogFragment) {
                        dialogFragment.dismiss()
                    }

                    override fun onPositiveButtonPressed(dialogFragment: DialogFragment) {
                        dialogFragment.dismiss()
                        ZendeskUtility.showHelpCenterForCategories(activity)
                    }

                })
            } else {
                showMessage(errorMapperResult.errorMessage)
            }
        }
    }

    override fun onError(messageId: Int, callback: IPopupCallback?) {
        // The resource is resolved here, and the String overload decides whether a popup appears.
        onError(getString(messageId), callback)
    }

    override fun onSectionAnimateDisappear() {
        onAnimateDisappear()
    }

    override fun onSectionAnimateAppear() {
        onAnimateAppear()
    }

    // The fragment's own lifecycle drives the rest; the section's other steps need nothing here.
    override fun onSectionWillAppear() {}

    override fun onSectionDidAppear() {}

    override fun onSectionWillDisappear() {}

    override fun onSectionDidDisappear() {}

    override fun showLoading(messageId: Int) {
        LoadingDialog.show(requireActivity(), getString(messageId))
    }

    override fun hideKeyboard() {
        // If nothing has focus there is no window token to pass, so the keyboard is left as it is.
        requireActivity().currentFocus?.let { view ->
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
        }
    }

    override fun showLoading(message: String?) {
        // A null message still shows the dialog, using the literal text "Loading".
        LoadingDialog.show(requireActivity(), message ?: "Loading")
    }

    override fun hideLoading() {
        LoadingDialog.dismiss(requireActivity())
    }

    override fun showMessage(messageId: Int, callback: IPopupCallback?) {
        showMessage(getString(messageId), callback)
    }

    override fun showMessage(message: String?, callback: IPopupCallback?) {
        // A null message returns early, so no popup appears and the callback is never invoked.
        message ?: return
        PopupUtils.showPopup(
            requireContext(),
            message,
            callback,
            isPopUpWithThirdButton = true)
    }

    /**
     * Unlike showMessage, failure popups use the FAILURE type and no third button. A null message
     * shows nothing.
     */
    override fun onError(message: String?, callback: IPopupCallback?) {
        message?.let {
            PopupUtils.showPopup(
                requireContext(),
                message,
                callback,
                popUpType = Section.PopUpType.FAILURE,
                isPopUpWithThirdButton = false)
        }
    }

    override fun incrementInAppReviewCounter() {
        InAppReviewUtils.recordCommandCompleted(requireContext())
    }
}
