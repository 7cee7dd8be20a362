/*
 * Holds the reply to a garage door state change; every field is nullable and defaults to null, so
 * an absent key leaves it null.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity

class ChangeGarageStatusDTO(
    val code: Int? = null,
    val description: String? = null,
    val errorCode: Int? = null,
    val message: String? = null,
    val status: String? = null
) : ChangeGarageStatusEntity
