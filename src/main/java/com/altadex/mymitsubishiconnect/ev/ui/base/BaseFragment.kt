/*
 * Provides a base Fragment that inflates a view binding, keeps a reference to its hosting
 * BaseActivity, and forwards BaseView UI calls to that activity. The binding exists only from
 * onCreateView to onDestroyView, and the activity reference only from onAttach to onDetach, so
 * forwarding calls do nothing outside that window. Lifecycle hooks drive subclasses: onViewCreated
 * calls setUp then onAnimateWillAppear, and onResume calls onAnimateAppear and then logs a screen
 * view. Message, error and loading calls also go to an optional delegate after the activity.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.ClimateSectionCallback
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.VHRFragment
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section

/**
 * Base class for all EV ui Fragments.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment(), BaseView {

    /**
     * Non-null only between onCreateView and onDestroyView, so the view tree is not held after the
     * view is destroyed.
     */
    private var _binding: VB? = null
    /**
     * Stays null when the attaching context is not a BaseActivity, which turns every
     * activity-forwarding call below into a no-op.
     */
    private var mActivity: BaseActivity<ViewBinding>? = null
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Optional second receiver for message, error and loading calls. It is always called after the
     * activity, and it alone answers isProgressViewShowing.
     */
    var delegate: ClimateSectionCallback? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, for example
     * from a callback that arrives late.
     */
    open val binding: VB get() = _binding!!
    open val baseActivity: BaseActivity<ViewBinding>? get() = mActivity

    abstract fun onBackPressed()
    protected abstract fun onAnimateAppear()
    protected abstract fun onAnimateDisappear()
    protected open fun onAnimateWillAppear() {}
    protected abstract fun setUp(view: View)

    /**
     * The 500 ms delay is fixed and does not wait for the animation to actually finish. The posted
     * callback still runs if the fragment is detached in the meantime.
     */
    fun onAnimateDisappearThen(func: () -> Unit) {
        onAnimateDisappear()
        Handler(Looper.getMainLooper()).postDelayed({
            func()
        }, 500)
    }

    /**
     * Read from the AppData singleton on every access rather than cached, so it follows the
     * current selection.
     */
    open val vehicleContext: Vehicle? get() = AppData.getInstance().selectedVehicle


    /**
     * Callback interface defining fragment related callbacks.
     */
    interface Callback {
        fun onFragmentAttached()
        fun onFragmentDetached(tag: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked because the activity's binding type is unknown here. It only
        // matters to callers that use the binding through baseActivity.
        if (context is BaseActivity<*>) {
            @Suppress("UNCHECKED_CAST")
            mActivity = context as BaseActivity<ViewBinding>
            mActivity?.onFragmentAttached()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views while the fragment instance may still live on the back stack.
        _binding = null
    }

    override fun onDetach() {
        // Cleared before super so that no forwarding call reaches the activity after detachment.
        mActivity = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        onAnimateAppear()
        logScreenEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUp runs before onAnimateWillAppear, so the animation can rely on views that setUp has
        // prepared.
        setUp(view)
        onAnimateWillAppear()
    }


    /* Mirror BaseActivity base functionality */
    override fun context(): Context {
        return requireContext()
    }
    override fun logScreenEvent() {
        // These three fragments are excluded from the automatic screen-view event sent on every
        // resume.
        if (this !is VHRFragment && this !is EvChargingFragment && this !is PneChargingFragment) {
            val screenName = getAnalyticsScreenName()
            mActivity?.let { it.mAnalytics.sendScreenViewEvent(it, screenName, null) }
        }
    }
    override fun showNotificationBanner(message: String) {
        mActivity?.showNotificationBanner(message)
    }
    override fun hideNotificationBanner() {
        mActivity?.hideNotificationBanner()
    }
    override fun goBackToMainActivity() {
        mActivity?.goBackToMainActivity()
    }
    override fun addNotification(message: String?, pushIntent: Intent?) {
        mActivity?.addNotification(message, pushIntent)
    }
    override fun consumeNextNotification(previousPushIntent: Intent?) {
        mActivity?.consumeNextNotification(previousPushIntent)
    }
    override fun showMessage(message: String?, callback: IPopupCallback?) {
        mActivity?.showMessage(message, callback)
        delegate?.showMessage(message, callback)
    }
    override fun showMessage(@StringRes messageResId: Int, callback: IPopupCallback?) {
        mActivity?.showMessage(messageResId, callback)
        delegate?.showMessage(messageResId, callback)
    }
    override fun onError(message: String?, callback: IPopupCallback?) {
        mActivity?.onError(message, callback)
        delegate?.onError(message, callback)
    }
    override fun onError(@StringRes resId: Int, callback: IPopupCallback?) {
        mActivity?.onError(resId, callback)
        delegate?.onError(resId, callback)
    }
    override fun handleError(errorMapperResult: ErrorMapperResult) {
        mActivity?.handleError(errorMapperResult)
        delegate?.handleError(errorMapperResult)
    }
    override fun showLoading(message: String?) {
        mActivity?.showLoading(message)
        delegate?.showLoading(message)
    }
    override fun showLoading(messageResId: Int) {
        mActivity?.showLoading(messageResId)
        delegate?.showLoading(messageResId)
    }
    override fun hideLoading() {
        mActivity?.hideLoading()
        delegate?.hideLoading()
    }
    override fun hideKeyboard() {
        mActivity?.hideKeyboard()
    }
    override fun handleInvalidPin3Times() {
        mActivity?.handleInvalidPin3Times()
    }
    override fun showDialogOnLoggedInWithOtherDevice() {
        mActivity?.showDialogOnLoggedInWithOtherDevice()
    }
    override fun updateStatusLine(status: Vehicle.VehicleStatus) {
        mActivity?.updateStatusLine(status)
    }
    override fun isProgressViewShowing(): Boolean {
        // Asks only the delegate. The result is false when no delegate is set, even if the
        // activity shows progress.
        return delegate?.isProgressViewShowing() ?: false
    }

    /**
     * The cast throws if the fragment is not attached or if its host is not a MainActivity2.
     */
    fun changeSection(newSection: Section) {
        (activity as MainActivity2).changeSection(newSection)
    }

    
}
