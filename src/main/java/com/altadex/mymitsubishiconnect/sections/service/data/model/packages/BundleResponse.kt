/*
 * Holds one service bundle's descriptive fields; every property is nullable, so any of them may be
 * absent.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.packages

data class BundleResponse(
    val bundleDescription: String?,
    val bundleId: Int?,
    val bundleName: String?,
    val category: String?,
    val shortDescription: String?,
    val sku: String?,
    val subcategory: String?,
)
