/*
 * An empty class whose companion object declares no members.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.constants

class GarageDoorConstants {

    companion object

}
