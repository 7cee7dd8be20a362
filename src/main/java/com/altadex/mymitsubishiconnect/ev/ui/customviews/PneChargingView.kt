package com.altadex.mymitsubishiconnect.ev.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.altadex.mymitsubishiconnect.ev.domain.enums.EvChargingState

/**
 * The PNE charging screen's vehicle: the charge level drawn over the vehicle and the charger gun in
 * the charging state, as on the other EV models' charging screen.
 */
class PneChargingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val chargingView = PhevChargingView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Level in percent, clamped to 0..100 and animated from the level shown. */
    fun setChargingLevel(level: Int) = chargingView.setChargingLevel(level)

    fun setChargerGunState(state: EvChargingState) {
        chargingView.chargerGunState = state
    }
}
