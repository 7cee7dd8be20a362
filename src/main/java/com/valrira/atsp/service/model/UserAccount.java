package com.valrira.atsp.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserAccount implements Serializable {
    public static final int MaxIncorrectPinEntered = 3;
    // Account properties
    private String mAccountDN;
    private Date mExpireDate;
    private String mPassword;
    private String mUsername;
    private String mAuthorizationToken;
    private String mTokenType;
    private String mRefreshToken;
    private String mAccessToken;
    private Date mRefreshTokenExpireDate;
    private ArrayList<CreditCard> mCreditCards;
    /**
     * Keyed by the VIN exactly as passed in, without trimming. LinkedHashMap keeps insertion
     * order, so getVehicles lists vehicles in the order they were added.
     */
    protected Map<String, Vehicle> mVehicleMap = new LinkedHashMap<>();
    /**
     * Cached snapshot of mVehicleMap values, built lazily by getVehicles. addVehicle and
     * removeVehicle set it to null whenever the map changes, so the next call rebuilds it.
     */
    protected Vehicle[] mVehicles;
    private int mIncorrectPinCount = 0;
    // Account profile
    private Profile mProfile;
    /**
     * This is a boxed Boolean, so setTokenUpdated(null) makes isTokenUpdated return null. A caller
     * that unboxes that value gets a NullPointerException.
     */
    private Boolean isTokenUpdated = false;
    /**
     * Gets the account access token.
     * @return The account access token.
     */
    public String accessToken() {
        return mAccessToken;
    }

    /**
     * Gets the account DN
     *
     * @return The account distinguished name.
     */
    public String accountDN() {
        return mAccountDN;
    }

    /**
     * Adds a vehicle to the account.
     * @param vin The VIN of the vehicle which will be added to the account.
     * @return true if the vehicle was added or false if the vehicle is in the account.
     */
    public boolean addVehicle(String vin) {
        // A duplicate VIN leaves the existing Vehicle untouched and returns false, so the cached
        // array stays valid. Unlike removeVehicle, the VIN is not trimmed or checked here.
        if (!mVehicleMap.containsKey(vin)) {
            // Create vehicle object and add it to the map
            final Vehicle vehicle = new Vehicle(vin, this);
            // Each Vehicle is created with a reference back to this account.
            mVehicleMap.put(vin, vehicle);

            // Clear vehicle array
            mVehicles = null;

            return true;
        }

        return false;
    }

    /**
     * Gets the authorization token.
     * @return The authorization token.
     */
    public String authorizationToken() {
        return mAuthorizationToken;
    }

    /**
     * Gets the expiration date.
     * @return The expiration date.
     */
    public Date expireDate() {
        return mExpireDate;
    }


    /**
     * Gets the credit card(s) associated with the account.
     * @return The credit card(s) associated with the account.
     */
    public ArrayList<CreditCard> getCreditCards(){
        // Creates an empty list on demand so callers never get null, including after
        // setCreditCards(null). The stored list itself is returned, so changes made by callers
        // persist on the account.
        if(mCreditCards == null){
            mCreditCards = new ArrayList<>();
        }
        return mCreditCards;
    }

    /**
     * Gets the current incorrect pin counter.
     *
     * @return The current incorrect pin counter.
     */
    public int getIncorrectPinCount() {
        return mIncorrectPinCount;
    }

    /**
     * Gets the account profile.
     *
     * @return The account profile.
     */
    public Profile getProfile() {
        return mProfile;
    }

    /**
     * Gets the specified vehicle object.  This method assumes that the vin has already been trimmed.
     *
     * @param vin The VIN to return.
     * @return The specified vehicle.
     */
    public Vehicle getVehicle(String vin) {
        return mVehicleMap.get(vin);
    }

    /**
     * Gets the specified vehicle object.  This method assumes that the vin has NOT been trimmed.
     *
     * @param vin The VIN to return.
     * @return The specified vehicle.
     */
    public Vehicle getVehicleWithVin(String vin) {
        // Throws NullPointerException on a null VIN. Only the lookup side is trimmed, so a key
        // stored with surrounding whitespace through addVehicle cannot be found here.
        return mVehicleMap.get(vin.trim());
    }

    /**
     * Gets the array of the vehicles associated with this account.
     *
     * @return The array of the vehicles associated with this account.
     */
    public Vehicle[] getVehicles() {
        if (mVehicles == null) {
            // Sized from the map so toArray fills this array directly. An empty map gives a
            // zero-length array, never null. Callers share this same array instance until the next
            // add or remove.
            mVehicles = mVehicleMap.values().toArray(new Vehicle[mVehicleMap.size()]);
        }

        return mVehicles;
    }

    /**
     * Increments the incorrect pin counter.
     */
    public void incrementIncorrectPinCount() {
        // The counter is not capped and keeps counting past MaxIncorrectPinEntered until
        // resetIncorrectPinCount is called.
        mIncorrectPinCount++;
    }

    /**
     * Indicates whether the token has been updated.
     * @return TRUE if the token has been updated else FALSE.
     */
    public Boolean isTokenUpdated() {
        return isTokenUpdated;
    }

    /**
     * Gets the account password.
     * @return The account password.
     */
    public String password() {
        return mPassword;
    }

    /**
     * Gets the refresh token.
     * @return The refresh token.
     */
    public String refreshToken() {
        return mRefreshToken;
    }

    /**
     * Gets the refresh token expiration date.
     * @return The refresh token expiration date.
     */
    public Date refreshTokenExpireDate() {
        return mRefreshTokenExpireDate;
    }

    /**
     * Removes a vehicle from the account
     *
     * @param vin The VIN to remove from the account.
     * @return true if the vin was removed from the account; otherwise, false if the vin was not found.
     */
    public boolean removeVehicle(String vin) {
        // Null and empty VINs are rejected, whereas addVehicle accepts any value. The VIN is
        // matched as given, without trimming.
        if (vin == null) {
            throw new IllegalArgumentException("'vin' is null");
        } else if (vin.isEmpty()) {
            throw new IllegalArgumentException("'vin' is empty");
        }

        final boolean removed = mVehicleMap.remove(vin) != null;
        // The cache is kept when nothing was removed, because the map is unchanged.
        if (removed) {
            // Clear vehicle array
            mVehicles = null;
        }
        return removed;
    }

    /**
     * Resets the internal incorrect pin counter.
     */
    public void resetIncorrectPinCount() {
        mIncorrectPinCount = 0;
    }

    /**
     * Sets the access token for the account.
     *
     * @param accessToken The access token to use for this account.
     */
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Sets the account distinguished name.
     *
     * @param value The new account DN.
     */
    public void setAccountDN(String value) {
        mAccountDN = value;
    }

    /**
     * Sets the authorization token for the account.
     *
     * @param sessionToken The authorization token to use for this account.
     */
    public void setAuthorizationToken(String sessionToken) {
        mAuthorizationToken = sessionToken;
    }

    /**
     * Sets the credit card(s) associated with the account.
     */
    public void setCreditCards(ArrayList<CreditCard> creditCards){
        this.mCreditCards = creditCards;
    }

    /**
     * Sets the expire date for this account.
     *
     * @param date The expiration date of this account.
     */
    public void setExpireDate(Date date) {
        mExpireDate = date;
    }

    /**
     * Sets the password for the account.
     *
     * @param value The new password of the account.
     */
    public void setPassword(String value) {
        mPassword = value;
    }

    /**
     * Sets the account profile.
     * @param profile The account profile.
     */
    public void setProfile(Profile profile) {
        mProfile = profile;
    }

    /**
     * Sets the refresh token.
     *
     * @param refreshToken The refresh token.
     */
    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * Sets the refresh token expiration date.
     *
     * @param date The expiration date of the refresh token.
     */
    public void setRefreshTokenExpireDate(Date date) {
        mRefreshTokenExpireDate = date;
    }

    /**
     * Sets the token type for this account.
     *
     * @param value The token type of this account.
     */
    public void setTokenType(String value) {
        mTokenType = value;
    }

    /**
     * Sets whether the token has been updated.
     * @param isTokenUpdated Token is updated.
     */
    public void setTokenUpdated(Boolean isTokenUpdated)
    {
        this.isTokenUpdated = isTokenUpdated;
    }

    /**
     * Sets the user name for the account.
     *
     * @param value The new user name of the account.
     */
    public void setUsername(String value) {
        mUsername = value;
    }

    /**
     * Returns the information about the user.
     *
     * @return The information for the user.
     */
    @Override
    public String toString() {
        // Only the DN is included, which keeps the password and tokens out of the string form.
        return "user{" + " mAccountDN: " + this.accountDN() + "}";
    }

    /**
     * Gets the token type of the account
     *
     * @return The token type of this account
     */
    public String tokenType() {
        return mTokenType;
    }

    /**
     * Gets the user account name.
     *
     * @return The user account name.
     */
    public String username() {
        return mUsername;
    }

    /**
     * The account profile.
     */
    public static class Profile implements Serializable  {
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        private String address;
        private String city;
        private String state;
        private String zipCode;
        private String country;
        private String language;
        /**
         * Kept separate from zipCode. Each field has its own setter and getter, and neither is
         * copied to the other.
         */
        private String postalCode;
        private String addressLine2;
        private String fax;
        private String nickname;
        private String title;
        private String gender;
        private String dateOfBirth;

        private String preferredContact;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPreferredContact(String preferredContact) {
            this.preferredContact = preferredContact;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getAddress() {
            return address;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddressLine2() {
            // Returns "" instead of null, as do getNickname, getTitle and getGender. The other
            // getters can return null.
            return addressLine2 == null ? "" : addressLine2;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getGender() {
            return gender == null ? "" : gender;
        }

        public String getLanguage() {
            return language;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }
    
        private String firstNameAddon;
        private String lastNameAddon;
        private String languageCode;
        private String languageName;
        private String preferredTimezone;
        private String countryName;
        private String isoPhoneCode;
        private String region;

        /** The first street line, as the account info gives it; same as setAddress. */
        public void setAddress1(String address1) { this.address = address1; }
        /** The second street line; same as setAddressLine2. */
        public void setAddress2(String address2) { this.addressLine2 = address2; }
        public String getAddressLine1() { return address; }
        public String getStreetAddress() { return address; }
        /** The account's user id: its email. */
        public String getUserId() { return getEmail(); }
        /** Same as setAddress. */
        public void setStreetAddress(String streetAddress) { this.address = streetAddress; }
        /** Same as setZipCode. */
        public void setZip(String zip) { this.zipCode = zip; }
        public String getZip() { return zipCode; }
        /** Same as setPhone. */
        public void setMobilePhone(String mobilePhone) { this.phone = mobilePhone; }
        public String getMobilePhone() { return phone; }
        public String getFirstNameAddon() { return firstNameAddon; }
        public void setFirstNameAddon(String firstNameAddon) { this.firstNameAddon = firstNameAddon; }
        public String getLastNameAddon() { return lastNameAddon; }
        public void setLastNameAddon(String lastNameAddon) { this.lastNameAddon = lastNameAddon; }
        public String getLanguageCode() { return languageCode; }
        public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
        public String getLanguageName() { return languageName; }
        public void setLanguageName(String languageName) { this.languageName = languageName; }
        public String getPreferredTimezone() { return preferredTimezone; }
        public void setPreferredTimezone(String preferredTimezone) { this.preferredTimezone = preferredTimezone; }
        public String getCountryName() { return countryName; }
        public void setCountryName(String countryName) { this.countryName = countryName; }
        /** The phone country code (ISD), e.g. "+1". */
        public String getIsoPhoneCode() { return isoPhoneCode; }
        public void setIsoPhoneCode(String isoPhoneCode) { this.isoPhoneCode = isoPhoneCode; }
        public String getIsdCountryCode() { return isoPhoneCode; }
        public String getRegion() { return region; }
        public void setRegion(String region) { this.region = region; }
    }

}
