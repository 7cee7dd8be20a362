/*
 * Holds a mapped error's mutable message and three flags that default to false.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper

data class ErrorMapperResult(
    var errorMessage: String?,
    val isCallRequired: Boolean = false,
    val isPin3TimesInvalid: Boolean = false,
    val isReconnectRequired: Boolean = false,
)
