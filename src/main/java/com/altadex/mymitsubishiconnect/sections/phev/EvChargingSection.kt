/*
 * Hosts a charging screen inside a Section. At construction it chooses a fragment from the
 * selected vehicle's model, passes it the vehicle height as an argument, places it in the
 * evChargingId slot and shows the container. Each lifecycle callback is forwarded to the fragment
 * when that fragment implements SectionAnimationDelegate. The section itself fades the container
 * in or out over 500 ms. After the section has disappeared the same fragment instance is removed.
 * With no selected vehicle no fragment is added, the delegate stays null, and the callbacks only
 * do their own view work.
 */
package com.altadex.mymitsubishiconnect.sections.phev

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.valrira.atsp.service.model.OperationCode
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.EvChargingFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.charge.PneChargingFragment
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.views.FontFitTextView

class EvChargingSection(mainActivity2: MainActivity2, vehicleHeight: Int) : Section(mainActivity2) {
    /**
     * Set only when the chosen fragment implements SectionAnimationDelegate; every callback checks
     * it for null before forwarding.
     */
    private var animationDelegate: SectionAnimationDelegate? = null
    private val containerLayout: RelativeLayout
    /**
     * Kept so onDidDisappear removes the same instance that the constructor added.
     */
    private var chargingFragment: Fragment? = null

    init {
        containerLayout = mainActivity().findViewById(R.id.evChargingContainer)
        val vehicle = AppData.getInstance().selectedVehicle
        if (vehicle != null) {
            // The PNE model gets PneChargingFragment; every other model, including any
            // unrecognised one, gets EvChargingFragment.
            chargingFragment = when (vehicle.modelEnum()) {
                OperationCode.PNE -> PneChargingFragment()
                else -> EvChargingFragment()
            }
            val delegate = chargingFragment as? SectionAnimationDelegate
            val bundle = Bundle()
            bundle.putInt("KEY_VEHICLE_HEIGHT", vehicleHeight)
            // Arguments are attached before the transaction is committed, so the fragment already
            // has KEY_VEHICLE_HEIGHT when it is created.
            chargingFragment?.arguments = bundle
            if (delegate != null) {
                animationDelegate = delegate
            }
            // replace swaps out any fragment already in evChargingId rather than stacking a second
            // one.
            mainActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.evChargingId, chargingFragment!!)
                .commit()
            containerLayout.visibility = View.VISIBLE
        }
    }

    override fun createMiddleTitle() {
        mMainMiddleTitle = FontFitTextView(mainActivity(), dpToPx(20), dpToPx(22))
        (mMainMiddleTitle as FontFitTextView).text = "CHARGE"
        contentView().addView(mMainMiddleTitle)
        // Runs once the title has been laid out, then pins it 50 dp from the top.
        onLayout(mMainMiddleTitle) { positionMiddleTitle(this@EvChargingSection) }
        super.createMiddleTitle()
    }

    private fun positionMiddleTitle(section: EvChargingSection) {
        section.mMainMiddleTitle.y = section.dpToPx(50).toFloat()
    }

    override fun getClassName(): String {
        return EvChargingSection::class.java.simpleName
    }

    override fun onAnimateAppear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionAnimateAppear()
        }
        // Mirrors onAnimateDisappear: same 500 ms duration, opposite alpha target.
        containerLayout.animate().setDuration(500).alpha(1.0f).withLayer().start()
    }

    override fun onAnimateDisappear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionAnimateDisappear()
        }
        containerLayout.animate().setDuration(500).alpha(0.0f).withLayer().start()
    }

    override fun onDidAppear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionDidAppear()
        }
    }

    override fun onDidDisappear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionDidDisappear()
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        chargingFragment?.let { mainActivity().supportFragmentManager.beginTransaction().remove(it)
            .commitAllowingStateLoss() }
    }

    override fun onWillAppear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionWillAppear()
        }
        val activity = mainActivity()
        // Fades the shared vehicle view out over 500 ms while this section takes the screen.
        activity.vehicleView.animate().setDuration(500).alpha(0.0f).withLayer()
        activity.hideSystemUi()
        activity.animateButtonsIn()
        enableBackgroundTouchView(true)
    }

    override fun onWillDisappear() {
        if (animationDelegate != null) {
            animationDelegate!!.onSectionWillDisappear()
        }
    }
}
