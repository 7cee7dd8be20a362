/*
 * Defines the per-country settings contract, with defaults for units, formats, notification
 * channels and barcode options that a country class overrides as needed. Only country, region and
 * dateTimeFormat have no default. Several defaults read the current language and country from
 * LanguageComponentProvider on every access, so their results follow language changes. The
 * conversion helpers chain: convertDistance maps a distance unit to its speed unit and calls
 * convertSpeed, which converts only when the config's speedUnit differs from the input unit.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig

import android.content.Context
import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.UnitConversion
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

interface CountryConfigInterface {
    val country: RegionAndCountry.CountryEnum
    val region: RegionAndCountry.RegionEnum
    /**
     * Parses the price as a BigDecimal and formats it with the currency rules of a locale built
     * from the current language code and country code. A price that cannot be parsed throws
     * NumberFormatException here.
     */
    fun formatPrice(price: String): String {
        val lang: String = LanguageComponentProvider.getComponent().getLanguage().getLanguageCode()
        val countryCode: String? = LanguageComponentProvider.getComponent().getCountry()?.countryCode
        val amount = BigDecimal(price)
        val currencyFormatter =
            NumberFormat.getCurrencyInstance(Locale(lang, countryCode))
        return currencyFormatter.format(amount)
    }

    val phoneNumberFormat: PhoneNumberFormat get() {
        return PhoneNumberFormat(minLength = Constants.Validation.MOBILE_MIN.value,
            maxLength = Constants.Validation.MOBILE_MAX.value,
            country = country,
            region = region)
    }

    val postCodeFormat: PostCodeFormat get() {
        return PostCodeFormat(minLength = Constants.Validation.ZIP_MIN.value, maxLength = Constants.Validation.ZIP_MAX.value, country = country)
    }

    val sideDriving: Units.SideDriving get() {
        return Units.SideDriving.LEFT_SIDE
    }

    val speedUnit: Units.SpeedUnit get() {
        return Units.SpeedUnit.KMPH
    }

    val distanceUnit: Units.DistanceUnit get() {
        return Units.DistanceUnit.KM
    }

    val isDateFormatLocal: Boolean get() {
        return true
    }

    val isPhoneNumberLocal: Boolean get() {
        return true
    }

    val temperatureUnit: Units.TemperatureUnit get() {
        return Units.TemperatureUnit.Celsius
    }

    /**
     * Celsius configs return the value unchanged. The when is exhaustive over TemperatureUnit, so
     * a new unit needs a new branch here.
     */
    fun convertTemperature(temperature: Float) : Float {
        return when (temperatureUnit) {
            Units.TemperatureUnit.Celsius -> temperature
            Units.TemperatureUnit.Fahrenheit -> Utility.mapTemperatureForRegion(temperature)
        }
    }

    val workingDayFormat: WorkingDayFormat get() {
        return WorkingDayFormat.PER_DAY
    }

    val dateTimeFormat: DateTimeFormat

    val isPlaceholderEnabled: Boolean get() {
        return false
    }

    val currency: Units.Currency get() {
        return Units.Currency.Dollar
    }

    /**
     * Matches the raw unit string against the tire-pressure unit values and returns the matching
     * localized label. An empty unit, a null context or an unknown unit gives an empty string.
     */
    fun getUnitLabel(context: Context?, unit: String): String {
        if (unit.isEmpty()) return ""
        return when (unit) {
            Units.TirePressureUnit.KPA.value -> context?.getString(R.string.kpa_value) ?: ""
            Units.TirePressureUnit.PSI.value -> context?.getString(R.string.sqin_value) ?: ""
            Units.TirePressureUnit.MBAR.value -> context?.getString(R.string.mbar_value) ?: ""
            else -> {
                ""
            }
        }
    }

    /**
     * Allows at most two fraction digits and no grouping. Overrides such as the Vietnam
     * formatPrice use it; the default formatPrice here does not.
     */
    val decimalPattern: String get() {
        return "0.##"
    }

    val notificationChannels: ArrayList<NotificationChanelType> get() {
        return arrayListOf(NotificationChanelType.SMS, NotificationChanelType.PUSH, NotificationChanelType.EMAIL)
    }

    val isNumberFormatCustom: Boolean get() {
        return false
    }

    /**
     * Distance and speed share the same kilometre-to-mile factor, so each distance unit is mapped
     * to its speed counterpart. The result is in this config's speedUnit.
     */
    fun convertDistance(distance: Double, fromUnit: Units.DistanceUnit): Double {
        return when (fromUnit) {
            Units.DistanceUnit.KM -> {
                convertSpeed(distance, Units.SpeedUnit.KMPH)
            }
            Units.DistanceUnit.MILES -> {
                convertSpeed(distance, Units.SpeedUnit.MPH)
            }
        }
    }

    val isCurrencyPrefixed: Boolean get() {
        return false
    }

    val barCodeOption: BarCodeOption get() {
        return BarCodeOption(state = BarCodeState.enabled,
                             imageId = R.drawable.bitmap_appstore_logo)
    }

    /**
     * Handles only two speed units. When the input unit differs and the config uses KMPH, the
     * input is treated as miles; otherwise it is treated as kilometres. Example: with KMPH
     * configured, 60 in MPH goes through milesToKilometres, while 60 in KMPH comes back as 60.
     */
    fun convertSpeed(speed: Double, fromUnit: Units.SpeedUnit): Double {
        val unitConversion = UnitConversion()
        val speedUnit = this.speedUnit

        return if (speedUnit != fromUnit) {
            if (speedUnit == Units.SpeedUnit.KMPH) {
                unitConversion.milesToKilometres(speed)
            } else {
                unitConversion.kilometresToMiles(speed)
            }
        } else {
            speed
        }
    }

    /**
     * Built from the language code alone, with no country part.
     */
    val locale: Locale get() {
        val currentLang = LanguageComponentProvider.getComponent().getLanguage().getLanguageCode()
        return Locale(currentLang)
    }

    val isLocationRequired: Boolean get() {
        return true
    }

    val chargeCostFormatTypes: ArrayList<ChargeCostFormatType> get() {
        return arrayListOf(ChargeCostFormatType.CURRENCY,
                           ChargeCostFormatType.VALUE,
                           ChargeCostFormatType.SLASH,
                           ChargeCostFormatType.UNIT)
    }
}
