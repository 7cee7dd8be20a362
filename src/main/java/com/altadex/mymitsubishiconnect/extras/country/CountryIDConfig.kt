/*
 * Supplies Indonesia's settings in the ASEAN region. These are: rupiah with the symbol placed
 * before the amount, right-side driving, a grouped decimal pattern, Indonesian phone length
 * limits, placeholders and bar codes off, and 24-hour slash-separated dates. formatPrice reads
 * decimalPattern from this class but takes the symbol from the currently active country
 * configuration.
 */
package com.altadex.mymitsubishiconnect.extras.country

import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.ResourcesLocalization
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeOption
import com.altadex.mymitsubishiconnect.extras.countryconfig.BarCodeState
import com.altadex.mymitsubishiconnect.extras.countryconfig.CountryConfigInterface
import com.altadex.mymitsubishiconnect.extras.countryconfig.DateTimeFormat
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt.TimeFormat
import java.text.DecimalFormat
import java.text.NumberFormat

class CountryIDConfig : CountryConfigInterface {

    override val country: RegionAndCountry.CountryEnum get() = RegionAndCountry.CountryEnum.INDONESIA

    override val region: RegionAndCountry.RegionEnum get() = RegionAndCountry.RegionEnum.ASEAN

    override fun formatPrice(price: String): String {
        // Symbol of the currently active country configuration
        val symbol = LanguageComponentProvider.getComponent().getDefaultCountry().getCountryConfig().currency.symbol
        val pattern = decimalPattern
        val context = ResourcesLocalization.instance().context()
        val decimalFormat = NumberFormat.getNumberInstance(context.getLocale()) as DecimalFormat
        // "#,###.##" groups by thousands and drops trailing zero fractions. In a locale with "."
        // grouping and "," decimals, 1234567.5 gives "1.234.567,5" and 1000.0 gives "1.000".
        decimalFormat.applyPattern(pattern)
        var formatedValue = ""
        try {
            formatedValue = symbol + decimalFormat.format(price.toDouble())
        } catch (ignored: Exception) {
        }
        return formatedValue
    }

    override val currency: Units.Currency get() = Units.Currency.IDR

    /**
     * Read by formatPrice, so changing it changes every formatted price for this country.
     */
    override val decimalPattern: String get() = "#,###.##"

    override val isCurrencyPrefixed: Boolean get() = true

    override val sideDriving: Units.SideDriving get() = Units.SideDriving.RIGHT_SIDE

    override val phoneNumberFormat: PhoneNumberFormat
        get() {
            val min = Constants.Validation.MOBILE_MIN_ID.value
            val max = Constants.Validation.MOBILE_MAX_ID.value
            return PhoneNumberFormat(min, max, country, region)
        }

    override val isDateFormatLocal: Boolean get() = true

    override val isPlaceholderEnabled: Boolean get() = false

    /**
     * A new BarCodeOption in the disabled state is built on each read.
     */
    override val barCodeOption: BarCodeOption get() = BarCodeOption(BarCodeState.disabled)

    override val isPhoneNumberLocal: Boolean get() = true

    override val dateTimeFormat: DateTimeFormat
        get() {
            val dateTimeFormat = DateTimeFormat()

            val timeFormat = TimeFormat.TIME24
            dateTimeFormat.timePattern = timeFormat.pattern
            dateTimeFormat.timeFormat = timeFormat

            // Dates are day/month/year with slashes. The 24-hour time in the combined pattern is
            // written out separately from timePattern.
            dateTimeFormat.dateFormatLong = "dd/MM/yyyy"
            dateTimeFormat.dateTimeFormat = "dd/MM/yyyy HH:mm"
            dateTimeFormat.dateFormatShort = "dd/MM"

            return dateTimeFormat
        }
}
