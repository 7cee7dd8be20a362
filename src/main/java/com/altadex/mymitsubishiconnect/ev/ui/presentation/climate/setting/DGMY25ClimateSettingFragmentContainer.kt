/*
 * Renders the climate setting items in a RecyclerView and forwards position changes from the
 * adapter to the presenter that the parent screen shares. The parent must set presenter before any
 * callback fires, because isVehicleRHD and onPositionChanged call it directly. bindAdapter may run
 * before or after the view exists: it always stores the adapter, and setUp attaches it later when
 * needed.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting

import android.view.View
import com.altadex.mymitsubishiconnect.databinding.FragmentMy25ClimateSettingContainerBinding
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingItem
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPosition
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.ClimateSettingPositionGroupViewType
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.DGMY25ClimateSettingAdapter
import com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter.DGMY25ClimateSettingPositionCallback

class DGMY25ClimateSettingFragmentContainer :
    BaseFragment<FragmentMy25ClimateSettingContainerBinding>(FragmentMy25ClimateSettingContainerBinding::inflate),
    DGMY25ClimateSettingPositionCallback {
    private lateinit var itemViews: List<ClimateSettingItem>
    private lateinit var mAdapter: DGMY25ClimateSettingAdapter
    /**
     * The parent assigns this in updateClimateSettingData; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ClimateSettingPresenter

    override fun getAnalyticsScreenName(): String = "climate_setting_screen"

    override fun isVehicleRHD(): Boolean {
        return presenter.isVehicleRHD()
    }

    override fun onPositionChanged(
        groupType: ClimateSettingPositionGroupViewType,
        items: List<ClimateSettingPosition>
    ) {
        presenter.onClimateSettingChanged(groupType, items)
        // After the presenter records the change, only the vehicle row is rebound, so it shows the
        // new positions without resetting the whole list.
        reloadVehicleItemView()
    }

    private fun reloadVehicleItemView() {
        // Finds the first VehicleView item together with its index; for example, a list of a
        // header, a vehicle and a seat gives index 1. If there is no such item, or its view holder
        // is off screen and so null, nothing is redrawn.
        val vehicleItem =
            (itemViews.withIndex().firstOrNull { it.value is ClimateSettingItem.VehicleView })
                ?: return
        (binding.recyclerView.findViewHolderForAdapterPosition(vehicleItem.index) as? DGMY25ClimateSettingAdapter.VehicleView)?.bindView(
            vehicleItem.value as ClimateSettingItem.VehicleView
        )
    }

    fun bindAdapter(itemViews: List<ClimateSettingItem>) {
        this.itemViews = itemViews
        mAdapter = DGMY25ClimateSettingAdapter(itemViews, this)
        // view is null before the view is created or after it is destroyed, and binding cannot be
        // used then. In that case setUp attaches the stored adapter instead.
        if (view != null) {
            binding.recyclerView.setAdapter(mAdapter)
        }
    }

    override fun setUp(view: View) {
        // Attaches the adapter only when bindAdapter ran before the view existed; isInitialized
        // keeps the lateinit from being read while unset.
        if (binding.recyclerView.adapter == null && ::mAdapter.isInitialized) {
            binding.recyclerView.setAdapter(mAdapter)
        }
    }

    override fun onAnimateAppear() {
    }

    override fun onAnimateDisappear() {
    }

    override fun onBackPressed() {
    }

    override fun setTitle(text: String) {
    }
}
