/*
 * Carries one package's catalog and pricing details, with every field nullable so absent values
 * stay null.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions

/**
 * Purchasable and viewable stay strings, not booleans; country, model and year are string lists.
 */
data class PackageResponse(
    val bundleDescription: String?,
    val bundleName: String?,
    val description: String?,
    val endCondition: String?,
    val name: String?,
    val pricingType: String?,
    val purchasable: String?,
    val shortDescription: String?,
    val sku: String?,
    val subCategory: String?,
    val type: String?,
    val viewable: String?,
    val country: List<String>?,
    val model: List<String>?,
    val year: List<String>?
)
