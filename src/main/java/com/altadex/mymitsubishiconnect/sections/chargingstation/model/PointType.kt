package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import java.io.Serializable

/**

 A sealed class that represents a type of point on a map.

 @constructor Creates a new PointType with the given position.

 @property position The position of the point.
 */
sealed class PointType(private val position: Int) : Serializable {
    data class StoppingPoint(val position: Int) : PointType(position)

    /**
     * Unlike StoppingPoint and ReplacePoint, Destination keeps position private.
     */
    data class Destination(private val position: Int) : PointType(position)

    data class ReplacePoint(val position: Int) : PointType(position)

    /**
     * Always uses position 0.
     */
    class VehicleLocation : PointType(0)
}
