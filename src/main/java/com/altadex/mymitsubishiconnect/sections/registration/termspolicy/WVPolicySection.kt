/*
 * Shows the privacy policy as styled HTML in a WebView that createTermsDocView builds and
 * onPolicyLoaded fills. The activity locale is captured before the WebView is built, then applied
 * again right after creation and after each HTML load. Both steps therefore end with the activity
 * on the locale it had before the WebView existed.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.extras.extensions.loadStyledHtml
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import java.util.HashMap
import java.util.Locale

class WVPolicySection : BasePolicySection {

    /**
     * Both lateinit fields are set only in createTermsDocView; onPolicyLoaded reads them and
     * throws if it runs first.
     */
    private lateinit var currentLocale: Locale
    private lateinit var mWebView: WebView

    constructor(activity: MainActivity2, vin: String, ua: UserAccount?, vinWayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>) : super(activity, vin, ua, vinWayType, userInfo)

    override fun createTermsDocView(): View {
        val activity = mainActivity()
        currentLocale = activity.getLocale()
        return WebView(mainActivity()).apply {
            // Alpha 1 of 255 gives a nearly transparent white background.
            setBackgroundColor(Color.argb(1, 255, 255, 255))
            // The height follows the loaded content, not the parent.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mWebView = this  // 保留引用，后续会用
            Utility.applyLocale(mainActivity(), currentLocale.language, currentLocale.country)
        }
    }

    override fun onPolicyLoaded(content: String) {
        mWebView.loadStyledHtml(content)
        Utility.applyLocale(mainActivity(), currentLocale.language, currentLocale.country)
    }

    override fun getClassName() = WVPolicySection::class.java.simpleName
}
