package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.databinding.FragmentBaseClimateBinding
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * The UT variant maps BEClimateFragment's view getters onto FragmentBaseClimateBinding views.
 */
class UtClimateFragment : BEClimateFragment<FragmentBaseClimateBinding>(FragmentBaseClimateBinding::inflate) {
    override fun setUp(view: View) {
        super.setUp(view)
        binding.thirdText.text = infoText
        // secondaryLayout is also returned as the dial view, so tapping the dial shows the dialer
        // message.
        binding.secondaryLayout.setOnClickListener {
            showDialerClickMessage()
        }
    }

    override fun getClimateScheduleInfoView(): LinearLayout = binding.containerLayout

    override fun getContentView(): ConstraintLayout = binding.root

    override fun getNextDepartureTimeTv(): TextView = binding.textView

    override fun getToolbar(): CommonToolbarView = binding.toolbar

    override fun getStartButton(): MMCIconCenteredButton = binding.secondIconButton

    override fun getScheduleButton(): MMCIconCenteredButton = binding.iconButton

    override fun getDialClimateView(): ConstraintLayout = binding.secondaryLayout

    override fun getTvClimate(): MMCTextView = binding.firstText

    override fun getTvDegree(): MMCTextView = binding.secondText

    /**
     * This is the model code identifying this variant to BEClimateFragment.
     */
    override val modelVehicle: String = "UT"
}
