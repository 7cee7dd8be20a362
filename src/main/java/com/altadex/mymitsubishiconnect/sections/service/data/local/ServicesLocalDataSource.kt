/*
 * Provides a services data source that builds its responses in memory and wraps each one in
 * ResultAPI.OnSuccess, so callers get a success result without any request being made.
 * Subscription lookups return a response with a total size of zero. Package lookups return a
 * response whose record list is empty. Neither lookup reads or keeps state between calls, so
 * repeated calls give equal results.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.local

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.RecordResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.ServicePackagesResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.SubscriptionsResponse
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * ServicesDataSource that answers without any network call. getSubscriptions and getPackages
 * ignore their token, VIN, vehicle and language arguments, so every caller gets the same result.
 */
class ServicesLocalDataSource : ServicesDataSource {
    /**
     * Each call builds a new SubscriptionsResponse with totalSize 0L and returns it wrapped in
     * OnSuccess, so this method never produces a failure branch, whatever token or VIN is passed.
     */
    override suspend fun getSubscriptions(
        token: String,
        vin: String
    ): ResultAPI<SubscriptionsResponse> {
        val subscriptionsResponse = SubscriptionsResponse(message = "", totalSize = 0L)
        return ResultAPI.OnSuccess(subscriptionsResponse)
    }

    override suspend fun getPackages(
        token: String,
        vehicle: Vehicle,
        language: String
    ): ResultAPI<ServicePackagesResponse> {

        // The four RecordResponse values below share the same sku, subcategory, type and status
        // (SubscriptionStatus.ACTIVE.value). Their bundleId runs from 29 to 32, and their names
        // and descriptions differ.
        val product1 = RecordResponse(
            status = SubscriptionStatus.ACTIVE.value,
            sku = "MRXX-R-99-A-01-CHA",
            bundleName = "Connected Garage Control with myQ®",
            shortDescription = "Doesn't have MMC Connect Package",
            bundleId = 29,
            subcategory = "CHM_BLN",
            bundleDescription = "Connected Garage Control with myQ®",
            type = "MOBILITY_SERVICE"
        )

        val product2 = RecordResponse(
            status = SubscriptionStatus.ACTIVE.value,
            sku = "MRXX-R-99-A-01-CHA",
            bundleName = "Connected Garage Control with myQ®",
            shortDescription = "Doesn't have myQ Package",
            bundleId = 30,
            subcategory = "CHM_BLN",
            bundleDescription = "Connected Garage Control with myQ®",
            type = "MOBILITY_SERVICE"
        )

        val product3 = RecordResponse(
            status = SubscriptionStatus.ACTIVE.value,
            sku = "MRXX-R-99-A-01-CHA",
            bundleName = "Connected Garage Control with myQ®",
            shortDescription = "Doesn't have paired myQ account with MMC",
            bundleId = 31,
            subcategory = "CHM_BLN",
            bundleDescription = "Connected Garage Control with myQ®",
            type = "MOBILITY_SERVICE"
        )

        val product4 = RecordResponse(
            status = SubscriptionStatus.ACTIVE.value,
            sku = "MRXX-R-99-A-01-CHA",
            bundleName = "myQ® Connected Garage",
            shortDescription = "Monitor and control garage door",
            bundleId = 32,
            subcategory = "CHM_BLN",
            bundleDescription = "myQ® Connected Garage",
            type = "MOBILITY_SERVICE"
        )

        // The records list starts as an empty ArrayList and nothing is added to it, so callers
        // receive zero records for any vehicle.
        val servicePackagesResponse = ServicePackagesResponse(
            records = arrayListOf()
        )

        return ResultAPI.OnSuccess(servicePackagesResponse)
    }

    override suspend fun cancelSubscriptions(
        token: String,
        vin: String,
        orderId: String,
        skuList: Array<String>
    ): ResultAPI<Void> {
        TODO("Not yet implemented")
    }
}
