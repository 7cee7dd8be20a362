/*
 * Shows the registration terms as styled HTML in a WebView that createTermsContentView builds and
 * handleTermsContent fills. The activity locale is captured at view creation, then applied again
 * after the WebView is created and after each content load. This leaves the activity on the locale
 * it had before. Height wraps the content, and a small top margin separates the WebView from the
 * content above.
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

class WVTermsSection : BaseTermsSection {

    /**
     * Both lateinit fields are set only in createTermsContentView, so handleTermsContent throws
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var currentLocale: Locale
    private lateinit var mWebView: WebView

    constructor(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>) : super(activity, vin, ua, wayType, userInfo) {

    }

    override fun createTermsContentView(): View {
        val activity = mainActivity()
        currentLocale = activity.getLocale()
        return WebView(mainActivity()).apply {
            setBackgroundColor(Color.argb(1, 255, 255, 255))
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            mWebView = this  // 保留引用，后续会用
            Utility.applyLocale(mainActivity(), currentLocale.language, currentLocale.country)
        }
    }

    /**
     * Adds a 5 dp gap above the WebView, where the PDF variant returns 0.
     */
    override fun getContentTopMargin(): Int {
        return dpToPx(5)
    }

    override fun handleTermsContent(content: String) {
        mWebView.loadStyledHtml(content)
        Utility.applyLocale(mainActivity(), currentLocale.language, currentLocale.country)
    }

    override fun getClassName() = WVTermsSection::class.java.simpleName
}
