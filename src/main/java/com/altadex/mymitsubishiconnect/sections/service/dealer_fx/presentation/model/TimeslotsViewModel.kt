/*
 * Describes one selectable time slot with its transport option names; unlike the dealer service
 * model it is not Parcelable.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

data class TimeslotsViewModel(
    override val id: Int,
    override val itemName: String,
    override var isItemSelected: Boolean,
    override var laborHours: Double = 0.0,
    override var price: String? = "",
    val transportOptions: List<String>
) : SelectableItem
