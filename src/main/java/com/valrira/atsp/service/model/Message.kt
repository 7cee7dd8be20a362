/*
 * Serializable pair of a result and a reason code; either may be null.
 */
package com.valrira.atsp.service.model

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Message(
    val result: String?,
    val reasonCode: String?
): Serializable
