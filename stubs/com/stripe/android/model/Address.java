// Stand-in for Stripe Android's Address: a billing address.
package com.stripe.android.model;

public final class Address {
    private final String line1;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String country;

    private Address(Builder b) {
        line1 = b.line1;
        city = b.city;
        state = b.state;
        postalCode = b.postalCode;
        country = b.country;
    }

    @Override
    public String toString() {
        return line1 + ", " + city + ", " + state + " " + postalCode + ", " + country;
    }

    public static final class Builder {
        private String line1;
        private String city;
        private String state;
        private String postalCode;
        private String country;

        public Builder setLine1(String line1) {
            this.line1 = line1;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
