// Stand-in for Stripe Android's CardParams: the card typed into the card widget, with the
// cardholder's name and billing address.
package com.stripe.android.model;

public final class CardParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private String name;
    private Address address;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public String toString() {
        String last4 = number.length() >= 4 ? number.substring(number.length() - 4) : number;
        return "card ****" + last4 + " " + expMonth + "/" + expYear + " " + name + ", " + address;
    }
}
