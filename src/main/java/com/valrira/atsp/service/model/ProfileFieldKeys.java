package com.valrira.atsp.service.model;

/**
 * Keys of a user's profile fields in the maps the registration and profile screens fill and the
 * profile calls read. Each key is given under both spellings the screens use.
 */
public final class ProfileFieldKeys {
    public static final String FirstName = "first_name";
    public static final String FIRST_NAME = FirstName;
    public static final String LastName = "last_name";
    public static final String LAST_NAME = LastName;
    public static final String StreetAddress = "street_address";
    public static final String STREET_ADDRESS = StreetAddress;
    public static final String STREET_ADDRESS_TWO = "street_address_two";
    public static final String City = "city";
    public static final String CITY = City;
    public static final String State = "state";
    public static final String STATE = State;
    public static final String Zip = "zip";
    public static final String ZIP = Zip;
    public static final String PostalCode = Zip;
    public static final String MobilePhone = "mobile_phone";
    public static final String MOBILE_PHONE = MobilePhone;
    public static final String ISDCountryCode = "isd_Country_Code";
    public static final String ISD_COUNTRY_CODE = ISDCountryCode;
    public static final String COUNTRY = "country";
    public static final String Email = "email_address";
    public static final String EMAIL_ADDRESS = Email;
    public static final String PIN = "user_pin";

    private ProfileFieldKeys() {
    }
}
