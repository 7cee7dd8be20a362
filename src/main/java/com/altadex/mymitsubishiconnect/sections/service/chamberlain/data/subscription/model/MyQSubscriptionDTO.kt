/*
 * Data class for a MyQ subscription's title, description, price and picture URL, where only the
 * picture URL may be omitted or null.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQSubscriptionEntity

internal data class MyQSubscriptionDTO(
    val title: String,
    val description: String,
    val pictureURL: String? = null,
    val price: String
): MyQSubscriptionEntity {

}
