/*
 * Shows the climate settings screen. It reads HVAC settings from its arguments into the presenter
 * and hosts a child container that renders the setting items. It returns the edited settings to
 * the caller as a fragment result. Callers create it with newInstance and listen on REQUEST_KEY,
 * then read the settings under RESULT_KEY. Both the back button and the confirm button disable
 * themselves, play the disappear animation and then pop back, but only confirm posts a result
 * first. Item lists from the presenter reach updateClimateSettingData, which passes the shared
 * presenter and the list to the child container.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting

import com.altadex.mymitsubishiconnect.views.BackgroundView
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentMy25ClimateSettingBinding
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingItem
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.extras.extensions.getSerializableCompat
import com.altadex.mymitsubishiconnect.extras.extensions.popFragmentAndResumePrevious
import com.altadex.mymitsubishiconnect.views.CommonToolbarView

class DGMY25ClimateSettingFragment :
    BaseClimateSettingFragment<FragmentMy25ClimateSettingBinding>(FragmentMy25ClimateSettingBinding::inflate) {
    companion object {
        const val TAG = "DGMY25ClimateSettingFragment"
        const val REQUEST_KEY = "${TAG}_request_key"
        const val RESULT_KEY = "${TAG}_result_key"
        private const val DATA_KEY = "${TAG}_data_key"

        /**
         * The settings are stored as a Serializable argument under DATA_KEY, and setUp reads them
         * back through extractDataAndPassingToPresenter.
         */
        fun newInstance(settings: EvClimateModel.HVACSettings): DGMY25ClimateSettingFragment {
            return DGMY25ClimateSettingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DATA_KEY, settings)
                }
            }
        }
    }

    /**
     * The lazy delegate reads binding the first time an animation runs, so that first use must
     * happen while the view exists.
     */
    private val animateViewSlides by lazy {
        listOf(
            binding.fragmentContainerSettings,
            binding.toolbar.tvToolbarTitle,
            binding.tvInformation
        )
    }

    private val animateViewScales by lazy {
        listOf(
            binding.toolbar.ibActionBarLeft,
            binding.btnSetClimateSettings
        )
    }

    override fun getAnalyticsScreenName(): String = "climate_setting_screen"

    override val toolbar: CommonToolbarView
        get() = binding.toolbar

    /**
     * Reads the [EvClimateModel.HVACSettings] from the fragment arguments and passes them to the presenter.
     * Any failure is caught and returned as a [Result].
     * */
    private fun extractDataAndPassingToPresenter() = runCatching {
        // If the arguments or the entry are missing, loadData is not called and nothing else
        // happens. Any exception is caught by runCatching instead of being thrown.
        arguments?.getSerializableCompat(DATA_KEY, EvClimateModel.HVACSettings::class.java)?.let {
            presenter.loadData(it)
        }
    }

    private fun showDialerClickMessage() {
        PopupUtils.showPopup(
            requireContext(),
            getString(R.string.common_not_support_dialer_message),
            null,
            cancelable = true
        )
    }

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    override fun onBackPressed() {
        popFragmentAndResumePrevious()
    }


    override fun setUp(view: View) {
        super.setUp(view)
        (binding.animationView as? BackgroundView)?.showImmediately()
        binding.toolbar.ibActionBarLeft.setOnClickListener {
            // Disabling the button first stops a second tap from starting another animation and a
            // second pop while the first one is still running.
            it.isEnabled = false
            onAnimateDisappearThen { onBackPressed() }
        }
        binding.btnSetClimateSettings.setOnClickListener {
            it.isEnabled = false
            onAnimateDisappearThen {
                // This check runs only after the animation has ended, when the fragment may
                // already be detached or stopped. Posting a result or popping at that point could
                // fail, so both are skipped.
                if (isAdded && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    setFragmentResult(REQUEST_KEY, Bundle().apply {
                        // The presenter builds the result from its current state, so edits made in
                        // the container through the shared presenter are included.
                        putSerializable(RESULT_KEY, presenter.convertToHVACSettingModel())
                    })
                    onBackPressed()
                }
            }
        }
        extractDataAndPassingToPresenter()
        binding.tvInformation.setOnClickListener {
            showDialerClickMessage()
        }
    }

    /**
     * If fragmentContainerSettings does not hold a DGMY25ClimateSettingFragmentContainer, the list
     * is dropped. Otherwise the presenter is assigned before bindAdapter, so the container's
     * callbacks reach this screen's presenter.
     */
    override fun updateClimateSettingData(allClimateSettings: List<ClimateSettingItem>) {
        (childFragmentManager.findFragmentById(R.id.fragmentContainerSettings) as? DGMY25ClimateSettingFragmentContainer)
            ?.let { fragment ->
                fragment.presenter = presenter
                fragment.bindAdapter(allClimateSettings)
            }
    }

    override fun setTitle(text: String) {

    }
}
