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
    fun getCountry(): RegionAndCountry.CountryEnum
    fun getRegion(): RegionAndCountry.RegionEnum
    /**
     * BigDecimal throws NumberFormatException on non-numeric input. Locale throws
     * NullPointerException when no country is selected and countryCode is null.
     */
    fun formatPrice(price: String): String {
        val lang: String = LanguageComponentProvider.getComponent().getSelectedLanguage().languageCode
        val countryCode: String? = LanguageComponentProvider.getComponent().getSelectedCountry()?.countryCode
        val amount = BigDecimal(price)
        val currencyFormatter =
            NumberFormat.getCurrencyInstance(Locale(lang, countryCode))
        return currencyFormatter.format(amount)
    }

    fun getPhoneNumberFormat(): PhoneNumberFormat {
        return PhoneNumberFormat(minLength = Constants.Validation.MOBILE_MIN.value,
            maxLength = Constants.Validation.MOBILE_MAX.value,
            country = getCountry(),
            region = getRegion())
    }

    fun getPostCodeFormat(): PostCodeFormat {
        return PostCodeFormat(minLength = Constants.Validation.ZIP_MIN.value, maxLength = Constants.Validation.ZIP_MAX.value, country = getCountry())
    }

    fun getSideDriving(): Units.SideDriving {
        return Units.SideDriving.LEFT_SIDE
    }

    fun getSpeedUnit(): Units.SpeedUnit {
        return Units.SpeedUnit.KMPH
    }

    fun getDistanceUnit(): Units.DistanceUnit {
        return Units.DistanceUnit.KM
    }

    fun isDateFormatLocal(): Boolean {
        return true
    }

    fun isPhoneNumberLocal(): Boolean {
        return true
    }

    fun getTemperatureUnit(): Units.TemperatureUnit {
        return Units.TemperatureUnit.Celsius
    }

    /**
     * Celsius returns the input unchanged. Only Fahrenheit goes through
     * Utility.mapTemperatureForRegion.
     */
    fun convertTemperature(temperature: Float) : Float {
        return when (getTemperatureUnit()) {
            Units.TemperatureUnit.Celsius -> temperature
            Units.TemperatureUnit.Fahrenheit -> Utility.mapTemperatureForRegion(temperature)
        }
    }

    fun getWorkingDayFormat(): WorkingDayFormat{
        return WorkingDayFormat.PER_DAY
    }

    fun getDateTimeFormat(): DateTimeFormat

    fun isPlaceholderEnabled(): Boolean {
        return false
    }

    fun getCurrency(): Units.Currency {
        return Units.Currency.Dollar
    }

    /**
     * A null context, an empty unit or an unrecognised unit all yield "".
     */
    fun unitLabel(context: Context?, unit: String): String {
        if (unit.isEmpty()) return ""
        return when (unit) {
            Units.TirePressureUnit.KPA.value -> context?.getString(R.string.kpa_value) ?: ""
            // PSI is labelled with the sqin_value string.
            Units.TirePressureUnit.PSI.value -> context?.getString(R.string.sqin_value) ?: ""
            Units.TirePressureUnit.MBAR.value -> context?.getString(R.string.mbar_value) ?: ""
            else -> {
                ""
            }
        }
    }

    /**
     * Keeps up to two decimals with no grouping, so 1234.567 becomes "1234.57".
     */
    fun getDecimalPattern(): String {
        return "0.##"
    }

    fun getNotificationChannels(): ArrayList<NotificationChanelType> {
        return arrayListOf(NotificationChanelType.SMS, NotificationChanelType.PUSH, NotificationChanelType.EMAIL)
    }

    fun isNumberFormatCustom(): Boolean {
        return false
    }

    /**
     * Reuses the speed conversion because the km/mile ratio is the same. The result is in
     * getSpeedUnit()'s unit, not getDistanceUnit()'s.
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

    fun isCurrencyPrefixed(): Boolean {
        return false
    }

    fun getBannerEnabled(): BarCodeOption {
        return BarCodeOption(state = BarCodeState.enabled,
                             imageId = R.drawable.bitmap_appstore_logo)
    }

    /**
     * Converts into getSpeedUnit(). With only two units, any mismatch means the other direction.
     * With the default KMPH, 10 MPH goes through milesToKilometres(10).
     */
    fun convertSpeed(speed: Double, fromUnit: Units.SpeedUnit): Double {
        val unitConversion = UnitConversion()
        val speedUnit = getSpeedUnit()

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
     * The returned locale carries the language only, with no country.
     */
    fun getLocale(): Locale {
        val currentLang = LanguageComponentProvider.getComponent().getSelectedLanguage().languageCode
        return Locale(currentLang)
    }

    fun isLocationRequired(): Boolean {
        return true
    }

    fun getChargeCostFormatTypes(): ArrayList<ChargeCostFormatType>{
        return arrayListOf(ChargeCostFormatType.CURRENCY,
                           ChargeCostFormatType.VALUE,
                           ChargeCostFormatType.SLASH,
                           ChargeCostFormatType.UNIT)
    }
}
