/*
 * Immutable holders for one record with its nested pricing options, provider and photo details;
 * every property is nullable, so readers must handle absent values.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.packages

/**
 * Every property defaults to null, so an instance can be built from any subset of fields; the data
 * class supplies equality and copy() over all of them.
 */
data class RecordResponse(
    val country: List<String>? = null,
    val endDate: Long? = null,
    val year: List<String>? = null,
    val dealerBundle: Boolean? = null,
    val bundleDescription: String? = null,
    val trim: List<String>? = null,
    val provider: Provider? = null,
    val model: List<String>? = null,
    val sku: String? = null,
    val type: String? = null,
    val make: String? = null,
    val addOn: Boolean? = null,
    val bundleId: Int? = null,
    val shortDescription: String? = null,
    val priority: Int? = null,
    val photoName: String? = null,
    val photoInfo: PhotoInfo? = null,
    val pricingOptions: List<PricingOption>? = null,
    val offering: Boolean? = null,
    val defaultBundle: Boolean? = null,
    val bundleName: String? = null,
    val category: String? = null,
    val subcategory: String? = null,
    val region: String? = null,
    val startDate: Long? = null,
    val status: String? = null,
    val viewable: Boolean? = null
) {

    /**
     * The price is kept as a String next to a separate currency, so callers must parse it before
     * any arithmetic.
     */
    data class PricingOption(
        val uptoPeriod: Int? = null,
        val uptoPeriodType: String? = null,
        val price: String? = null,
        val endCondition: String? = null,
        val currency: String? = null,
        val timePeriodType: String? = null,
        val priceOptionId: Int? = null,
        val pricingType: String? = null
    )

    /**
     * Unlike the outer class, name has no default value, so code that constructs a Provider must
     * pass it explicitly, even if only null.
     */
    data class Provider(
        val name: String?
    )

    /**
     * As with Provider, uuid has no default value and must be passed explicitly.
     */
    data class PhotoInfo(
        val uuid: String?
    )
}
