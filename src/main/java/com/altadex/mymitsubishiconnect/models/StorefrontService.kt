/*
 * Pairs a service name with a package filter string as a serializable value compared by both
 * fields.
 */
package com.altadex.mymitsubishiconnect.models

import java.io.Serializable

data class StorefrontService(val serviceName: String, val filterPackages: String) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorefrontService) return false
        if (this.serviceName != other.serviceName) return false
        if (this.filterPackages != other.filterPackages) return false
        return true
    }

    /**
     * Combines the two field hashes with multiplier 31, so objects that are equal under equals
     * always share a hash code.
     */
    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = 31 * result + filterPackages.hashCode()
        return result
    }
}
