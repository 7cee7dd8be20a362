// Stand-in for Stripe Android's CardBrand: card networks by their code, with a name and an icon
// (plain placeholder shapes, one colour a brand).
package com.stripe.android.model;

import com.stripe.android.R;

public enum CardBrand {
    AmericanExpress("amex", "American Express", R.drawable.stripe_ic_amex),
    Discover("discover", "Discover", R.drawable.stripe_ic_discover),
    JCB("jcb", "JCB", R.drawable.stripe_ic_jcb),
    DinersClub("diners", "Diners Club", R.drawable.stripe_ic_diners),
    Visa("visa", "Visa", R.drawable.stripe_ic_visa),
    MasterCard("mastercard", "Mastercard", R.drawable.stripe_ic_mastercard),
    UnionPay("unionpay", "UnionPay", R.drawable.stripe_ic_unionpay),
    Unknown("unknown", "Unknown", R.drawable.stripe_ic_unknown);

    private final String code;
    private final String displayName;
    private final int icon;

    CardBrand(String code, String displayName, int icon) {
        this.code = code;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIcon() {
        return icon;
    }

    /** The brand with this code, or Unknown. */
    public static CardBrand fromCode(String code) {
        for (CardBrand brand : values()) if (brand.code.equalsIgnoreCase(code)) return brand;
        return Unknown;
    }
}
