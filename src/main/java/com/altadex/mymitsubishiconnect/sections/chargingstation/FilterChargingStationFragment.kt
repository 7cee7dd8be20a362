/*
 * Lets the user choose charging-station filters for the vehicle finder. The toggles are loaded
 * from and saved to the model held by FilterChargingStationManager. Pressing the button saves the
 * toggles, animates the screen out and navigates back. Then, after a 300 ms delay, it asks the
 * current VehicleFinderSection to refresh its charging stations. The back action animates out and
 * navigates back without saving.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation

import android.os.Handler
import android.os.Looper
import android.view.View
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.databinding.FilterChargingStationLayoutBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.animateFragmentViews
import com.altadex.mymitsubishiconnect.sections.chargingstation.helper.FilterChargingStationManager
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.VehicleFinderSection
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.navigateBack

class FilterChargingStationFragment :
    BaseMainFragment<FilterChargingStationLayoutBinding>(FilterChargingStationLayoutBinding::inflate) {

    companion object {
        fun newInstance() = FilterChargingStationFragment()
    }

    /**
     * Views that slide during appear/disappear animations. They are lazy, so binding is only read
     * on first use, after the layout exists.
     */
    private val animateViewSlides: List<View> by lazy {
        listOf(
            binding.linearContainer,
            binding.toolbar.tvToolbarTitle
        )
    }

    /**
     * Views that scale rather than slide. Both lists go to animateFragmentViews together.
     */
    private val animateViewScales: List<View> by lazy {
        listOf(
            binding.toolbar.ibActionBarLeft,
            binding.frameContainer
        )
    }

    override fun setUp(view: View) {
        setUpViews()
    }

    override fun onSetUpFinish() {

    }

    private fun setUpViews() {
        binding.toolbar.adjustTopMargin()

        binding.button.setOnClickListener {
            applyFilter()
        }

        // A null selected vehicle falls into the else branch, so the three toggles are hidden.
        val vehicle = AppData.getInstance().selectedVehicle
        // Some filters are only offered for vehicles from Japan
        if (vehicle != null && with(VehicleExt) { vehicle.getDestinationCountry() } == RegionAndCountry.CountryEnum.JAPAN) {
            binding.toggle2.visibility = View.VISIBLE
            binding.toggle5.visibility = View.VISIBLE
            binding.toggle1.visibility = View.VISIBLE
        } else {
            // Hidden toggles still receive their stored checked state below, and
            // saveFilterSettings writes it back unchanged.
            binding.toggle2.visibility = View.GONE
            binding.toggle5.visibility = View.GONE
            binding.toggle1.visibility = View.GONE
        }

        binding.toolbar.ibActionBarLeft.setOnClickListener {
            onBackPressed()
        }

        // The toggle-to-field mapping here must match saveFilterSettings exactly. Otherwise a
        // saved choice would reappear on a different toggle.
        val manager = FilterChargingStationManager
        binding.toggle4.isChecked = manager.getFilterModel().isFastCharger
        binding.toggle6.isChecked = manager.getFilterModel().isStandardCharger
        binding.toggle1.isChecked = manager.getFilterModel().isAvailableSpot
        binding.toggle3.isChecked = manager.getFilterModel().is24Hours
        binding.toggle2.isChecked = manager.getFilterModel().isAlongHighway
        binding.toggle5.isChecked = manager.getFilterModel().isMitsubishiDealer
    }

    private fun applyFilter() {
        // Saving first means the model already holds the new choices before the refresh is
        // requested.
        saveFilterSettings()
        // The section is captured before navigating away. If it is not a VehicleFinderSection, the
        // safe cast gives null and no refresh happens.
        val currentSection = mainActivity()?.currentSection as? VehicleFinderSection
        animateOutThen {
            currentSection?.updateChargingStations(true)
        }
    }

    private fun returnToVehicleFinder() {
        navigateBack()
    }

    private fun animateOutThen(onCompleted: () -> Unit) {
        onAnimateDisappearThen {
            returnToVehicleFinder()

            // onCompleted runs on the main thread 300 ms after navigateBack, not straight after
            // it.
            Handler(Looper.getMainLooper()).postDelayed({
                onCompleted()
            }, 300)
        }
    }

    private fun saveFilterSettings() {
        val manager = FilterChargingStationManager
        manager.getFilterModel().isFastCharger = binding.toggle4.isChecked
        manager.getFilterModel().isStandardCharger = binding.toggle6.isChecked
        manager.getFilterModel().isAvailableSpot = binding.toggle1.isChecked
        manager.getFilterModel().is24Hours = binding.toggle3.isChecked
        manager.getFilterModel().isAlongHighway = binding.toggle2.isChecked
        manager.getFilterModel().isMitsubishiDealer = binding.toggle5.isChecked
    }

    override fun onAnimateAppear() {
        animateFragmentViews(true, animateViewSlides, animateViewScales)
    }

    override fun onAnimateDisappear() {
        animateFragmentViews(false, animateViewSlides, animateViewScales)
    }

    /**
     * Leaves without calling saveFilterSettings, so changed toggles never reach the model.
     */
    fun onBackPressed() {
        onAnimateDisappearThen {
            returnToVehicleFinder()
        }
    }
}
