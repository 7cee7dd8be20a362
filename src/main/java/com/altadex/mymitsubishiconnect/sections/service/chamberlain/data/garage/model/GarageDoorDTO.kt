package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity

import w5.c_2

/**
 * The door is typed as the nested list entry, GarageDoorListDTO.GarageDoorDTO, not as this class.
 */
class GarageDoorDTO(
    @c_2("garage_door")
    override val garageDoor: GarageDoorListDTO.GarageDoorDTO
) : GarageDoorEntity
