/*
 * Gson maps the garage_door JSON key onto the nested GarageDoorListDTO.GarageDoorDTO, and this
 * wrapper exposes that single door as a GarageDoorEntity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity

import com.google.gson.annotations.SerializedName

class GarageDoorDTO(
    @SerializedName("garage_door")
    override val garageDoor: GarageDoorListDTO.GarageDoorDTO
) : GarageDoorEntity
