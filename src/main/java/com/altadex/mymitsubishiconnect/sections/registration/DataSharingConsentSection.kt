/*
 * Builds a consent screen with a title, a scrolling HTML text and agree/decline buttons. All of
 * these are created transparent in init and positioned once laid out. onWillAppear shows progress,
 * subscribes to two DataStore keys and requests the document from the URL stored under
 * term_policy_marketing_url_register. onChanged then either renders the stored body or falls back
 * to a failure popup that leads to VinInstructionsSection. Either button writes "true" or "false"
 * under data_sharing_consent into the shared mUserInfo map and moves on to AccountSetupSection
 * with that same map.
 */
package com.altadex.mymitsubishiconnect.sections.registration

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.tools.AppActions
import com.altadex.mymitsubishiconnect.tools.DataStore
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Shows the data sharing consent text and records whether the user agrees or declines
 */
class DataSharingConsentSection(activity: MainActivity2, val mUserInfo: MutableMap<String, String?>) : Section(activity),
    DataStore.IListener {
    private var titleView: MMCTextView? = null
    private var informationScroller: ScrollView? = null
    private var informationText: MMCTextView? = null
    private var agreeButton: Button? = null
    private var declineButton: Button? = null

    /**
     * All four views must exist here, because the appear and failure paths dereference them with
     * !!. Views added later are drawn above earlier ones.
     */
    init {
        createTitle()
        createInformation()
        createAgreeButton()
        createDeclineButton()
    }

    private fun createInformation() {
        val sv = ScrollView(mainActivity())
        sv.alpha = 0.0f
        sv.isVerticalFadingEdgeEnabled = true
        sv.setFadingEdgeLength(dpToPx(100))
        val stv = MMCTextView(mainActivity())
        stv.setTypeface(null, Typeface.BOLD)
        // LinkMovementMethod makes the links in the rendered HTML clickable.
        stv.setMovementMethod(LinkMovementMethod.getInstance())
        stv.isVerticalScrollBarEnabled = true
        stv.setLinkTextColor(ContextCompat.getColorStateList(mainActivity(), R.color.colorPrimary))
        informationText = stv
        sv.addView(stv)
        contentView().addView(sv)
        onLayout(sv) { layoutInformationScroller(sv, this@DataSharingConsentSection) }
        informationScroller = sv
    }

    /**
     * Fills the width minus a 20 dp margin on each side; for example, with mSW = 1080 px and
     * dpToPx(40) = 120 px the width is 960 px. The height leaves 120 dp plus the notch height out
     * of mSH.
     */
    private fun layoutInformationScroller(sv: ScrollView, section: DataSharingConsentSection) {
        val params = sv.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = section.dpToPx(section.mMainItemMarginTop + 30)
        params.width = section.mSW - section.dpToPx(40)
        params.height = section.mSH - section.dpToPx(120) - section.dpToPx(section.mNotchHeight)
        params.leftMargin = section.dpToPx(20)
        sv.layoutParams = params
    }

    private fun createDeclineButton() {
        val btn = MMCButton(mainActivity())
        btn.setTypeface(null, Typeface.BOLD)
        btn.text = getString(R.string.button_decline)
        btn.setTextColor(Color.argb(255, 255, 0, 0))
        btn.background = null
        // The decision is written into mUserInfo before changing section, so AccountSetupSection
        // receives it in the map.
        btn.setOnClickListener(View.OnClickListener { v: View? ->
            mUserInfo["data_sharing_consent"] = "false"
            changeSection(object : Section.IGenerator {
                override fun generate(): Section {
                    // Disabled inside generate, that is when the next section is built, which
                    // blocks a second tap from creating another AccountSetupSection.
                    btn.isEnabled = false
                    return AccountSetupSection(mainActivity(), mUserInfo)
                }
            })
        })
        btn.alpha = 0.0f
        btn.scaleX = 0.5f
        btn.scaleY = 0.5f
        contentView().addView(btn)
        onLayout(btn) { layoutDeclineButton(btn, this@DataSharingConsentSection) }
        declineButton = btn
    }

    private fun layoutDeclineButton(btn: Button, section: DataSharingConsentSection) {
        btn.x = 0.0f
        // Bottom-left, 45 dp above the screen bottom; layoutAgreeButton mirrors this at the right
        // edge.
        btn.y = (section.mSH - btn.height - section.dpToPx(45)).toFloat()
    }

    private fun createTitle() {
        val title = MMCTextView(mainActivity())
        title.text = getString(R.string.term_agree_continue)
        title.setTextColor(Color.argb(255, 0, 0, 0))
        title.textSize = 16.0f
        title.setTypeface(null, Typeface.BOLD)
        title.alpha = 0.0f
        contentView().addView(title)
        onLayout(title) { layoutTitle(title, this@DataSharingConsentSection) }
        titleView = title
    }

    private fun layoutTitle(title: MMCTextView, section: DataSharingConsentSection) {
        // Centred, then shifted left by 50 dp; e.g. mSW = 1080 and width = 400 gives 340 px minus
        // dpToPx(50).
        title.x = ((section.mSW - title.width) / 2 - section.dpToPx(50)).toFloat()
        title.y = section.dpToPx(section.mNavMarginTop).toFloat()
    }

    override fun onWillAppear() {
        mainActivity().showProgress(getString(R.string.progress_loading))
        // Listeners are registered before the request is sent, so a fast response is still
        // delivered to onChanged.
        dataStore().addListener("get_data_sharing_consent_response", this)
        dataStore().addListener("service_call_error", this)
        // Without the stored URL map no request is made and the failure path runs at once.
        if (!dataStore().contains("term_policy_marketing_url_register")) {
            showConsentFailure()
            return
        }
        val consentMap = dataStore().getValue("term_policy_marketing_url_register") as ArrayMap<String, String>?
        AppActions.getDataSharingConsent(consentMap!!.get("KEY_DATA_SHARING_CONSENT_URL"))
    }

    /**
     * Hides both buttons so no choice can be made without the text; dismissing the popup moves to
     * VinInstructionsSection.
     */
    private fun showConsentFailure() {
        mainActivity().dismissProgress()
        agreeButton!!.visibility = View.GONE
        declineButton!!.visibility = View.GONE
        showFailurePopup(
            mainActivity(), getString(R.string.term_no_data_share_consent),
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    this@DataSharingConsentSection.changeSection(VinInstructionsSection(mainActivity()))
                }
            })
    }

    /**
     * Unsubscribes from the same two keys that onWillAppear subscribed to.
     */
    override fun onWillDisappear() {
        dataStore().removeListener("get_data_sharing_consent_response", this)
        dataStore().removeListener("service_call_error", this)
    }

    override fun onAnimateAppear() {
        slide(informationScroller, SlideDir.U, 100, false, false, 500, 0)
        slide(titleView, SlideDir.R, 50, false, false, 500, 0)
        // Restores the 0.5 scale and zero alpha that the buttons were created with.
        agreeButton!!.animate().setDuration(500).alpha(1.0f).scaleX(1f).scaleY(1f).withLayer()
        declineButton!!.animate().setDuration(500).alpha(1.0f).scaleX(1f).scaleY(1f).withLayer()
    }

    override fun onAnimateDisappear() {
        slide(titleView, SlideDir.R, 50, true, true, 500, 0)
        slide(informationScroller, SlideDir.U, 50, true, true, 500, 50)
        slide(agreeButton, SlideDir.R, 30, true, true, 500, 0)
        slide(declineButton, SlideDir.L, 30, true, true, 500, 0)
    }

    override fun onDidAppear() {}
    override fun onDidDisappear() {}
    override fun getClassName(): String {
        return "DataSharingConsentSection"
    }

    private fun createAgreeButton() {
        val btn = MMCButton(mainActivity())
        btn.setTypeface(null, Typeface.BOLD)
        btn.text = getString(R.string.button_agree)
        btn.setTextColor(Color.argb(255, 255, 0, 0))
        btn.background = null
        btn.setOnClickListener(View.OnClickListener { v: View? ->
            mUserInfo["data_sharing_consent"] = "true"
            changeSection(object : Section.IGenerator {
                override fun generate(): Section {
                    btn.isEnabled = false
                    return AccountSetupSection(mainActivity(), mUserInfo)
                }
            })
        })
        btn.scaleX = 0.5f
        btn.scaleY = 0.5f
        btn.alpha = 0.0f
        // Provisional placement only; layoutAgreeButton sets the final x and y once the button has
        // a measured size.
        btn.x = (mSW - dpToPx(200)).toFloat()
        btn.x = (mSH - dpToPx(30)).toFloat()
        contentView().addView(btn)
        onLayout(btn) { layoutAgreeButton(btn, this@DataSharingConsentSection) }
        agreeButton = btn
    }

    private fun layoutAgreeButton(btn: Button, section: DataSharingConsentSection) {
        btn.x = (section.mSW - btn.width).toFloat()
        btn.y = (section.mSH - btn.height - section.dpToPx(45)).toFloat()
    }

    /**
     * All view work is posted with runOnUiThread. Any key other than the two handled ones only
     * dismisses the progress indicator.
     */
    override fun onChanged(key: String) {
        if (key == "get_data_sharing_consent_response") {
            mainActivity().runOnUiThread { showConsentText(this@DataSharingConsentSection) }
        } else if (key == "service_call_error") {
            // Progress is dismissed here and again inside showConsentFailure; the popup itself is
            // shown on the UI thread.
            mainActivity().dismissProgress()
            mainActivity().runOnUiThread { showFailureOnUiThread(this@DataSharingConsentSection) }
        } else {
            mainActivity().dismissProgress()
        }
    }

    private fun showFailureOnUiThread(section: DataSharingConsentSection) {
        section.showConsentFailure()
    }

    private fun showConsentText(section: DataSharingConsentSection) {
        // The body is read from a nested map: the outer value stored under
        // data_sharing_consent_register_data, its inner entry of the same name, and then "body".
        val result = AppData.getInstance().dataStore.getValue("data_sharing_consent_register_data") as Map<String, Any?>?
        // The document's text is its "body".
        val value = (result!!["data_sharing_consent_register_data"] as Map<*, *>?)?.get("body") as String?
        if (value != null && !value.trim { it <= ' ' }.isEmpty()) {
            // API 24 and later use the flags overload; older versions use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                section.informationText!!.text = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
            } else {
                section.informationText!!.text = Html.fromHtml(value)
            }
            section.mainActivity().dismissProgress()
        } else {
            section.mainActivity().dismissProgress()
            section.showConsentFailure()
        }
    }
}
