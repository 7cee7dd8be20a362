/*
 * Subscription option with title, description, price and optional picture URL, exposed as a
 * MyQSubscriptionEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQSubscriptionEntity

/**
 * ischecked is a var defaulting to false, so it can change after construction.
 */
data class MyQSubscriptionModel(val title: String, val description: String, val pictureURL: String? = null, val price: String, var ischecked: Boolean=false): MyQSubscriptionEntity
