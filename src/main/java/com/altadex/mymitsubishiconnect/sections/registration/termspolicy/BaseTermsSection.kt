/*
 * Builds the shared registration terms screen: a title, a scrolling terms area and Agree/Decline
 * buttons, then it fetches the terms text and sends the user on to the next step. Construction
 * builds the views. onWillAppear shows progress, subscribes to two DataStore events and requests
 * the terms from the URL stored under "term_policy_marketing_url_register". onChanged then passes
 * the body text to the subclass's handleTermsContent or falls back to showFailure. Agree stays
 * disabled until the terms area is scrolled to its end; Decline's target depends on whether an
 * account was given. onWillDisappear undoes the subscriptions that onWillAppear made.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy

import android.graphics.Color
import android.graphics.Typeface
import android.util.ArrayMap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.getPolicyRegisterUrl
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection
import com.altadex.mymitsubishiconnect.tools.AppActions
import com.altadex.mymitsubishiconnect.tools.DataStore
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * The constructor values are carried forward unchanged: Agree passes them to the privacy or VIN
 * confirmation step, a null account sends Decline to login instead of settings, and a failure
 * returns to VinInstructionsSection with account and mVinWayType.
 */
abstract class BaseTermsSection(
    activity: MainActivity2,
    val mVin:          String,
    val account:       UserAccount?,
    val mVinWayType:   VinInstructionsSection.VinWayType,
    val mUserInfo:     HashMap<String, String>,
) : Section(activity), DataStore.IListener {

    lateinit var agree:           Button
    lateinit var decline:         Button
    lateinit var mTitle:          MMCTextView
    /**
     * Set to the same button objects as agree and decline at the end of their setup methods;
     * animations and showFailure use these fields.
     */
    lateinit var mAgree:          Button
    lateinit var mDecline:        Button
    lateinit var mTermsScroller:  ScrollView
    private lateinit var mScrollListener: ViewTreeObserver.OnScrollChangedListener

    /**
     * Builds all views while the base class is being constructed, in the order title, scroller,
     * agree, decline, so every lateinit view field is set before any lifecycle callback runs.
     */
    init { initViews() }

    // ── Views setup ───────────────────────────────────────────────────────────

    protected open fun setupTitle() {
        mTitle = MMCTextView(mainActivity()).apply {
            text = getString(R.string.mmc_registration__terms_and_condition_title)
            setTextColor(Color.argb(255, 0, 0, 0))
            textSize = 16f
            setTypeface(null, Typeface.BOLD)
            alpha = 0f
        }
        contentView().addView(mTitle)
        onLayout(mTitle) {
            // Centres the title and then shifts it 50dp left. For example, with mSW 1080, a title
            // width of 400 and 50dp = 150px, x = 340 - 150 = 190.
            mTitle.x = ((mSW - mTitle.width) / 2 - dpToPx(50)).toFloat()
            mTitle.y = dpToPx(mNavMarginTop).toFloat()
        }
    }

    /**
     * Creates a ScrollView holding the view from [createTermsContentView].
     */
    protected open fun setupTermsScroller() {
        // ScrollView holding the terms content
        mTermsScroller = ScrollView(mainActivity()).apply {
            alpha   = 0f
            isVerticalFadingEdgeEnabled = true
            setFadingEdgeLength(dpToPx(100))
        }

        // Subclasses must return a non-null view here, or construction fails with this exception.
        val initialContent = createTermsContentView()
            ?: throw Exception("protected abstract fun createTermsContentView(): View? is not implemented yet or produce null")

        // Despite the name, this pixel value is used as the left and right inset of the scroller.
        // At 20dp = 60px on a 1080px screen, the width becomes 960.
        val marginH = getContentTopMargin()
        mTermsScroller.addView(initialContent)
        contentView().addView(mTermsScroller)

        onLayout(mTermsScroller) {
            mTermsScroller.layoutParams = (mTermsScroller.layoutParams as RelativeLayout.LayoutParams).apply {
                topMargin    = dpToPx(mMainItemMarginTop + 30)
                width        = mSW - marginH * 2
                // The height leaves 120dp plus the notch height free, which is room for the
                // buttons placed 45dp above the bottom.
                height       = mSH - dpToPx(120) - dpToPx(mNotchHeight)
                leftMargin   = marginH
            }
        }

        // Enable agree button when user scrolls to the bottom
        mScrollListener = ViewTreeObserver.OnScrollChangedListener {
            // The content's bottom edge is compared with the visible bottom. For example, with a
            // child bottom of 3000, a height of 1500 and scrollY 1500, 3000 <= 3000 counts as the
            // end. The listener only enables Agree and never disables it again.
            val isAtBottom = mTermsScroller.getChildAt(0).bottom <=
                    (mTermsScroller.height + mTermsScroller.scrollY)
            if (isAtBottom) enableAgree()
        }
        // Registered on the tree observer rather than on the ScrollView itself, so onWillDisappear
        // must remove it through the same observer.
        mTermsScroller.viewTreeObserver.addOnScrollChangedListener(mScrollListener)
    }

    protected open fun setupAgreeButton() {
        agree = MMCButton(mainActivity()).apply {
            setTypeface(null, Typeface.BOLD)
            text       = getString(R.string.mmc_registration__agree)
            setTextColor(Color.GRAY)
            // Starts grey and disabled; enableAgree turns it on once the user reaches the end of
            // the document.
            isEnabled  = false
            background = mainActivity().getDrawableCompat(R.drawable.gradient_background_blue_to_dark)
            setOnClickListener {
                // The lambda builds the next section. Agree is disabled first so it cannot be used
                // again while the change runs.
                changeSection {
                    agree.isEnabled = false
                    if (isPrivacyTCEnabled()) {
                        val args = dataStore().getValue("term_policy_marketing_url_register")
                        // Falls back to an empty URL when the stored value is not an ArrayMap; the
                        // map is cast unchecked to String keys.
                        val privacyUrl = if (args is ArrayMap<*, *>) (args as ArrayMap<String, Any>).getPolicyRegisterUrl() else ""
                        TermsPolicySectionProvider.createPolicySection(
                            mainActivity(), mVin, account, mVinWayType, mUserInfo, privacyUrl
                        )
                    } else {
                        VinConfirmSection(mainActivity(), mVin, account, mVinWayType, mUserInfo)
                    }
                }
            }
            scaleX = 0.5f; scaleY = 0.5f; alpha = 0f
            x = (mSW - dpToPx(200)).toFloat()
            x = (mSH - dpToPx(30)).toFloat()
            background = null
        }
        contentView().addView(agree)

        onLayout(agree) {
            // Right-aligned and 45dp above the bottom edge, the same height as Decline.
            agree.x = (mSW - agree.width).toFloat()
            agree.y = (mSH - agree.height - dpToPx(45)).toFloat()
        }
        mAgree = agree
    }

    /**
     * Called by the scroll listener and by subclasses that track reading progress in other ways;
     * calling it more than once has no further effect.
     */
    protected fun enableAgree() {
        agree.isEnabled = true
        agree.setTextColor(Color.argb(255, 255, 0, 0))
    }

    protected open fun setupDeclineButton() {
        decline = MMCButton(mainActivity()).apply {
            setTypeface(null, Typeface.BOLD)
            text      = getString(R.string.mmc_dialog_decline)
            setTextColor(Color.argb(255, 255, 0, 0))
            background = null
            setOnClickListener {
                changeSection {
                    decline.isEnabled = false
                    // A null account is taken to mean the user is not signed in, so Decline
                    // returns to login; otherwise it goes back to settings.
                    if (account == null) LoginSection(mainActivity())
                    else             SettingsSection(mainActivity())
                }
            }
            alpha = 0f
            scaleX = 0.5f
            scaleY = 0.5f
        }
        contentView().addView(decline)

        onLayout(decline) {
            decline.x = 0f
            // Left-aligned at the same vertical position as Agree.
            decline.y = (mSH - decline.height - dpToPx(45)).toFloat()
        }
        mDecline = decline
    }

    private fun initViews() {
        setupTitle()
        setupTermsScroller()
        setupAgreeButton()
        setupDeclineButton()
    }

    /** Create a view for inserting the terms content */
    protected abstract fun createTermsContentView(): View?

    /** Called when the call succeeds in bringing the content, the result is transferred.*/
    protected abstract fun handleTermsContent(content: String)

    /**
     * Used as the horizontal inset of the scroller; subclasses may override it.
     */
    protected open fun getContentTopMargin() = dpToPx(20)

    /** Whether the privacy policy step follows the terms, read from the "privacyTCEnabled" setting. */
    protected open fun isPrivacyTCEnabled(): Boolean =
        java.lang.Boolean.parseBoolean(AppData.getInstance().getStringPref(mainActivity(), "privacyTCEnabled"))

    // ── Animations ───────────────────────────────────────────────────────────

    override fun onAnimateAppear() {
        slide(mTermsScroller, SlideDir.U, 100, false, false, 500, 0)
        slide(mTitle,         SlideDir.R, 50,  false, false, 500, 0)
        // Both buttons were created at half scale and invisible, so they grow and fade in together
        // over 500ms; ViewPropertyAnimator starts without an explicit start call.
        mAgree.animate()
            .setDuration(500L)
            .alpha(1f).scaleX(1f).scaleY(1f)
            .withLayer()
        mDecline.animate()
            .setDuration(500L)
            .alpha(1f).scaleX(1f).scaleY(1f)
            .withLayer()
    }

    override fun onAnimateDisappear() {
        slide(mTitle,          SlideDir.R, 50, true, true, 500, 0)
        slide(mTermsScroller,  SlideDir.U, 50, true, true, 500, 50)
        slide(mAgree,          SlideDir.R, 30, true, true, 500, 0)
        slide(mDecline,        SlideDir.L, 30, true, true, 500, 0)
    }

    override fun onDidAppear()    {}
    override fun onDidDisappear() {}

    // ── Data ──────────────────────────────────────────────────────────────────

    override fun onWillAppear() {
        // The progress indicator stays up until onChanged, showFailure or the blank-URL branch
        // below dismisses it.
        mainActivity().showProgress(getString(R.string.progress_wait))
        dataStore().addListener("get_terms_condition_response", this)
        dataStore().addListener("service_call_error",           this)

        // Without the stored URL map there is nothing to request, so the screen fails at once.
        if (!dataStore().contains("term_policy_marketing_url_register")) {
            showFailure()
            return
        }

        // The terms URL is read from the same map that later supplies the privacy URL.
        val TERMS_REGISTER_URL = (dataStore().getValue("term_policy_marketing_url_register") as? ArrayMap<*, *>) ?.get("terms_register_url") as String?
        if (MMCTextUtils.isNonEmpty(TERMS_REGISTER_URL)) {
            AppActions.getTermsCondition(TERMS_REGISTER_URL)
        } else {
            // A missing or empty terms URL sends no request, so no DataStore event will follow and
            // the content stays as created.
            mainActivity().dismissProgress()
        }
    }

    override fun onWillDisappear() {
        // Undoes the registrations from setupTermsScroller and onWillAppear, so no callbacks reach
        // this section after it leaves.
        mTermsScroller.viewTreeObserver.removeOnScrollChangedListener(mScrollListener)
        dataStore().removeListener("get_terms_condition_response", this)
        dataStore().removeListener("service_call_error",           this)
    }

    override fun onChanged(event: String?) {
        // DataStore events may arrive off the main thread, so all view work is moved to the UI
        // thread.
        mainActivity().runOnUiThread {
            mainActivity().dismissProgress()
            when (event) {
                "get_terms_condition_response" -> {
                    // The document sits under the key "terms_register_data" inside the map stored
                    // under that same key, its text in its "body". A missing, non-string or blank
                    // text counts as a failure.
                    val terms = ((dataStore().getValue("terms_register_data") as? Map<*, *>)
                        ?.get("terms_register_data") as? Map<*, *>)?.get("body") as? String
                    if (terms.isNullOrBlank()) showFailure() else handleTermsContent(terms)
                }
                "service_call_error" -> showFailure()
                else -> showFailure()
            }
        }
    }

    protected open fun showFailure() {
        mainActivity().dismissProgress()
        // Both buttons are hidden so the user can only leave through the popup.
        mAgree.visibility = View.GONE
        mDecline.visibility = View.GONE
        showFailurePopup(mainActivity(), getString(R.string.failed_get_terms), object : IPopupCallback() {
            override fun onPopupDismissed() {
                // Dismissing the popup goes back to the VIN instructions; the VIN and user info
                // are not passed on.
                changeSection(VinInstructionsSection(mainActivity(), account, mVinWayType))
            }
        })
    }
}
