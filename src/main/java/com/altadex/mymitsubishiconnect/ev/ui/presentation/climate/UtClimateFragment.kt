/*
 * Adapts BEClimateFragment for the UT model on the generic FragmentBaseClimateBinding. It maps
 * that binding's neutrally named views onto the view properties the base class declares. It also
 * fills the third text with the info text and makes a tap on secondaryLayout show the dialer
 * message.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.databinding.FragmentBaseClimateBinding
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class UtClimateFragment : BEClimateFragment<FragmentBaseClimateBinding>(FragmentBaseClimateBinding::inflate) {
    override fun setUp(view: View) {
        super.setUp(view)
        binding.thirdText.text = getInfoText()
        binding.secondaryLayout.setOnClickListener {
            showDialerClickMessage()
        }
    }

    /**
     * Each getter reads binding when it is accessed rather than caching a view.
     */
    override val climateScheduleInfoView: LinearLayout get() = binding.containerLayout

    override val contentView: ConstraintLayout get() = binding.root

    override val nextDepartureTimeTv: TextView get() = binding.textView

    override val toolbar: CommonToolbarView get() = binding.toolbar

    override val startButton: MMCIconCenteredButton get() = binding.secondIconButton

    override val scheduleButton: MMCIconCenteredButton get() = binding.iconButton

    /**
     * The same secondaryLayout view also has the dialer click listener set in setUp.
     */
    override val dialClimateView: ConstraintLayout get() = binding.secondaryLayout

    override val tvClimate: MMCTextView get() = binding.firstText

    override val tvDegree: MMCTextView get() = binding.secondText

    /**
     * A plain stored value, unlike the view getters above.
     */
    override val modelVehicle: String = "UT"
}
