package com.altadex.mymitsubishiconnect.extras.countryconfig

import androidx.annotation.DrawableRes

/**
 * [state] defines the banner's state [BarCodeState]
 *
 * [imageId] defines banner's icon drawable resource id
 */
data class BarCodeOption(
    val state: BarCodeState = BarCodeState.enabled,
    @DrawableRes val imageId: Int? = null
)
