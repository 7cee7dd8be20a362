/*
 * Defines the failures a use case can report. The three objects are singletons compared by
 * identity.
 */
package com.altadex.mymitsubishiconnect.share.domain

sealed class UseCaseException : Exception() {
    
    /**
     * This class extends Exception directly, so it is nested here but is not a UseCaseException
     * subtype.
     */
    class GenericException(private val code: Int = 0,
                           private val errorMessage: String = "") : Exception(errorMessage) {
        fun getCode() = code
    }
    
    object UnAuthorized : UseCaseException()
    
    object NullParameters : UseCaseException()
    
    object NotFound : UseCaseException()
    
}
