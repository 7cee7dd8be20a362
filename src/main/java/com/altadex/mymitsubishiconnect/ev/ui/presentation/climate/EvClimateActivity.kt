/*
 * Hosts the climate screen. onCreate sets the title, shows the container and background, turns the
 * right button into a close button and hides the back button. On first creation only, it picks a
 * climate fragment from the model passed in the intent. PNE and UT get their own fragments, and
 * any other value falls back to EvClimateFragment.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.os.Bundle
import android.view.View
import com.valrira.atsp.service.model.OperationCode
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ActivityBaseSectionBinding
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseActivity

class EvClimateActivity : BaseActivity<ActivityBaseSectionBinding>(ActivityBaseSectionBinding::inflate) {

    override fun isProgressViewShowing(): Boolean {
        return isShowLoadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionbar()
        setTitle(getString(R.string.pin_title_climate))
        setBackground()
        initRightCloseBtn()
        initSettingBtn()
        // After recreation the fragment manager restores the fragment it already has, so adding
        // one here would show a second copy.
        if (savedInstanceState == null) {
            showHomeFragment()
        }
    }

    fun initSettingBtn() {
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        binding.backButton.visibility = View.INVISIBLE
    }

    override fun setTitle(text: String) {
        binding.run {
            titleText.text = text
        }
    }

    fun initRightCloseBtn() {
        binding.actionButton.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_btn_close)
            // The close button takes the same path as the system back action.
            setOnClickListener { onBackPressed() }
        }
    }

    fun setActionbar() {
        binding.run {
            container.alpha = 1F
        }
    }

    fun setBackground() {
        binding.run {
            background.showImmediately()
        }
    }

    fun showHomeFragment() {
        // The cast is safe, so a missing extra, or one that is not an OperationCode, gives null
        // and reaches the else branch.
        val modelEnum = intent.getSerializableExtra(KEY_MODEL_ENUM) as? OperationCode

        val fragment = when (modelEnum) {
            OperationCode.PNE -> PneClimateFragment()
            OperationCode.UT -> UtClimateFragment()
            else -> EvClimateFragment()
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.contentFrameLayout, fragment, "EvClimateFragment")
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val KEY_MODEL_ENUM = "KEY_MODEL_ENUM"
        const val RESULT_STOP = 111
        const val RESULT_START = 999
        const val RESULT_SETTING_BTN_PRESSED = 555
    }
}
