/*
 * Holds one service's catalogue data. The country, model and year lists default to empty, status
 * defaults to null and viewable to false; name and shortDescription can be reassigned later.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain.model.services

import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus

data class ServiceModel(
    val id: Int,
    var name:String,
    val description: String,
    var shortDescription: String,
    val category: String,
    val subcategory: String,
    val sku: String,
    val type: String,
    val country: List<String> = arrayListOf(),
    val model: List<String> = arrayListOf(),
    val year: List<String> = arrayListOf(),
    val status: SubscriptionStatus?=null,
    val viewable: Boolean? = false
)
