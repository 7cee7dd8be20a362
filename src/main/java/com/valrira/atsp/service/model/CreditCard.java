package com.valrira.atsp.service.model;

import java.io.Serializable;

/**
 * A payment card of the account: the card itself (number, holder, expiry, CVV, type), its billing
 * address, and the id and token the backend keeps it under.
 */
public class CreditCard implements Serializable, Cloneable {
    private String cardNumber;
    private String cardId;
    private String name;
    private String expiryDate;
    private String cvv;
    private String cardType;
    private String token;
    private String lastDigits;
    private boolean defaultCard;
    private boolean selected;
    private String addressLine;
    private String addressLine2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String countryName;
    private String countryCode;
    private String phoneNumber;

    public CreditCard(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getNumber() { return cardNumber; }
    public void setNumber(String number) { this.cardNumber = number; }
    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCardholderName() { return name; }
    public void setCardholderName(String name) { this.name = name; }

    /** The expiry as MM/YY. */
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public String getExpiration() { return expiryDate; }
    public void setExpiration(String expiration) { this.expiryDate = expiration; }
    public String getExpiry() { return expiryDate; }
    public String getCvv() { return cvv; }
    public void setCvv(String cvv) { this.cvv = cvv; }
    public String getCvc() { return cvv; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getCardToken() { return token; }
    public void setCardToken(String token) { this.token = token; }

    /**
     * The last four digits: as the backend gave them, else from the number.
     */
    public String getLastDigits() {
        if (lastDigits != null && !lastDigits.isEmpty()) {
            return lastDigits;
        }
        if (cardNumber == null) {
            return "";
        }
        return cardNumber.length() <= 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
    }

    public void setLastDigits(String lastDigits) { this.lastDigits = lastDigits; }
    public String getLastFourDigits() { return getLastDigits(); }
    public boolean isDefault() { return defaultCard; }
    public void setDefaultCard(boolean defaultCard) { this.defaultCard = defaultCard; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public String getAddressLine() { return addressLine; }
    public void setAddressLine(String addressLine) { this.addressLine = addressLine; }
    public String getStreetAddress() { return addressLine; }
    public void setStreetAddress(String streetAddress) { this.addressLine = streetAddress; }
    public String getAddressLine2() { return addressLine2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getPostCode() { return zip; }
    public void setPostCode(String postCode) { this.zip = postCode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryName() { return countryName; }
    public void setCountryName(String countryName) { this.countryName = countryName; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    @Override
    public CreditCard clone() throws CloneNotSupportedException {
        return (CreditCard) super.clone();
    }
}
