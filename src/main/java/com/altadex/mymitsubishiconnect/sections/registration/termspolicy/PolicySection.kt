/*
 * Renders the privacy policy HTML into a bold, self-scrolling text view that createTermsDocView
 * builds and onPolicyLoaded fills.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.HashMap

class PolicySection : BasePolicySection {

    /**
     * Assigned in createTermsDocView, so onPolicyLoaded throws if it runs before that view exists.
     */
    lateinit var policyTextView: TextView

    constructor(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>) : super(activity, vin, ua, wayType, userInfo) {
    }

    override fun createTermsDocView(): View {
        return MMCTextView(mainActivity()).apply {
            setTypeface(null, Typeface.BOLD)
            // The text view scrolls its own text instead of relying on a parent scroller.
            setMovementMethod(ScrollingMovementMethod())
            setVerticalScrollBarEnabled(true)
        }.also {
            policyTextView = it
        }
    }

    override fun onPolicyLoaded(content: String) {
        // The two-argument fromHtml exists only from API 24; older devices use the single-argument
        // form, which behaves as legacy mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            policyTextView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            policyTextView.setText(Html.fromHtml(content));
        }
    }

    override fun getClassName() = PolicySection::class.java.simpleName

}
