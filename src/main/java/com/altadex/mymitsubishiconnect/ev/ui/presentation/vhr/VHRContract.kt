package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr

import com.valrira.atsp.service.model.property.VehicleProperty
import com.altadex.mymitsubishiconnect.ev.data.model.vhr.VHRDetailItem
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter

interface VHRContract {

    interface VHRView : BaseView {

        fun setupUI()

        /**
         * The properties list is read only here: it may be a list of any VehicleProperty subtype.
         */
        fun displayData(data: ArrayList<VHRDetailItem>, mProperties: List<VehicleProperty>)
    }

    interface Presenter<V : VHRView> : MvpPresenter<V> {

        fun setup()

        fun loadData(reload: Boolean)

        fun displayVHRDetail(data: ArrayList<VHRDetailItem>)

        var data: ArrayList<VHRDetailItem>

        fun loadMileageTrackerAndChargingHistory(year: String, month: String)

        fun fetchVHRProperty(errorMsg: String)
    }
}
