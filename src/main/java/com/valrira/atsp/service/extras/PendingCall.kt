/*
 * Pairs an ICall with its ResponseHandler2 delegate as one immutable value.
 */
package com.valrira.atsp.service.extras

import com.valrira.atsp.service.ResponseHandler2
import com.valrira.comms.ICall

data class PendingCall(
    val call: ICall,
    val delegate: ResponseHandler2
)
