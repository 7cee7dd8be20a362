/*
 * Shows a single button that asks the remote service to take a photo for the selected vehicle,
 * then confirms with a popup and goes back. On resume it creates a PhotoManager, but only once
 * both the selected vehicle and the signed-in user exist; until then a tap on the button does
 * nothing. A tap shows a progress indicator and calls send2. Its callback, run on the UI thread,
 * dismisses the progress, reports any error through the vehicle finder section and, when a
 * response arrives, waits one second before showing a success popup. Dismissing that popup takes
 * the same back path as the toolbar button.
 */
package com.altadex.mymitsubishiconnect.sections.takephoto

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.call.takephoto.SendMediaResponse
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.PhotoLayoutBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.findVehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack
import com.altadex.mymitsubishiconnect.tools.DLog

class PhotoFragment: BaseMainFragment<PhotoLayoutBinding>(PhotoLayoutBinding::inflate) {

    companion object{
        fun newInstance() = PhotoFragment()
    }

    override fun onSetUpFinish() {
        // Nothing here.
    }

    override fun onAnimateAppear() {
        binding.backgroundView.reset()
        animateFragmentViews(show = true, animateViewSlides = animateViewSlidesLazy, animateViewScales = animateViewScalesLazy)
    }

    override fun onAnimateDisappear() {
        binding.backgroundView.animateOut()
        animateFragmentViews(show = false, animateViewSlides = animateViewSlidesLazy, animateViewScales = animateViewScalesLazy)
    }

    /**
     * Built on first access rather than at construction, so binding is only read once an animation
     * runs.
     */
    private val animateViewSlidesLazy: List<View> by lazy {
        listOf(
            binding.toolbar.ibActionBarRight,
            binding.toolbar.tvToolbarTitle,
            binding.btnTakePhoto
        )
    }

    /**
     * The right toolbar button is in both lists, so it both slides and scales.
     */
    private val animateViewScalesLazy: List<View> by lazy {
        listOf(
            binding.toolbar.ibActionBarRight
        )
    }

    /** Métodos Públicos **/
    override fun setUp(view: View) {
        binding.toolbar.adjustTopMargin()
        binding.toolbar.ibActionBarRight.setOnClickListener(::onBackButtonClick)
        binding.btnTakePhoto.setOnClickListener(::onTakePhotoClick)
        binding.btnTakePhoto.setTypeface(null, Typeface.BOLD)
    }

    override fun onResume() {
        super.onResume()
        // Created only while null, so later resumes reuse the manager; if the vehicle or user was
        // missing, each resume tries again.
        if(manager == null){
            initManager()
        }
    }

    /**
     * Navigation waits until the disappear animation has run.
     */
    fun onBackPressed() = onAnimateDisappearThen { navigateBack() }

    /** Métodos Privados **/
    private fun onBackButtonClick(view: View) = onBackPressed()

    private fun onTakePhotoClick(view: View) = takePhoto()

    /**
     * Stays null until initManager succeeds; takePhoto does nothing while it is null.
     */
    private var manager: PhotoManager? = null

    private fun initManager(){
        val vehicle = AppData.getInstance().selectedVehicle
        val user = AtspService2.sharedInstance().user()
        if (vehicle == null || user == null) {
            DLog.logDebug("PhotoFragment", "AppData.getInstance().vehicleContext = null")
        } else {
            // Throws if the fragment has no main activity at this point.
            manager = PhotoManager(mainActivity()!!, operationName, user.accountDN(), vehicle.vin(), user.accessToken())
        }
    }

    private val operationName = RemoteOperationConstants.OperationName.RemotePhoto.toString()

    private fun takePhoto() {
        manager?.let {
            mainActivity()?.showProgress(getString(R.string.carfinder_process_photo_popup_progress))
            // PhotoManager passes exactly one non-null argument, so only one of the error or
            // success paths below runs.
            it.send2 { response: SendMediaResponse?, error: Error? ->
                mainActivity()?.dismissProgress()
                if (error != null) findVehicleFinderSection()?.checkForSimpleErrorReason( getString(R.string.popup_remote_photo_taken_error_desc), error )
                response?.let {
                    // The check after the 1000 ms delay skips the popup if the fragment has been
                    // removed in the meantime.
                    Handler().postDelayed({
                        if (!isAdded) return@postDelayed
                        val message = buildMessage(true)
                        findVehicleFinderSection()?.showSuccessPopupWithBtnOk(mainActivity(), message, object : IPopupCallback() {
                            override fun onPopupDismissed() {
                                onBackPressed()
                            }
                        })
                    }, 1000)
                }
            }
        }
    }

    /**
     * Picks one of four strings by isSuccess and the vehicle check, then replaces the literal
     * token ${Operation_Name} with the capitalized camera title. For example, isSuccess true with
     * no selected vehicle gives isSubscribed true, so the subscribed success string is used.
     */
    private fun buildMessage(isSuccess: Boolean): String {
        val operationName = getString(R.string.carfinder_camera_button_title)
        val selectedVehicle = AppData.getInstance().selectedVehicle
        val isSubscribed = if(selectedVehicle != null){
            with(VehicleExt) { selectedVehicle.isDgDgeUtRxExModel() }
        } else {
            // With no selected vehicle, the subscribed wording is used.
            true
        }
        return if (isSuccess) {
            if (isSubscribed) {
                getString(R.string.popup_remote_photo_taken_success_subscribed_desc).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(operationName))
            } else {
                getString(R.string.popup_remote_photo_taken_success_unsubscribed_desc).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(operationName))
            }
        } else {
            if (isSubscribed) {
                getString(R.string.popup_remote_photo_taken_error_subscribed_desc).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(operationName))
            } else {
                getString(R.string.popup_remote_photo_taken_error_unsubscribed_desc).replace("\${Operation_Name}", MMCTextUtils.capitalizeFirst(operationName))
            }
        }
    }
}
