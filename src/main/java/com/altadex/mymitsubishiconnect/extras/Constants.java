/*
 * Holds app-wide values: deep links and web addresses, country codes, integer input limits,
 * card-scan origin codes, analytics event names, retry and timeout numbers, and response-map keys.
 * Apart from trivial getters, the only code that runs is ScanCardFrom.fromCode,
 * GoogleAnalyticsEvents.toString and the parsing of the grey colour when Colors is initialised.
 * Many fields are public static but not final, so any code can reassign them and later readers see
 * the new value. Final String fields set from literals are compile-time constants that get inlined
 * into callers, so changing one means recompiling the code that reads it.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.graphics.Color;

public class Constants {
    public static String ampCode = "AMPP-0402-C0";
    public static String changeUsernameDeeplink = "mmc://change-username";
    /**
     * Both UK and GB are listed, so either form matches a plain equality search. The final
     * modifier fixes only the array reference, not its entries.
     */
    public static final String[] supportedCountries = {"UK", "GB", "JP", "AU", "TH"};

    /**
     * Constant names are used exactly as spelled, including UNKNOW; valueOf("UNKNOWN") throws
     * IllegalArgumentException because no constant has that name.
     */
    public enum NavigationSection {
        COMPLETE_REGISTRATION,
        VEHICLE_SETTING,
        UNKNOW
    }

    public static class AppConfigurations {
    }

    public static class Colors {
        /**
         * Parsed once when Colors is initialised. A six-digit hex string gets full alpha, which
         * gives the ARGB int 0xFF797979.
         */
        public static final int greyColor = Color.parseColor("#797979");
    }

    public static class Crashlytics {
    }

    public static class DemoVideo {
    }

    public static class ExternalUrl {
    }

    public static class Fingerprint {
    }

    public static class MaximumNotificationTargets {
    }

    public static class PIN {
    }

    public static class TermAndCondition {
        /**
         * Non-final, so any code can point these at other documents at run time, and readers get
         * whatever was stored last.
         */
        public static String termsJsonUrl = "https://s3.amazonaws.com/atsp/terms/en_us.json";
        public static String privacyJsonUrl = "https://s3.amazonaws.com/atsp/privacy/en_us.json";
    }

    public static class VehicleHealth {
    }

    /**
     * Integer limits read through getValue(). The enum applies none of them itself, so callers
     * pick the entry for their field and region. For example, MOBILE_MIN_VN and MOBILE_MAX_VN are
     * both 10, while the ID pair spans 11 to 12. The entries aren't sorted, and ordinal() follows
     * declaration order, so inserting an entry shifts the ordinal of every entry after it.
     */
    public enum Validation {
        FIRSTNAME_MIN(1),
        FIRSTNAME_MAX(50),
        LASTNAME_MIN(1),
        LASTNAME_MAX(64),
        EMAIL_MAX(80),
        USERNAME_MIN(4),
        USERNAME_MAX(254),
        PASSWORD_MIN(8),
        PASSWORD_MAX(15),
        ZIP_MIN(1),
        ZIP_MIN_EU(3),
        ZIP_MAX(20),
        ZIP_MAX_EU(8),
        MOBILE_MIN(1),
        MOBILE_MIN_EU(9),
        MOBILE_MIN_ID(11),
        MOBILE_MAX_EU(15),
        MOBILE_MAX_ID(12),
        MOBILE_MIN_VN(10),
        MOBILE_MAX_VN(10),
        MOBILE_MAX_PH(11),
        MOBILE_MIN_PH(10),
        MOBILE_MAX_JP(13),
        MOBILE_MAX_THAI_LAN(12),
        MOBILE_MAX_AUS(12),
        MOBILE_MAX_DEFAULT(14),
        MOBILE_MAX(20),
        MOBILE_LENGTH_US(10),
        MOBILE_LENGTH_JP(11),
        COUNTRY_CODE_MIN(2),
        COUNTRY_CODE_MAX(3),
        CREDITCARD_NAME_MAX(100),
        JP_STREET_ADDRESS_MAX(100),
        JP_ZIP_MIN(1),
        AUS_ZIP_LENGTH(4),
        STREET_ADDRESS_MAX(100),
        DISTRICT_MAX(50);
        
        private final int value;

        public int getValue() {
            return this.value;
        }

        private Validation(int i) {
            this.value = i;
        }
    }

    public static class Zendesk {
    }

    public static class Ev {
    }

    /**
     * Ties each card-scan origin to a numeric code; getValue gives the code and fromCode maps it
     * back.
     */
    public enum ScanCardFrom {
        REGISTRATION(1001),
        ACCOUNTSETTINGS(1002),
        STOREFRONT(1003),
        VIEWCARD(1004),
        UNKNOWN(1010);
        
        private final int value;

        public int getValue() {
            return this.value;
        }

        /**
         * Compares the code against each value in turn: 1001 to 1004 give the four named origins,
         * and every other int, including UNKNOWN's own 1010, falls to UNKNOWN. So
         * fromCode(c.getValue()) returns c for all five constants, and fromCode(0) returns
         * UNKNOWN. A constant added to the enum needs its own branch here, or its code will map to
         * UNKNOWN.
         */
        public static ScanCardFrom fromCode(int i) {
            if (i == 1001) {
                return REGISTRATION;
            }
            if (i == 1002) {
                return ACCOUNTSETTINGS;
            }
            if (i == 1003) {
                return STOREFRONT;
            }
            return i == 1004 ? VIEWCARD : UNKNOWN;
        }

        private ScanCardFrom(int i) {
            this.value = i;
        }
    }

    public static class VehicleModelYear {
    }

    public static class Service {
    }

    /**
     * toString() gives each event's name string, while name() still returns the Java identifier.
     * String concatenation and String.valueOf therefore produce the event name, not the constant
     * name.
     */
    public static enum GoogleAnalyticsEvents {
        SMSTermsAccepted,
        SMSTermsCancelled,
        SalesForcePushReceived,
        SalesForcePushTapped,
        StoreFrontAttemptPurchase,
        StoreFrontCompletePurchase,
        DeeplinkPromotePushReceived,
        DeeplinkPromotePushTapped,
        DeeplinkPromoteTapped,
        StoreFrontDeeplinkPromoteOpen,
        StoreFrontAttemptPurchasePromote,
        StoreFrontCompletePurchasePromote,
        LoginSuccess,
        LoginFailed,
        LoginHTTP,
        WrongPosmapDetected,
        SearchHistoryScreenLaunch,
        FavouriteLocationScreenLaunch,
        SearchScreenLaunch,
        SearchLocationAddFavouriteTap,
        ChargingPOIAddFavouriteTap,
        SRPScreenLaunch,
        SRPFromDestinationTap,
        SRPFromCalendarTap,
        SRPCreateRouteSuccess,
        SRPCreateRouteFail,
        SRPUpdateRouteSuccess,
        SRPUpdateRouteFail,
        SRPDeleteRouteSuccess,
        SRPDeleteRouteFail,
        SRPReuseRouteSuccess,
        SRPReuseRouteFail,
        SRPHistoryTap,
        SRPReserveTap,
        DestinationSendToVehicleSuccess,
        DestinationSendToVehicleFail,
        VehicleFinderChargingPOISuccess,
        VehicleFinderChargingPOIFail,
        ChargingPOISearchScreenLaunch,
        LastMileMapScreenLaunch,
        VehicleLockUnlockStatusRefreshTap;

        @Override
        public String toString() {
            // Every constant has its own case, and names can differ from identifiers: LoginHTTP,
            // for example, yields event_login_time. The default branch is reached only by a
            // constant added to the enum without a case here.
            switch (this) {
                case SMSTermsAccepted:
                    return "event_sms_terms_accepted";
                case SMSTermsCancelled:
                    return "event_sms_terms_cancelled";
                case SalesForcePushReceived:
                    return "SalesForce_Push_Received";
                case SalesForcePushTapped:
                    return "SalesForce_Push_Tapped";
                case StoreFrontAttemptPurchase:
                    return "storefront_attemped_to_purchase";
                case StoreFrontCompletePurchase:
                    return "storefront_completed_purchase";
                case DeeplinkPromotePushReceived:
                    return "promotion_push_notification_received";
                case DeeplinkPromotePushTapped:
                    return "promotion_push_notification_tapped";
                case DeeplinkPromoteTapped:
                    return "promotion_deep_link_clicked";
                case StoreFrontDeeplinkPromoteOpen:
                    return "storefront_got_opened_by_promotion";
                case StoreFrontAttemptPurchasePromote:
                    return "storefront_attemped_to_purchase_with_promotion";
                case StoreFrontCompletePurchasePromote:
                    return "storefront_completed_purchase_with_promotion";
                case LoginSuccess:
                    return "event_login_success";
                case LoginFailed:
                    return "event_login_failed";
                case LoginHTTP:
                    return "event_login_time";
                case WrongPosmapDetected:
                    return "event_wrong_posmap_detected";
                case SearchHistoryScreenLaunch:
                    return "search_history_screen_launch";
                case FavouriteLocationScreenLaunch:
                    return "favourite_location_screen_launch";
                case SearchScreenLaunch:
                    return "search_screen_launch";
                case SearchLocationAddFavouriteTap:
                    return "search_location_add_favourite_tap";
                case ChargingPOIAddFavouriteTap:
                    return "charging_poi_add_favourite_tap";
                case SRPScreenLaunch:
                    return "srp_screen_launch";
                case SRPFromDestinationTap:
                    return "srp_from_destination_tap";
                case SRPFromCalendarTap:
                    return "srp_from_calendar_tap";
                case SRPCreateRouteSuccess:
                    return "srp_create_route_success";
                case SRPCreateRouteFail:
                    return "srp_create_route_fail";
                case SRPUpdateRouteSuccess:
                    return "srp_update_route_success";
                case SRPUpdateRouteFail:
                    return "srp_update_route_fail";
                case SRPDeleteRouteSuccess:
                    return "srp_delete_route_success";
                case SRPDeleteRouteFail:
                    return "srp_delete_route_fail";
                case SRPReuseRouteSuccess:
                    return "srp_reuse_route_success";
                case SRPReuseRouteFail:
                    return "srp_reuse_route_fail";
                case SRPHistoryTap:
                    return "srp_history_tap";
                case SRPReserveTap:
                    return "srp_reserve_tap";
                case DestinationSendToVehicleSuccess:
                    return "destination_send_to_vehicle_success";
                case DestinationSendToVehicleFail:
                    return "destination_send_to_vehicle_fail";
                case VehicleFinderChargingPOISuccess:
                    return "vehicle_finder_charging_poi_success";
                case VehicleFinderChargingPOIFail:
                    return "vehicle_finder_charging_poi_fail";
                case ChargingPOISearchScreenLaunch:
                    return "charging_poi_search_screen_launch";
                case LastMileMapScreenLaunch:
                    return "last_mile_map_screen_launch";
                case VehicleLockUnlockStatusRefreshTap:
                    return "vehicle_lock_unlock_status_refresh_tap";
                default:
                    return "";
            }
        }
    }

    public static class NotificationService {
    }

    public static class ModelVehicle {
    }

    public static int defaultLimit = 100;
    public static String eclipseCrossManualUrl = "https://www.owner-manuals.example/en/SafeguardRemote/Manual/eclipse-cross_US/index.html";
    public static String eurManualUrl = "https://www.owner-manuals.example/en/SafeguardRemote/Manual/eclipse-cross_19MY_EUR/en-GB/";
    public static String faqUrl = "https://www.automaker.example/owners/support/faqs#cvsfaqs";
    public static String forgotPasswordPath = "/forgot-password";
    public static String googleUrl = "https://www.google.com";
    public static String homepageUrl = "https://www.automaker.example/";
    /**
     * maskChar is a single character. maskedPassword is three groups of four of that character,
     * each followed by a space, 15 characters in all.
     */
    public static String maskChar = "●";
    public static String maskedPassword = "●●●● ●●●● ●●●● ";
    public static int maxRetryCount = 2;
    public static String outcomeKey = "outcome";
    public static String playStoreUrl = "market://details?id=com.altadex.mymitsubishiconnect";
    public static String resetPasswordPath = ":35443/resetPassword";
    public static int retryErrorCode = 10013;
    // Keys of a service response map: a remote operation's state and its outcome; the marketing
    // status call answers under STATUS_KEY too.
    public static final String STATUS_KEY = "status";
    public static final String OUTCOME_KEY = "outcome";
    public static final String KEY_MARKETING_STATUS = STATUS_KEY;
    /**
     * outcomeKey and statusKey hold the same text as OUTCOME_KEY and STATUS_KEY, but only the
     * finals are fixed. Each pair matches only until something writes to the non-final copy.
     */
    public static String statusKey = "status";
    public static String supportArticleUrl = "https://carsupport.example/hc/en-us/articles/360033004092";
    public static String supportCategoriesUrl = "https://carsupport.example/hc/en-us/categories/360001315392";
    public static String supportPhoneNumber = "+15555550100";
    /**
     * The tel: form of the support number: the same digits as supportPhoneNumber without the
     * leading plus.
     */
    public static String supportPhoneUri = "tel:15555550100";
    public static int timeoutErrorCode = 10014;
    /**
     * A boxed Long, so it isn't a compile-time constant and gets unboxed wherever it is used as a
     * long; the value is five seconds.
     */
    public static final Long defaultTimeoutMs = 5000L;
    public static String websiteUrl = "https://www.automaker.example";
}
