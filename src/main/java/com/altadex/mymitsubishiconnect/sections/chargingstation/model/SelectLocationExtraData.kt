/*
 * Holds the details of a picked location as strings, plus a mutable category and a route
 * calculation condition. The category is private and, after construction, changes only through the
 * two setter methods, which move it between favorite, history, both or empty using
 * LocationCategory values. getCalculationConditionCode turns the condition name into a numeric
 * code. Equality and hashing cover all ten fields, including the mutable ones.
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model

import com.altadex.mymitsubishiconnect.extras.LocationCategory
import com.altadex.mymitsubishiconnect.extras.isFavoriteOrBoth
import com.altadex.mymitsubishiconnect.extras.isHistoryOrBoth
import java.io.Serializable

class SelectLocationExtraData(
    var locationId: String? = "",
    val placeId: String? = "",
    val phone: String? = "",
    val address: String? = "",
    val name: String? = "",
    val googlePlaceId: String? = "",
    val latitude: String,
    val longitude: String,
    private var locationCategory:
            String = "",
    var calculationCondition:
            String = ""
) : Serializable {
    fun isLocationCategoryBoth(): Boolean {
        return locationCategory.isFavoriteOrBoth()
    }

    fun isLocationCategoryEmpty(): Boolean {
        return locationCategory.isEmpty()
    }

    /**
     * Matching is exact and case-sensitive. For example "ShortestRoute" gives 1, while any
     * unlisted value, including the constructor default, gives 2, the same as "EcoRoute".
     */
    fun getCalculationConditionCode(): Int =
        when (calculationCondition) {
            "FastestRoute" -> 0
            "ShortestRoute" -> 1
            "EcoRoute" -> 2
            "MinFWY" -> 3
            else -> 2
        }

    /**
     * A category that passes isFavoriteOrBoth becomes BOTH; anything else, including an empty
     * category, becomes HISTORY.
     */
    fun setCategoryToBothOrHistory() {
        locationCategory =
            if (locationCategory.isFavoriteOrBoth()) LocationCategory.BOTH.value
            else LocationCategory.HISTORY.value
    }

    /**
     * The history-or-both check comes first. If it passes, isFavorite picks BOTH or HISTORY; if
     * not, true gives FAVORITE and false clears the category to an empty string.
     */
    fun setLocationCategoryFavorite(isFavorite: Boolean) {
        locationCategory =
            if (locationCategory.isHistoryOrBoth() && isFavorite) LocationCategory.BOTH.value
            else if (locationCategory.isHistoryOrBoth() && !isFavorite) LocationCategory.HISTORY.value
            else if (isFavorite) LocationCategory.FAVORITE.value
            else ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SelectLocationExtraData) return false

        if (locationId != other.locationId) return false
        if (placeId != other.placeId) return false
        if (phone != other.phone) return false
        if (address != other.address) return false
        if (name != other.name) return false
        if (googlePlaceId != other.googlePlaceId) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (locationCategory != other.locationCategory) return false
        if (calculationCondition != other.calculationCondition) return false

        return true
    }

    /**
     * Null string fields add 0 to the hash. locationId, locationCategory and calculationCondition
     * are vars, so mutating them changes the hash of an instance already stored in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var result = locationId?.hashCode() ?: 0
        result = 31 * result + (placeId?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (googlePlaceId?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + locationCategory.hashCode()
        result = 31 * result + calculationCondition.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectLocationExtraData(locationId=$locationId, placeID=$placeId, phone=$phone, address=$address, " +
                "name=$name, googlePlaceID=$googlePlaceId, latitude=$latitude, longitude=$longitude, " +
                "locationCategory=$locationCategory, calculationCondition=$calculationCondition)"
    }


}
