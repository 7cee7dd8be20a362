/*
 * Holds the fields shown for one service row in a list.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.model

data class ServiceListModelItem(
    val id: Int, val title: String,
    val description:String, val subcategory:String, val sku: String
)
