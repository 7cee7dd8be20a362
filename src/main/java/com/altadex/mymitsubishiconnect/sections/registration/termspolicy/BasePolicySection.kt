/*
 * Shows a terms/policy document in a scroll view with Agree and Decline buttons, then moves on to
 * the next registration step. The base constructor builds every view, so all the lateinit fields
 * are set before any lifecycle callback. onWillAppear registers DataStore listeners and requests
 * the policy through AppActions. The reply arrives in onChanged, which either hands the text to
 * onPolicyLoaded or shows an error. Agree starts disabled and is enabled by a scroll listener once
 * the document's end is visible. Agree leads to the SOS terms or VIN confirmation section, while
 * Decline and load errors lead to the marketing terms section.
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
import com.altadex.mymitsubishiconnect.extras.getTermsRegisterUrl
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinConfirmSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.tools.AppActions
import com.altadex.mymitsubishiconnect.tools.DataStore
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * The constructor values are passed unchanged to whichever section follows, on both the agree and
 * decline paths.
 */
abstract class BasePolicySection(
    activity: MainActivity2,
    val mVin: String,
    val mServiceData: UserAccount?,
    val mVinWayType: VinInstructionsSection.VinWayType,
    val mUserInfo: HashMap<String, String>
    ) : Section(activity), DataStore.IListener {

    /**
     * Assigned in addTermsDoc, then read by the scroll listener, the slide animations and the
     * listener registration calls.
     */
    lateinit var mPolicyScroller: ScrollView
    lateinit var mAgree : Button
    lateinit var mDecline : Button
    lateinit var mTitle : MMCTextView
    /**
     * Looked up after all views are added and faded out in onAnimateAppear; the safe-call chain
     * there does nothing when the lookup returns null.
     */
    private var overlay : View? = null
    /**
     * Created once in addTermsDoc; onWillAppear removes it before adding it again so that repeated
     * appearances do not register it twice.
     */
    private lateinit var mScrollListener: ViewTreeObserver.OnScrollChangedListener

    init {
        // This runs from the base constructor, so overrides of createTermsDocView and
        // getDocMargin run before any subclass property is initialised and must not rely on them.
        setupViews()
    }

    /**
     * Views are added to contentView in this order, and each helper stores its view in a lateinit
     * field that later callbacks read without checking.
     */
    private fun setupViews() {
        addTitle()
        addTermsDoc()
        addAgreeButton()
        addDeclineButton()

        overlay = mainActivity().findViewById(MainActivity2.generatedViewId)
    }

    /**
     * Called on the UI thread, only with non-blank text taken from the "body" entry of the policy
     * response.
     */
    protected abstract fun onPolicyLoaded(terms : String)

    /**
     * The value is already in pixels and is used on both sides, so the scroll view's width is mSW
     * minus twice this margin.
     */
    protected open fun getDocMargin(): Int { return dpToPx(20) }

    /**
     * A null result makes addTermsDoc throw, so every subclass must return a view.
     */
    protected abstract fun createTermsDocView() : View?

    protected open fun shouldShowSosTerms(): Boolean {
        return java.lang.Boolean.parseBoolean(AppData.getInstance().getStringPref(mainActivity(), "sosTCEnabled"))
    }

    protected open fun createMarketingSection(): Section {

        // If the key is missing or holds another type, the safe cast gives null, so termsUrl
        // passed to the provider is null.
        val urls = dataStore().getValue("term_policy_marketing_url_register") as? ArrayMap<String, Any>
        val termsUrl = urls?.getTermsRegisterUrl()

        return TermsPolicySectionProvider.createTermsSection(mainActivity(),
            mVin, mServiceData, mVinWayType, mUserInfo, termsUrl)
    }

    /**
     * Starts disabled and gray; enableAgree later turns it red and clickable. Alpha 0 and half
     * scale keep it hidden until onAnimateAppear.
     */
    protected open fun addAgreeButton() {
        val button = MMCButton(mainActivity())
        button.setTypeface(null, Typeface.BOLD)
        button.text = getString(R.string.agree)
        button.setTextColor(Color.GRAY)
        button.isEnabled = false
        button.background = mainActivity().getDrawableCompat(R.drawable.roundcorner)

        button.setOnClickListener { changeSection { getSectionAfterAgree(button, this) } }
        button.scaleX = 0.5f
        button.scaleY = 0.5f
        button.alpha = 0f
        button.x = (mSW - dpToPx(200)).toFloat()
        button.x = (mSH - dpToPx(30)).toFloat()
        button.background = null

        contentView().addView(button)

        // Runs once the size is known: right-aligned, 45dp above the bottom. For example, with mSW
        // 1080 and a width of 300, x is 780.
        onLayout(button) {
            button.x = (mSW - button.width).toFloat()
            button.y = (mSH - button.height - dpToPx(45)).toFloat()
        }

        mAgree = button
    }

    protected open fun addDeclineButton() {
        val button = MMCButton(mainActivity())
        button.setTypeface(null, Typeface.BOLD)
        button.text = getString(R.string.decline)
        button.setTextColor(Color.argb(255, 255, 0, 0))
        button.isEnabled = true
        button.background = null
        button.setOnClickListener { changeSection { getSectionAfterDecline(button, this) } }
        button.alpha = 0f
        button.scaleX = 0.5f
        button.scaleY = 0.5f
        contentView().addView(button)

        // Pinned to the left edge at the same height as Agree.
        onLayout(button) {
            button.x = (0).toFloat()
            button.y = (mSH - button.height - dpToPx(45)).toFloat()
        }

        mDecline = button
    }

    /**
     * It may be called on every qualifying scroll event; repeated calls leave the same state.
     */
    protected fun enableAgree() {
        mAgree.isEnabled = true
        mAgree.setTextColor(Color.argb(255, 255, 0, 0))
    }

    protected open fun addTitle() {
        val label = MMCTextView(mainActivity())
        label.text = getString(R.string.termspolicy)
        label.setTextColor(Color.argb(255, 0, 0, 0))
        label.textSize = 16f
        label.setTypeface(null, Typeface.BOLD)
        label.alpha = 0f

        contentView().addView(label)

        onLayout(label) {
            // Centred and then shifted 50dp to the left. For example, with mSW 1080, a label width
            // of 400 and 50dp equal to 150px, x is 340 - 150 = 190.
            label.x = ((mSW - label.width) / 2 - dpToPx(50)).toFloat()
            label.y = (dpToPx(mNavMarginTop)).toFloat()
        }

        mTitle = label
    }

    protected open fun addTermsDoc() {
        val scroll = ScrollView(mainActivity())
        scroll.alpha = 0f
        scroll.isVerticalFadingEdgeEnabled = true
        scroll.setFadingEdgeLength(dpToPx(100))

        // The elvis operator turns a null view into an exception during construction.
        val contentsView = createTermsDocView()
            ?: //you need to override this yourself
            throw Exception("protected open fun createTermsDocView(): View? is not implemented yet or produce null")

        val padding = getDocMargin()
        scroll.addView(contentsView)
        contentView().addView(scroll)

        onLayout(scroll) {
            // mMainItemMarginTop is in dp, so the extra 30 is also dp before conversion.
            val mTopMargin = mMainItemMarginTop + 30

            val marginInPixel = padding
            val params = (scroll.layoutParams as RelativeLayout.LayoutParams)
            params.topMargin = dpToPx(mTopMargin)
            params.width = mSW - (marginInPixel * 2)
            // The height leaves 120dp for the title and buttons, plus the notch height.
            params.height = mSH - (dpToPx(120)) - dpToPx(mNotchHeight)
            params.leftMargin = marginInPixel

            scroll.layoutParams = params
        }

        mPolicyScroller = scroll

        // agreeing is only possible once the document has been scrolled to its end
        mScrollListener = ViewTreeObserver.OnScrollChangedListener {
            // The non-zero check skips the state before the child has been laid out. The end
            // counts as reached when child bottom <= height + scrollY; for example, 3000 <= 1200 +
            // 1800 enables Agree.
            if (mPolicyScroller.getChildAt(0).bottom != 0

                && (mPolicyScroller.getChildAt(0).bottom <= (mPolicyScroller.height + mPolicyScroller.scrollY))
                ) {
                enableAgree()
            }
        }
        mPolicyScroller.viewTreeObserver.addOnScrollChangedListener(mScrollListener)
    }

    override fun onAnimateAppear() {
        // These animations reveal the views that were created transparent or half-scaled.
        slide(mPolicyScroller, Section.SlideDir.U, 100, false, false, 500, 0)
        slide(mTitle, Section.SlideDir.R, 50, false, false, 500, 0)
        mAgree.animate().setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer()
        mDecline.animate().setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer()
        overlay?.animate()?.setDuration(500)?.alpha(0f)?.withLayer()
    }

    override fun onAnimateDisappear() {
        slide(mTitle, Section.SlideDir.R, 50, true, true, 500, 0)
        slide(mPolicyScroller, Section.SlideDir.U, 50, true, true, 500, 50)
        slide(mAgree, Section.SlideDir.R, 30, true, true, 500, 0)
        slide(mDecline, Section.SlideDir.L, 30, true, true, 500, 0)
    }

    override fun onDidAppear() {
    }

    override fun onDidDisappear() {
    }

    override fun onWillAppear() {
        // The progress indicator is dismissed by onChanged, by showLoadError, or by the blank-URL
        // branch below.
        mainActivity().showProgress(getString(R.string.getting_policy_details))

        mPolicyScroller.viewTreeObserver.removeOnScrollChangedListener(mScrollListener)
        mPolicyScroller.viewTreeObserver.addOnScrollChangedListener(mScrollListener)

        dataStore().addListener("get_policy_response", this);
        dataStore().addListener("service_call_error", this);

        // A missing URL map goes straight to the error popup, whose dismissal opens the marketing
        // section.
        if (!dataStore().contains("term_policy_marketing_url_register")) {
            //something went wrong
            showLoadError()
            return
        }

        val urls = dataStore().getValue("term_policy_marketing_url_register") as? ArrayMap<String, String>

        val polUrl = urls?.get("policy_register_url")
        // The comparison is true both for a null URL and for a blank one, for example "" gives
        // true != false.
        if (polUrl?.isBlank() != false) {
            //there's no policy for this one
            mainActivity().dismissProgress()
            return

        }

        // The result comes back through onChanged, under either "get_policy_response" or
        // "service_call_error".
        AppActions.getPolicy(polUrl);
    }

    /**
     * Undoes the registrations from onWillAppear so that replies arriving after this section
     * leaves do not reach onChanged.
     */
    override fun onWillDisappear() {
        mPolicyScroller.viewTreeObserver.removeOnScrollChangedListener(mScrollListener)
        dataStore().removeListener("get_policy_response", this)
        dataStore().removeListener("service_call_error", this)
    }

    override fun onChanged(key: String) {
        val section = this
        // DataStore notifications are handled on the UI thread, because the branches touch views
        // and the progress indicator.
        mainActivity().runOnUiThread {
            mainActivity().dismissProgress()

            if (key == "get_policy_response") {
                // The document sits in a map stored under the same key it is read by, its text in
                // its "body".
                val terms = ((section.dataStore().getValue("policy_register_data") as? Map<*, *>)
                    ?.get("policy_register_data") as? Map<*, *>)?.get("body") as? String

                // A missing map, a wrong type or a blank body are all treated as a load failure.
                if (terms == null || terms.isBlank()) {
                    section.showLoadError()
                    return@runOnUiThread
                }

                section.onPolicyLoaded(terms)
            }
            else if (key == "service_call_error") {
                section.showLoadError()
            }
            else {
                //something went wrong
                section.showLoadError()
            }
        }
    }

    /**
     * Both buttons are hidden, so after the popup the only way on is the marketing section, the
     * same destination as Decline.
     */
    protected open fun showLoadError() {
        mainActivity().dismissProgress()
        mAgree.visibility = View.GONE
        mDecline.visibility = View.GONE

        //failure
        showFailurePopup(mainActivity(), getString(R.string.unable_to_get_policy_details), object: IPopupCallback() {
            override fun onPopupDismissed() {
                changeSection(createMarketingSection())
            }
        })
    }

    companion object {

        /**
         * The tapped button is disabled first, so further taps cannot build another section.
         */
        private fun getSectionAfterAgree(button: Button, me: BasePolicySection): Section {
            button.isEnabled = false
            return if (me.shouldShowSosTerms())
                RegistrationSOSTermSection(
                    me.mainActivity(),
                    me.mVin,
                    me.mServiceData,
                    me.mVinWayType,
                    me.mUserInfo
                )
            else
                VinConfirmSection(
                    me.mainActivity(),
                    me.mVin,
                    me.mServiceData,
                    me.mVinWayType,
                    me.mUserInfo
                )
        }

        /**
         * Decline leads to the same section as a load failure, built from the stored terms
         * register URL.
         */
        private fun getSectionAfterDecline(button: Button, me: BasePolicySection): Section {
            button.isEnabled = false
            return me.createMarketingSection()
        }
    }
}
