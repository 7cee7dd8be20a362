/*
 * The kinds of row in the storefront list; ListItemData holds one as its type.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.model;

public enum ListFields {
    groupholder,
    subGroupHolder,
    packages,
    cards,
    selectPaymentMethod,
    promoCode,
    purchaseButton,
    subscription,
    noPackageAvailable;
}
