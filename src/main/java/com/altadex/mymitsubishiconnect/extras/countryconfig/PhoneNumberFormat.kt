/*
 * Carries the minimum and maximum lengths used for phone validation through LengthFormatInterface,
 * and formats a number for display by country and region. formatNumber first strips spaces, plus
 * signs, parentheses and hyphens. It returns the raw input for the EU region; otherwise it passes
 * the stripped digits to one of four grouping helpers or leaves them ungrouped. Each helper
 * handles partial input by grouping only the digits that are present.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig

import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.CountryEnum
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry.RegionEnum
import com.altadex.mymitsubishiconnect.tools.DLog

class PhoneNumberFormat(minLength: Int, maxLength: Int, private val country: CountryEnum, private val region: RegionEnum) : LengthFormatInterface {
    private val max: Int = maxLength

    override fun getMaxLength(): Int = max

    private var sep: String = " "

    private val min: Int = minLength

    override fun getMinLength(): Int = min

    /**
     * Splits the digits into groups of four, three and the rest, separated by spaces.
     */
    private fun formatSpacedGroups(num:String): CharSequence {
        var formattedNumber:CharSequence = num

        // Example: "0412345678" becomes "0412 345 678", and "041234" becomes "0412 34".
        formattedNumber = if(num.length >7){
            num.substring(0, 4) + " " + num.substring(4, 7) + " " + num.substring(7)
        }else if(num.length >4){
            num.substring(0, 4) + " " + num.substring(4)
        }else{
            num
        }
        return formattedNumber
    }

    private fun formatHyphenatedGroups(num:String): CharSequence {

        var formattedNumber:CharSequence = num

        // Example: "09012345678" becomes "090-1234-5678", and "09012" becomes "090-12".
        formattedNumber = if(num.length >7){
            "${num.substring(0, 3)}-${num.substring(3, 7)}-${num.substring(7)}"
        }else if(num.length >3){
            "${num.substring(0, 3)}-${num.substring(3)}"
        }else{
            num
        }
        return formattedNumber
    }

    private fun formatThaiGroups(num:String): CharSequence {
        var formattedNumber:CharSequence = num
        // Splits after the third and sixth digits: "0812345678" becomes "081-234-5678", and
        // "08123" becomes "081-23".
        formattedNumber = if(num.length >6){
            "${num.substring(0, 3)}-${num.substring(3, 6)}-${num.substring(6)}"
        }else if(num.length > 3) {
            "${num.substring(0, 3)}-${num.substring(3)}"
        }else{
            num
        }
        return formattedNumber
    }

    /**
     * Formats the digits as (XXX) XXX-XXXX; digits beyond the last ten stay in front unformatted.
     */
    private fun formatParenthesized(phoneNumber: String?): String {
        if (phoneNumber == null) {
            DLog.logInfo("PhoneNumberFormat", "Invalid phone number.")
            return ""
        }
        val numbersOnly = phoneNumber.replace("\\D+".toRegex(), "")
        if (numbersOnly.isEmpty()) {
            return numbersOnly
        }

        val alphabets = StringBuilder()
        // Walks the digits from the end while position counts down from at most 9, so only the
        // last ten digits get separators. Characters are appended backwards and then reversed.
        // Example: "5551234567" gives "(555) 123-4567"; with 11 digits the extra leading digit
        // stays before "("; the partial "1234567" gives "(123) 456-7".
        var position = (numbersOnly.length - 1).coerceAtMost(9)
        for (k in numbersOnly.length - 1 downTo 0) {
            when (position) {
                0 -> {
                    alphabets.append(numbersOnly[k])
                    alphabets.append('(')
                }
                3 -> {
                    alphabets.append(numbersOnly[k])
                    alphabets.append(' ')
                    alphabets.append(')')
                }
                6 -> {
                    alphabets.append(numbersOnly[k])
                    alphabets.append('-')
                }
                else -> alphabets.append(numbersOnly[k])
            }
            position--
        }
        return alphabets.reverse().toString()
    }

    fun formatNumber(phoneNumber: String): CharSequence {
        //  remove characters: whitespace, (,),+,and -
        val num = phoneNumber.replace(Regex("[\\s+()-]"),"")

        var formattedNumber:CharSequence = num

        // EU numbers are returned exactly as given, without the stripping above.
        if(region.regionCode == RegionEnum.EU.code){
            return phoneNumber
        }

        when(country){
            CountryEnum.JAPAN -> {
                formattedNumber = formatHyphenatedGroups(num)
            }
            CountryEnum.INDONESIA,
            CountryEnum.PHILIPPINES,
            CountryEnum.VIETNAM -> {
                formattedNumber = num
            }
            CountryEnum.AUSTRALIA -> {
                formattedNumber = formatSpacedGroups(num)
            }
            CountryEnum.THAILAND -> {
                formattedNumber = formatThaiGroups(num)
            }
            else -> {
                // Every other country gets the parenthesized format, which also drops any
                // remaining non-digit characters.
                formattedNumber = formatParenthesized(num)
            }
        }

        return formattedNumber
    }
}
