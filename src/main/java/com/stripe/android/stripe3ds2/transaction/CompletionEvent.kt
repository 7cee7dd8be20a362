package com.stripe.android.stripe3ds2.transaction

import androidx.annotation.Keep

/**
 * This class represents the result of a 3DS2 Authentication.
 */
@Keep
data class CompletionEvent(
    val sdkTransactionId: SdkTransactionId,

    val transactionStatus: String
)
