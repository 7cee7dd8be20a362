package com.altadex.mymitsubishiconnect.extras

import com.altadex.mymitsubishiconnect.language.LanguagesEnum
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider

object LinkSupportManager {

    /**
     * Trimming the Link received after the last segment starting with the specific segment,
     * keeping that segment
     */
    fun trimToFrenchSegment(originalLink: String): String {
        val segment = "fr"
        // Non-French-Canada links come back unchanged. The result always ends with "/".
        if (originalLink.isEmpty()) return ""

        var trimmedLink = ""
        if (LanguageComponentProvider.getComponent().language == LanguagesEnum.FRENCH_CANADA) {
            // An "en" segment is swapped first so an English segment also matches "fr". Example:
            // "a/en/help/page" becomes "a/fr/help/page" and then "a/fr/".
            val linkSegments =
                originalLink.replace(Regex("/en(?![a-zA-Z])"), "/fr").split("/")
            //retrieving the actual segment from the list
            var specificSegment = 0
            // The last match wins. If no segment starts with "fr", the index stays 0 and only the
            // first segment plus "/" is returned.
            linkSegments.forEachIndexed { index, s ->
                if (s.startsWith(segment, ignoreCase = true)) {
                    specificSegment = index
                }
            }

            if (specificSegment >= 0) {
                // Discriminative adding of the URL segment
                trimmedLink = (0..specificSegment).fold("") { acc, i ->
                    acc + "${linkSegments[i]}/"
                }
            }
        } else {
            return originalLink
        }
        return trimmedLink
    }

    fun replaceEnWithFr(originalLink: String): String {
        return if (originalLink.isEmpty()) ""
        else if (LanguageComponentProvider.getComponent().language == LanguagesEnum.FRENCH_CANADA) {
            originalLink.replace(Regex("/en(?![a-zA-Z])"), "/fr")
        } else originalLink
    }

}
