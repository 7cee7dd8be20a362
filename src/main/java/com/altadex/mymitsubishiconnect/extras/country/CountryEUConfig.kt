/*
 * Supplies the EU settings: euro currency, Celsius, EU phone and post code length limits, 24-hour
 * dot-separated dates and an ordered list of charge cost parts. The country defaults to UK and the
 * class is open, so other countries can reuse these settings by passing their own enum value or
 * overriding members. Each property getter builds a new PhoneNumberFormat, PostCodeFormat,
 * DateTimeFormat or list on every read, so changing one result does not affect later reads.
 * formatPrice takes its symbol from the currently active country configuration, not from this
 * class's currency.
 */
package com.altadex.mymitsubishiconnect.extras.country

import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization
import com.altadex.mymitsubishiconnect.extras.countryconfig.ChargeCostFormatType
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat
import com.altadex.mymitsubishiconnect.extras.countryconfig.PostCodeFormat
import com.altadex.mymitsubishiconnect.extras.countryconfig.WorkingDayFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt.TimeFormat
import java.text.DecimalFormat
import java.text.NumberFormat

open class CountryEUConfig(
    countryEnum: RegionAndCountry.CountryEnum = RegionAndCountry.CountryEnum.UK
) : CountryConfigInterface {

    override val country: RegionAndCountry.CountryEnum = countryEnum

    override val region: RegionAndCountry.RegionEnum = RegionAndCountry.RegionEnum.EU

    override val currency: Units.Currency get() = Units.Currency.Euro

    override fun formatPrice(price: String): String {
        // Symbol of the currently active country configuration
        val symbol = LanguageComponentProvider.getComponent().getDefaultCountry().getCountryConfig().currency.symbol
        val context = ResourcesLocalization.instance().context()
        val decimalFormat = NumberFormat.getNumberInstance(context.getLocale()) as DecimalFormat
        // "0.00" turns off grouping and always shows two fraction digits, so 1234.5 becomes
        // "1234.50". DecimalFormat rounds half-even by default, so 0.125 becomes "0.12".
        decimalFormat.applyPattern("0.00")
        var formatedValue = ""
        try {
            formatedValue = decimalFormat.format(price.toDouble()) + " " + symbol
        } catch (ignored: Exception) {
        }
        return formatedValue
    }

    override val temperatureUnit: Units.TemperatureUnit get() = Units.TemperatureUnit.Celsius

    override val phoneNumberFormat: PhoneNumberFormat
        get() {
            // The limits come from the EU validation constants and are paired with this config's
            // own country and region.
            val min = Constants.Validation.MOBILE_MIN_EU.value
            val max = Constants.Validation.MOBILE_MAX_EU.value
            return PhoneNumberFormat(min, max, country, region)
        }


    override val isDateFormatLocal: Boolean
        get() = true

    override val isPhoneNumberLocal: Boolean
        get() = true

    override val postCodeFormat: PostCodeFormat
        get() {
            // Post code limits take only the country, not the region, unlike the phone format.
            val min: Int = Constants.Validation.ZIP_MIN_EU.value
            val max: Int = Constants.Validation.ZIP_MAX_EU.value
            return PostCodeFormat(min, max, country)
        }

    override val workingDayFormat: WorkingDayFormat
        get() = WorkingDayFormat.FULL_TIME

    override val dateTimeFormat: DateTimeFormat
        get() {
            val dateTimeFormat = DateTimeFormat()

            val timeFormat = TimeFormat.TIME24
            // timePattern and timeFormat both come from TIME24, so they cannot disagree.
            dateTimeFormat.timePattern = timeFormat.pattern
            dateTimeFormat.timeFormat = timeFormat

            // Dates are day, month and year separated by dots. The combined date-time pattern
            // writes the 24-hour time out directly rather than reusing timePattern.
            dateTimeFormat.dateFormatLong = "dd.MM.yyyy"
            dateTimeFormat.dateTimeFormat = "dd.MM.yyyy HH:mm"
            dateTimeFormat.dateFormatShort = "dd.MM"

            return dateTimeFormat
        }


    override val chargeCostFormatTypes: ArrayList<ChargeCostFormatType>
        get() {
            val chargeCostFormatTypes = ArrayList<ChargeCostFormatType>()
            // The list order is the order in which the parts are added: value, currency, slash,
            // then unit.
            chargeCostFormatTypes.add(ChargeCostFormatType.VALUE)
            chargeCostFormatTypes.add(ChargeCostFormatType.CURRENCY)
            chargeCostFormatTypes.add(ChargeCostFormatType.SLASH)
            chargeCostFormatTypes.add(ChargeCostFormatType.UNIT)
            return chargeCostFormatTypes
        }

}
