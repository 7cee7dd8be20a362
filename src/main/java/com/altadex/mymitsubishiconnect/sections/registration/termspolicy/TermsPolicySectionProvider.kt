/*
 * Picks the section class for the terms and policy screens by whether the document URL is a PDF
 * link. PDF URLs get PDF viewer sections; anything else, including a null URL, gets WebView
 * sections. The URL only decides the class and is not passed to the section.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.isPdfUrl
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import java.util.HashMap

object TermsPolicySectionProvider {

    @JvmStatic
    fun createTermsSection(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>, url: String?) : Section {
        // A null URL short-circuits before isPdfUrl and falls through to WVTermsSection.
        if (url != null && url.isPdfUrl()) {
            return createPdfTermSection(activity, vin, ua, wayType, userInfo)
        } else {
            return WVTermsSection(activity, vin, ua, wayType, userInfo)
        }
    }

    @JvmStatic
    private fun createPdfTermSection(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>): Section {
        return PDFTermSection(activity, vin, ua, wayType, userInfo)
    }

    @JvmStatic
    fun createPolicySection(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>, url: String?) : Section {
        if (url != null && url.isPdfUrl()) {
            return PDFPolicySection(activity, vin, ua, wayType, userInfo)
        } else {
            return WVPolicySection(activity, vin, ua, wayType, userInfo)
        }
    }
}
