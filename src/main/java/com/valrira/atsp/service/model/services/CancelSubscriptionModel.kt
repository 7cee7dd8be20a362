/*
 * Names a vehicle, an order and the SKUs to cancel from it.
 */
package com.valrira.atsp.service.model.services

class CancelSubscriptionModel(
    val vin: String,
    val orderId: String,
    val skuList: Array<String>
)
