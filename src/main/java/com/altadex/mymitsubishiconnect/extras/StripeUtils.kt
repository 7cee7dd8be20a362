/*
 * Maps a backend card type to a Stripe CardBrand. An exact match on the Diners Club display name
 * returns that brand; any other type is lowercased and looked up by code, and a null type throws.
 */
package com.altadex.mymitsubishiconnect.extras

import com.valrira.atsp.service.model.CreditCard
import com.stripe.android.model.CardBrand

object StripeUtils {

    @JvmStatic
    fun toCardBrand(creditCardObject: CreditCard): CardBrand {
        val brandName = creditCardObject.getCardType()
        return if (brandName == CardBrand.DinersClub.displayName) {
            CardBrand.DinersClub
        } else {
            CardBrand.fromCode(brandName!!.lowercase())
        }
    }
}
