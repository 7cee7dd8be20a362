package com.altadex.mymitsubishiconnect.extras;

import android.content.Context;

import com.altadex.mymitsubishiconnect.extras.country.CountryDefaultConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryEUConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryFIConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryFRConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryGBConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryHUConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryIDConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryISConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryITConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryJPConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryNBConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryNLConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryPHConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryPLConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryPTConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryROConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountrySKConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountrySLConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountrySWConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryTHConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryUSConfig;
import com.altadex.mymitsubishiconnect.extras.country.CountryVNConfig;
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.valrira.atsp.service.model.property.Units;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The markets the app serves: regions by their code ("EU", "NAS", ...) and countries by their
 * two-letter ISO code, each country with its region and its formatting config.
 */
public final class RegionAndCountry {

    private RegionAndCountry() {
    }

    public enum RegionEnum {
        EU("EU", "Europe"),
        NAS("NAS", "North America"),
        ASIA("ASIA", "Asia"),
        ASEAN("ASEAN", "ASEAN"),
        OCEAN("OCEAN", "Oceania");

        public final String code;
        public final String region;
        public final String regionCode;
        public final String displayName;

        RegionEnum(String code, String displayName) {
            this.code = code;
            this.region = code;
            this.regionCode = code;
            this.displayName = displayName;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return displayName;
        }

        /** The North American region, whose users are offered the extra demo link. */
        public boolean isUs() {
            return this == NAS;
        }

        public List<CountryEnum> getCountries() {
            List<CountryEnum> countries = new ArrayList<>();
            for (CountryEnum country : CountryEnum.values()) {
                if (country.region == this) {
                    countries.add(country);
                }
            }
            return countries;
        }

        /** A region is supported when one of Constants.supportedCountries lies in it. */
        public boolean isSupported() {
            for (String code : Constants.supportedCountries) {
                CountryEnum country = CountryEnum.fromCode(code);
                if (country != null && country.region == this) {
                    return true;
                }
            }
            return false;
        }

        public static RegionEnum fromCode(String code) {
            for (RegionEnum region : values()) {
                if (region.code.equalsIgnoreCase(code)) {
                    return region;
                }
            }
            return null;
        }

        public static ArrayList<String> getRegionKeys() {
            ArrayList<String> keys = new ArrayList<>();
            for (RegionEnum region : values()) {
                keys.add(region.code);
            }
            return keys;
        }

        public static ArrayList<String> getRegionNames(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (RegionEnum region : values()) {
                names.add(region.displayName);
            }
            return names;
        }

        public static ArrayList<String> getRegionList(Context context) {
            return getRegionNames(context);
        }

        /** Index in getRegionNames of the region of a country code, or -1 when the code is unknown. */
        public static int getIndexForCountry(Context context, String countryCode) {
            CountryEnum country = CountryEnum.fromCode(countryCode);
            return country == null ? -1 : country.region.ordinal();
        }

        public static int getRegionIndex(Context context, String countryCode) {
            return getIndexForCountry(context, countryCode);
        }
    }

    public enum CountryEnum {
        UNITED_STATES("US", "United States", RegionEnum.NAS),
        CANADA("CA", "Canada", RegionEnum.NAS),
        UK("GB", "United Kingdom", RegionEnum.EU),
        GERMANY("DE", "Germany", RegionEnum.EU),
        SPAIN("ES", "Spain", RegionEnum.EU),
        FRANCE("FR", "France", RegionEnum.EU),
        SWITZERLAND("CH", "Switzerland", RegionEnum.EU),
        HUNGARY("HU", "Hungary", RegionEnum.EU),
        SLOVENIA("SI", "Slovenia", RegionEnum.EU),
        PORTUGAL("PT", "Portugal", RegionEnum.EU),
        POLAND("PL", "Poland", RegionEnum.EU),
        SWEDEN("SE", "Sweden", RegionEnum.EU),
        DENMARK("DK", "Denmark", RegionEnum.EU),
        NORWAY("NO", "Norway", RegionEnum.EU),
        FINLAND("FI", "Finland", RegionEnum.EU),
        NETHERLANDS("NL", "Netherlands", RegionEnum.EU),
        AUSTRIA("AT", "Austria", RegionEnum.EU),
        CZECH_REPUBLIC("CZ", "Czech Republic", RegionEnum.EU),
        SLOVAKIA("SK", "Slovakia", RegionEnum.EU),
        ROMANIA("RO", "Romania", RegionEnum.EU),
        ITALY("IT", "Italy", RegionEnum.EU),
        BELGIUM("BE", "Belgium", RegionEnum.EU),
        ICELAND("IS", "Iceland", RegionEnum.EU),
        JAPAN("JP", "Japan", RegionEnum.ASIA),
        THAILAND("TH", "Thailand", RegionEnum.ASIA),
        INDONESIA("ID", "Indonesia", RegionEnum.ASEAN),
        VIETNAM("VN", "Vietnam", RegionEnum.ASEAN),
        PHILIPPINES("PH", "Philippines", RegionEnum.ASEAN),
        AUSTRALIA("AU", "Australia", RegionEnum.OCEAN);

        public final String code;
        public final String value;
        public final String countryCode;
        public final String displayName;
        private final RegionEnum region;
        private CountryConfigInterface countryConfig;

        CountryEnum(String code, String displayName, RegionEnum region) {
            this.code = code;
            this.value = code;
            this.countryCode = code;
            this.displayName = displayName;
            this.region = region;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return displayName;
        }

        public RegionEnum getRegion() {
            return region;
        }

        public String getCountryCode() {
            return countryCode;
        }

