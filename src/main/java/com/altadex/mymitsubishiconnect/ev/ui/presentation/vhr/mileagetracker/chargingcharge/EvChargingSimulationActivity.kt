/*
 * Hosts the charging cost simulation screen. It reads the year, month and base cost from the
 * launching intent and builds an EvChargingSimulationFragment from them. It places that fragment
 * in the container and sets the back button to close the activity. The fragment reports a
 * successful save through KEY_CHARGING_COST_RESULT before finishing.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge

import android.os.Bundle
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityBaseSectionBinding
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseActivity

class EvChargingSimulationActivity :
    BaseActivity<ActivityBaseSectionBinding>(ActivityBaseSectionBinding::inflate) {

    override fun getRootView(): Pair<View, Int> = binding.rootLayout to 0

    override fun isProgressViewShowing(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()
    }

    override fun setTitle(text: String) {
        binding.titleText.text = text
        // Besides setting the title, this restores the container to full opacity.
        binding.container.alpha = 1f
    }

    fun setupUI(){
        // Year and base code fall back to an empty string, but month stays nullable and reaches
        // the fragment as null when absent.
        val year = intent.getStringExtra(KEY_CHARGING_COST_YEAR) ?: ""
        val month = intent.getStringExtra(KEY_CHARGING_COST_MONTH)
        val baseCode = intent.getStringExtra(KEY_CHARGING_COST_BASE) ?: ""

        binding.background.refresh()
        val fragment = EvChargingSimulationFragment(year, month, baseCode)

        setTitle(getString(R.string.KM20106_04_03_01_i))
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment, EvChargingSimulationFragment.TAG)
            .addToBackStack(null)
            .commit()

        // No result is set on this path, so the caller gets Android's default RESULT_CANCELED.
        binding.backButton.setOnClickListener {
            hideKeyboard()
            finish()
        }
    }

    companion object {
        const val KEY_CHARGING_COST_YEAR = "KEY_CHARGING_COST_YEAR"
        const val KEY_CHARGING_COST_MONTH = "KEY_CHARGING_COST_MONTH"
        const val KEY_CHARGING_COST_BASE = "KEY_CHARGING_COST_BASE"
        /**
         * The fragment puts true under this key, with RESULT_OK, once the success popup is
         * dismissed.
         */
        const val KEY_CHARGING_COST_RESULT = "KEY_CHARGING_COST_RESULT"
    }
}
