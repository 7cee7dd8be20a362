/*
 * Reuses the DG MY25 climate schedule list unchanged; only newInstance returns this subclass.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

class EXClimateScheduleListFragment : DGMY25ClimateScheduleListFragment() {


    companion object {
        fun newInstance() = EXClimateScheduleListFragment()
    }
}
