/*
 * Builds the display form of a dealer location. The raw distance is converted by the unit
 * converter, formatted with the app locale's number format, then passed through the converter's
 * unit step to form a description. The reverse direction keeps only the coordinates and the raw
 * distance.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import android.content.Context
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.GeolocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.UnitConverter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.GeolocationViewModel
import java.text.DecimalFormat
import java.text.NumberFormat

class GeolocationMapper(
    private val unitConverter: UnitConverter
) : Mapper<GeolocationModel?, GeolocationViewModel?>() {

    /**
     * Created on first use from the localized context's locale and then cached, so later locale
     * changes are not picked up. The pattern 0.## keeps up to two fraction digits: 3.456 prints as
     * 3.46 and 12.0 as 12, using the locale's decimal separator.
     */
    private val decimalFormat: DecimalFormat by lazy {
        val context: Context = ResourcesLocalization.getInstance().getContext()
        val locale = context.getLocale()
        val formatter = NumberFormat.getNumberInstance(locale)
        (formatter as DecimalFormat).apply {
            applyPattern("0.##")
        }
        (formatter as DecimalFormat)
    }

    public override fun map(model: GeolocationModel?): GeolocationViewModel? {
        // The converted distance feeds only distanceDescription. The distance field keeps the
        // model's original value.
        val distance = model?.distance?.toDouble()?.let { unitConverter.convertDistance(it) }
        return model?.let {
            GeolocationViewModel(
                lat = it.lat,
                lng = it.lng,
                distance = it.distance,
                distanceDescription = decimalFormat.format(distance)
                    .let { dist -> unitConverter.convertUnit(dist) }
            )
        }
    }

    /**
     * distanceDescription has no counterpart in the domain model, so it is dropped.
     */
    public override fun reverseMap(model: GeolocationViewModel?): GeolocationModel? {
        return model?.let {
            GeolocationModel(
                lat = it.lat,
                lng = it.lng,
                distance = it.distance
            )
        }
    }
}
