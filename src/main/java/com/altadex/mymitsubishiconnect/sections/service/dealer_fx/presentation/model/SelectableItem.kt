package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

/**
 * Only price, labor hours and selection can change. The id and name are read-only.
 */
interface SelectableItem {

    val id: Int

    val itemName: String

    var price: String?

    var laborHours: Double

    var isItemSelected: Boolean
}