        /** Countries of the ASEAN region, whose settings are kept under that region. */
        public boolean isAsean() {
            return region == RegionEnum.ASEAN;
        }

        /** The language the app uses for the country (LanguagesEnum.fromCountry). */
        public LanguagesEnum getLanguage() {
            return LanguagesEnum.fromCountry(this);
        }

        /** The international calling code of the country, e.g. "+81" for Japan. */
        public String getPhoneCode() {
            switch (this) {
                case UNITED_STATES: case CANADA: return "+1";
                case UK: return "+44";
                case GERMANY: return "+49";
                case SPAIN: return "+34";
                case FRANCE: return "+33";
                case SWITZERLAND: return "+41";
                case HUNGARY: return "+36";
                case SLOVENIA: return "+386";
                case PORTUGAL: return "+351";
                case POLAND: return "+48";
                case SWEDEN: return "+46";
                case DENMARK: return "+45";
                case NORWAY: return "+47";
                case FINLAND: return "+358";
                case NETHERLANDS: return "+31";
                case AUSTRIA: return "+43";
                case CZECH_REPUBLIC: return "+420";
                case SLOVAKIA: return "+421";
                case ROMANIA: return "+40";
                case ITALY: return "+39";
                case BELGIUM: return "+32";
                case ICELAND: return "+354";
                case JAPAN: return "+81";
                case THAILAND: return "+66";
                case INDONESIA: return "+62";
                case VIETNAM: return "+84";
                case PHILIPPINES: return "+63";
                default: return "+61";
            }
        }

        /** The calling code the phone fields show, the same as getPhoneCode. */
        public String getCallingCode() {
            return getPhoneCode();
        }

        public Locale getLocale() {
            return new Locale("", code);
        }

        /** Built on first use; each country keeps one config. */
        public synchronized CountryConfigInterface getCountryConfig() {
            if (countryConfig == null) {
                countryConfig = createConfig();
            }
            return countryConfig;
        }

        public CountryConfigInterface getConfig() {
            return getCountryConfig();
        }

        public CountryConfigInterface getRegionConfig() {
            return getCountryConfig();
        }

        public CountryConfigInterface getUnitSettings() {
            return getCountryConfig();
        }

        public CountryConfigInterface getUnits() {
            return getCountryConfig();
        }

        public CountryConfigInterface getI18N() {
            return getCountryConfig();
        }

        public CountryConfigInterface getTemperatureUnit() {
            return getCountryConfig();
        }

        public CountryConfigInterface temperatureUnit() {
            return getCountryConfig();
        }

        private CountryConfigInterface createConfig() {
            switch (this) {
                case UNITED_STATES:
                    return new CountryUSConfig();
                case UK:
                    return new CountryGBConfig();
                case FRANCE:
                    return new CountryFRConfig();
                case HUNGARY:
                    return new CountryHUConfig();
                case SLOVENIA:
                    return new CountrySLConfig();
                case PORTUGAL:
                    return new CountryPTConfig();
                case POLAND:
                    return new CountryPLConfig();
                case SWEDEN:
                    return new CountrySWConfig();
                case NORWAY:
                    return new CountryNBConfig();
                case FINLAND:
                    return new CountryFIConfig();
                case NETHERLANDS:
                    return new CountryNLConfig();
                case SLOVAKIA:
                    return new CountrySKConfig();
                case ROMANIA:
                    return new CountryROConfig();
                case ITALY:
                    return new CountryITConfig();
                case ICELAND:
                    return new CountryISConfig();
                case JAPAN:
                    return new CountryJPConfig();
                case THAILAND:
                    return new CountryTHConfig();
                case INDONESIA:
                    return new CountryIDConfig();
                case VIETNAM:
                    return new CountryVNConfig();
                case PHILIPPINES:
                    return new CountryPHConfig();
                default:
                    return region == RegionEnum.EU ? new CountryEUConfig(this) : new CountryDefaultConfig(this);
            }
        }

        /** The country of a two-letter code ("UK" stands for GB too), or null when there is none. */
        public static CountryEnum fromCode(String code) {
            if (code == null) {
                return null;
            }
            String trimmed = code.trim();
            if (trimmed.equalsIgnoreCase("UK")) {
                return UK;
            }
            for (CountryEnum country : values()) {
                if (country.code.equalsIgnoreCase(trimmed)) {
                    return country;
                }
            }
            return null;
        }

        public static CountryEnum getCountry(String code) {
            return fromCode(code);
        }

        /** Like fromCode, but an unknown or missing code gives UNITED_STATES. */
        public static CountryEnum fromCountryCode(String code) {
            CountryEnum country = fromCode(code);
            return country == null ? UNITED_STATES : country;
        }

        public static CountryEnum getCountryEnumByCode(String code) {
            return fromCountryCode(code);
        }

        /** From a language tag such as "en_GB" or "ja-JP": the country part decides. */
        public static CountryEnum fromLanguageCode(String languageCode) {
            if (languageCode == null) {
                return UNITED_STATES;
            }
            String[] parts = languageCode.split("[_-]");
            return fromCountryCode(parts[parts.length - 1]);
        }

        /** Codes (upper case) of the countries whose config measures distance in miles. */
        public static List<String> getMileCountries() {
            List<String> codes = new ArrayList<>();
            for (CountryEnum country : values()) {
                if (country.getCountryConfig().getDistanceUnit() == Units.DistanceUnit.MILES) {
                    codes.add(country.code.toUpperCase(Locale.ROOT));
                }
            }
            if (codes.contains("GB")) {
                codes.add("UK");
            }
            return codes;
        }

        /** VIN prefixes offered while typing a VIN of the country; the tree holds none. */
        public static ArrayList<String> prefixesFor(CountryEnum country) {
            return new ArrayList<>(Arrays.asList(new String[0]));
        }
    }
}
