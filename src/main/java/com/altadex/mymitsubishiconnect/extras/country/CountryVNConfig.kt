/*
 * Supplies the Vietnam settings for the country configuration contract: ASEAN region, left-side
 * driving, 24-hour day-first dates, push and email notifications only, a disabled barcode banner,
 * and a currency chosen by the selected language. Every property is a computed getter, so each
 * read builds its value again. A caller that changes a returned object or list does not affect
 * later reads. formatPrice replaces the interface's currency-locale formatting with a
 * DecimalFormat driven by this class's decimalPattern.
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
import com.altadex.mymitsubishiconnect.extras.countryconfig.NotificationChanelType
import com.altadex.mymitsubishiconnect.extras.countryconfig.PhoneNumberFormat
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.language.LanguagesEnum
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.share.domain.definitions.ConstantsKt.TimeFormat
import java.text.DecimalFormat
import java.text.NumberFormat

class CountryVNConfig : CountryConfigInterface {
    /**
     * Formats the price with the number symbols of the app's locale and the pattern "#,###.##",
     * then appends a space and the symbol. The symbol comes from the default country's config, not
     * from this object's currency. Example: under an English locale, "1234567.5" gives
     * "1,234,567.5" followed by a space and the symbol.
     */
    override fun formatPrice(price: String): String {
        val symbol = LanguageComponentProvider.getComponent().getDefaultCountry().getCountryConfig().currency.symbol
        val context = ResourcesLocalization.getInstance().context
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance(context.getLocale())
        val decimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern(decimalPattern)
        val formattedPrice: String
        try {
            formattedPrice = "${decimalFormat.format(price.toDouble())} $symbol"
        } catch (ex: Exception) {
            return ""
        }
        return formattedPrice
    }

    override val country: RegionAndCountry.CountryEnum get() {
        return RegionAndCountry.CountryEnum.VIETNAM
    }

    override val region: RegionAndCountry.RegionEnum get() {
        return RegionAndCountry.RegionEnum.ASEAN
    }

    /**
     * Same shape as the interface default but with the Vietnam length limits;
     * PhoneNumberFormat.formatNumber leaves VIETNAM numbers ungrouped.
     */
    override val phoneNumberFormat: PhoneNumberFormat get() {
        return PhoneNumberFormat(minLength = Constants.Validation.MOBILE_MIN_VN.value,
            maxLength = Constants.Validation.MOBILE_MAX_VN.value,
            country = country,
            region = region)
    }

    override val sideDriving: Units.SideDriving get() {
        return Units.SideDriving.LEFT_SIDE
    }

    override val isDateFormatLocal: Boolean get() {
        return true
    }

    override val isPhoneNumberLocal: Boolean get() {
        return true
    }

    /**
     * Overwrites all five DateTimeFormat defaults, giving 24-hour time and day-first dates.
     */
    override val dateTimeFormat: DateTimeFormat get() {
        return DateTimeFormat().apply {
            val dateTimeFormat: TimeFormat = TimeFormat.TIME24
            timePattern = dateTimeFormat.pattern
            timeFormat = dateTimeFormat
            dateFormatLong = "dd/MM/yyyy"
            // The "this." prefix is needed because the local val named dateTimeFormat shadows the
            // property.
            this.dateTimeFormat = "dd/MM/yyyy HH:mm"
            dateFormatShort = "dd/MM"
        }
    }

    override val isPlaceholderEnabled: Boolean get() {
        return false
    }

    override val currency: Units.Currency get() {
        // ENGLISH_VIETNAMESE picks VND_EN; every other language falls through to VND_VN.
        return if (LanguageComponentProvider.getComponent().getLanguage() == LanguagesEnum.ENGLISH_VIETNAMESE) {
            Units.Currency.VND_EN
        } else {
            Units.Currency.VND_VN
        }
    }

    override val decimalPattern: String get() {
        return "#,###.##"
    }

    override val notificationChannels: ArrayList<NotificationChanelType> get() {
        // Leaves out SMS, which the interface default includes.
        return arrayListOf(NotificationChanelType.PUSH, NotificationChanelType.EMAIL)
    }

    override val isCurrencyPrefixed: Boolean get() {
        return true
    }

    override val barCodeOption: BarCodeOption get() {
        return BarCodeOption(BarCodeState.disabled)
    }

    override val isLocationRequired: Boolean get() {
        return true
    }

}
