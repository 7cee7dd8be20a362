/*
 * Hosts the climate screen as a Section, choosing a climate fragment by vehicle model and placing
 * it in the activity's fragmentContainer after a 500 ms delay on the main looper. The chosen
 * fragment gets this section as its delegate and reports back through the ClimateSectionCallback
 * methods. Those methods drive popups, the shared progress dialog and error handling, and on a
 * successful climate operation they decide whether to reload data or leave for
 * RemoteOperationSection. The lifecycle hooks forward to animationDelegate, which the fragment
 * replaces when it implements SectionAnimationDelegate. onWillDisappear cancels any pending
 * fragment swap and sets a 90 dp bottom margin, and onDidDisappear then removes the fragment.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valrira.atsp.service.model.OperationCode
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.dgmy25.DGMY25ClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.ex.EXClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.rx.RXClimateFragment
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.extras.extensions.isDg2025OrLater
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.phev.SectionAnimationDelegate
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection

open class EvClimateSection(
    mainActivity2: MainActivity2,
) : Section(mainActivity2),
    ClimateSectionCallback {
    override fun getClassName(): String = javaClass.simpleName
    /**
     * Both containers are looked up once, at construction, from the main activity's current
     * layout.
     */
    private val rootContainer = mainActivity().findViewById<RelativeLayout>(R.id.upper_lay)
    private val fragmentContainer = mainActivity().findViewById<FrameLayout>(R.id.fragmentContainer)

    private var currentFragment: Fragment? = null
    /**
     * Holds only the delayed fragment swap, so removeCallbacksAndMessages(null) in onWillDisappear
     * cancels exactly that swap.
     */
    private val climateHandler = Handler(Looper.getMainLooper())
    /**
     * Null until the delayed swap assigns it a fragment that implements SectionAnimationDelegate,
     * so lifecycle calls made before then reach no delegate, or an earlier one.
     */
    var animationDelegate: SectionAnimationDelegate? = null

    /**
     * When vehicleContext is null this does nothing. When the activity flag
     * pendingEngineStartStatus is set, it reloads the presenter data once and clears the flag.
     * Otherwise it switches to RemoteOperationSection.
     */
    private fun checkToNavigateScreenAfterStartingAC(presenter: EvClimatePresenter?) {
        if (vehicleContext == null) {
            return
        }
        val hasEngineStartNotification = mainActivity().pendingEngineStartStatus
        if (hasEngineStartNotification) {
            presenter?.loadData()
            mainActivity().pendingEngineStartStatus = false
        } else {
            changeSection(RemoteOperationSection(mainActivity(), true))
        }
    }

    private fun displayClimateFragment() {
        mainActivity().runOnUiThread {
            // climateHandler is bound to the main looper.
            // The fragment swap waits 500 ms, while the margin reset below runs at once.
            climateHandler.postDelayed({
                mainActivity().backgroundView.reset()

                animationDelegate?.onSectionWillAppear()
                enableBackgroundTouchView(true)

                // Asserted non-null, so a missing vehicle context throws inside the delayed
                // runnable rather than when the section appears.
                val vehicleContext = vehicleContext!!
                val modelEnum = vehicleContext.modelEnum()
                // Order decides overlaps: the DG 2025-or-later check comes before the plain DG
                // check, so those vehicles get DGMY25ClimateFragment. Any model that matches no
                // branch falls back to EvClimateFragment.
                val fragment = when {
                    modelEnum == OperationCode.PNE -> PneClimateFragment()
                    modelEnum == OperationCode.UT -> UtClimateFragment()
                    vehicleContext.isDg2025OrLater() -> {
                        DGMY25ClimateFragment.newInstance()
                    }
                    modelEnum == OperationCode.DG -> getDGClimateFragment()
                    modelEnum == OperationCode.RX -> RXClimateFragment()
                    modelEnum == OperationCode.EX -> EXClimateFragment()

                    else -> EvClimateFragment()
                }
                currentFragment = fragment
                (currentFragment as? BaseFragment<*>)?.delegate = this@EvClimateSection

                val transaction = mainActivity().supportFragmentManager.beginTransaction()
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state; the transaction is then dropped if that state is restored.
                transaction.replace(R.id.fragmentContainer, currentFragment!!).commitAllowingStateLoss()

                (currentFragment as? SectionAnimationDelegate)?.let {
                    animationDelegate = it
                }
                rootContainer.visibility = View.VISIBLE
            }, 500)

            // Undoes the 90 dp bottom margin from onWillDisappear; the cast assumes the
            // container's parent gives it MarginLayoutParams.
            fragmentContainer.layoutParams = (fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 0)
            }
        }
    }

    /**
     * Open so that subclasses can supply their own DG fragment; only the plain DG branch in
     * displayClimateFragment uses it.
     */
    open fun getDGClimateFragment(): DGClimateFragment {
        return DGClimateFragment()
    }

    open fun handleDownAction() {
        changeSection { RemoteOperationSection(mainActivity()) }
    }

    /**
     * ClimateSectionCallback implementation
     */
    override fun onError(
        s: String?,
        callback: IPopupCallback?,
    ) {
        // A null message shows no popup, and the callback is never invoked.
        s?.let {
            PopupUtils.showPopup(mainActivity(), it, callback, Section.PopUpType.FAILURE, false)
        }
    }

    override fun showMessage(
        s: String?,
        callback: IPopupCallback?,
    ) {
        s?.let {
            // Unlike onError, this passes no popup type and true as the last argument.
            PopupUtils.showPopup(mainActivity(), s, callback, null, true)
        }
    }

    override fun handleError(errorMapperResult: ErrorMapperResult) {
        // The invalid-PIN flag is set whatever branch follows.
        if (errorMapperResult.isPin3TimesInvalid) {
            mainActivity().invalidPinRequested = true
        }

        if (errorMapperResult.isCallRequired) {
            // A null mapper message falls back to common_error before the region-specific help
            // conversion.
            val message = convertToMessageHelpByVehicleRegion(errorMapperResult.errorMessage ?: getString(R.string.common_error))

            PopupUtils.showPopupWithCall(
                mainActivity(),
                null,
                message!!,
                object : PopupUtils.IDialogCallback {
                    override fun onPositiveButtonPressed(dialog: DialogFragment) {
                        dialog.dismiss()
                        ZendeskUtility.showHelpCenterForCategories(mainActivity())
                    }

                    override fun onNegativeButtonPressed(dialog: DialogFragment) {
                        dialog.dismiss()
                    }
                },
            )
        } else if (currentFragment is BEClimateFragment<*>) {
            val message = convertToMessageHelpByVehicleRegion(errorMapperResult.errorMessage ?: getString(R.string.common_error))
            show2MessageWithProceedOrCancel(
                mainActivity(),
                "",
                "",
                message,
                Color.RED,
                getString(R.string.common_cancel),
                getString(R.string.common_retry),
                getDrawable(R.drawable.ic_warning),
                null,
                true,
            )
        } else {
            // Used when no call is required and the screen is not a BE fragment; only the mapper's
            // raw message is passed.
            showMessage(errorMapperResult.errorMessage)
        }
    }

    /**
     * Returns early if a progress dialog is already showing, so its text is never replaced.
     */
    override fun showLoading(i: Int) {
        if (isProgressViewShowing()) {
            return
        }
        showLoading(getString(i))
    }

    override fun onError(
        @StringRes i: Int,
        callback: IPopupCallback?,
    ) = onError(getString(i), callback)

    override fun showMessage(
        @StringRes i: Int,
        callback: IPopupCallback?,
    ) = showMessage(getString(i), callback)

    override fun showLoading(s: String?) {
        if (isProgressViewShowing()) {
            return
        }
        // A null text shows the flashing_loading string.
        mainActivity().showProgress(s ?: getString(R.string.flashing_loading))
    }

    override fun hideLoading() {
        mainActivity().dismissProgress()
    }

    /**
     * Reports false when there is no progress dialog.
     */
    override fun isProgressViewShowing(): Boolean = mainActivity()?.progressDialog?.isShowing ?: false

    override fun onWillAppear() {
        mainActivity().vehicleView.prepareForSection()
        mainActivity().hideNavigationButtons()
        displayClimateFragment()
    }

    override fun onDidAppear() {
        animationDelegate?.onSectionDidAppear()
    }

    /**
     * Cancelling the handler first means a section that leaves within 500 ms of appearing never
     * inserts its fragment.
     */
    override fun onWillDisappear() {
        climateHandler.removeCallbacksAndMessages(null)
        fragmentContainer.layoutParams = (fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val bottomMargin = dpToPx(90)
            setMargins(0, 0, 0, bottomMargin)
        }
        animationDelegate?.onSectionWillDisappear()
    }

    override fun onDidDisappear() {
        hideLoading()
        animationDelegate?.onSectionDidDisappear()
        // Removes the fragment from the manager, but currentFragment still holds the reference
        // until the next swap.
        currentFragment?.let { mainActivity().supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    override fun onAnimateAppear() {
        animationDelegate?.onSectionAnimateAppear()
        // Fades the root container to full opacity over 500 ms, using a hardware layer during the
        // animation.
        rootContainer.animate().setDuration(500).alpha(1f).withLayer().start()
    }

    override fun onAnimateDisappear() {
        animationDelegate?.onSectionAnimateDisappear()
        rootContainer.animate().setDuration(500).alpha(0f).withLayer().start()
    }

    override fun onClimateROCompleted(
        success: Boolean,
        presenter: EvClimatePresenter?,
    ) {
        // A failed operation triggers no navigation or reload.
        if (success) {
            checkToNavigateScreenAfterStartingAC(presenter)
        }
    }
}
