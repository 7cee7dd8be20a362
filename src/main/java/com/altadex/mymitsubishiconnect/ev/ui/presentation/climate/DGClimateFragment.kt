/*
 * Binds the DG climate screen to FragmentBaseClimateBinding. Each abstract view the parent climate
 * fragment expects is a getter into the binding. setUp then adds the info text and a dial tap
 * handler after the parent's setup. Its schedule action sends the climate schedule type and the DG
 * model tag.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.databinding.FragmentBaseClimateBinding
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleActivity
import com.altadex.mymitsubishiconnect.views.CommonToolbarView
import com.altadex.mymitsubishiconnect.views.MMCIconCenteredButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

open class DGClimateFragment : BaseDGClimateFragment<FragmentBaseClimateBinding>(FragmentBaseClimateBinding::inflate) {

    /**
     * These getters read the binding on every access and keep no view references of their own.
     */
    override val climateScheduleInfoView: LinearLayout
        get() = binding.climateScheduleLayout
    override val dialClimateView: ConstraintLayout
        get() = binding.rlClimate
    override val tvClimate: MMCTextView
        get() = binding.tvClimate
    override val tvDegree: MMCTextView
        get() = binding.tvDegree
    override val nextDepartureTimeTv: TextView
        get() = binding.nextDepartureTimeTv
    override val scheduleButton: MMCIconCenteredButton
        get() = binding.climateScheduleButton
    override val startButton: MMCIconCenteredButton
        get() = binding.startBtn
    override val contentView: View
        get() = binding.root
    override val toolbar: CommonToolbarView
        get() = binding.toolbar

    override fun navigateScheduleScreen(completed: () -> Unit) {
        val intent = Intent(requireContext(), EvScheduleActivity::class.java)
        intent.putExtra("TYPE_SCHEDULE_EV", "TYPE_CLIMATE_SCHEDULE")
        intent.putExtra("KEY_MODEL_ENUM", "DG")
        onAnimateDisappearThen {
            startActivity(intent)
            completed()
        }
    }


    override fun setUp(view: View) {
        // The parent's setup runs first, and the DG text and click handler are then applied on top
        // of it.
        super.setUp(view)

        binding.apply {
            thirdText.setText(getInfoText())

            // Tapping the dial only shows a message and changes no temperature here.
            rlClimate.setOnClickListener {
                showDialerClickMessage()
            }
        }
    }

}
