/*
 * Builds the help screen: a list of support rows, where each row's position decides what a tap
 * does, plus a version label. Construction creates the list view and navigation. It then either
 * builds the rows at once or first fetches the data-sharing consent status so the consent switch
 * row can show it. Taps open support URLs from the selected vehicle, falling back to downloading
 * the support links, or open contact, rating and feedback dialogs whose submissions become Zendesk
 * requests followed by a thanks dialog. Toggling the consent switch sends an update, reverts the
 * switch on failure, and re-reads the status on success.
 */
package com.altadex.mymitsubishiconnect.sections.help

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.SupportUrl
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ViewHelpNetActivity
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.EmailValidator
import com.altadex.mymitsubishiconnect.extras.LinkSupportManager
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.isEuRegion
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader
import com.altadex.mymitsubishiconnect.views.CustomSwitch
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.dialog.ContactUsDialog
import com.altadex.mymitsubishiconnect.views.dialog.FeedbackDialog
import com.altadex.mymitsubishiconnect.views.dialog.RatingDialog
import com.altadex.mymitsubishiconnect.views.dialog.ThanksDialog
import app.request.GetMarketingNotificationStatusCall
import app.request.UpdateMarketingStatusCall
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import zendesk.support.CreateRequest
import zendesk.support.Request
import zendesk.support.Support

class HelpSection(mainActivity: MainActivity2) : Section(mainActivity) {

    /**
     * Created in initListView before any rows exist; populateOptions and onActivityResume attach
     * the adapter and click listener to it later.
     */
    private var listView: ListView? = null
    /**
     * Kept so updateDataConsent can flip the consent switch back when the update request fails.
     */
    private var optionsAdapter: OptionsAdapter? = null

    /**
     * Last known consent status. getView reads it when drawing the switch row, so it must be set
     * before setupViews builds the rows. It stays false when data sharing is disabled or the
     * status request fails.
     */
    private var dataSharingConsent = false
    /**
     * Row titles in display order. The click handler maps taps by index into this list, so the
     * order of additions in populateOptions decides which action each row triggers.
     */
    private val options: ArrayList<String> = ArrayList()
    private val language: LanguageComponent = LanguageComponentProvider.getComponent()

    /**
     * Created by initVersionText, so it is null until setupViews runs.
     */
    private var versionText: MMCTextView? = null
    // endregion variables -------------------------------


    private val itemClickListener: AdapterView.OnItemClickListener by lazy {
        var isOnItemClickInProgress = false
        AdapterView.OnItemClickListener { _, _, i, _ ->
            if (isOnItemClickInProgress) {
                return@OnItemClickListener
            }
            isOnItemClickInProgress = true

            // The consent row is driven by its switch, not by a tap on the row, so the flag is
            // released and the tap is ignored.
            if (options[i] == getString(R.string.hms_label_aws_consent_title)) {
                isOnItemClickInProgress = false
                return@OnItemClickListener
            }

            // Positions follow populateOptions: 0 owners manual, 1 FAQ, 2 blank spacer, 3 the help
            // center title, 4 privacy, 5 terms, and vehicle-dependent rows from 6 on. The numbers
            // passed to openSupportLink are download codes, not list positions.
            when (i) {
                0 -> {
                    val selectedVehicle = AppData.getInstance().selectedVehicle
                    // The vehicle's own link is used first; only when it is null or empty does the
                    // code fetch the support links (code 4 here).
                    val supportUrlInfo = selectedVehicle?.supportUrl?.links()?.ownersManualUrl()
                    DLog.logDebug(tag, "ownersManualUrl:: $supportUrlInfo")
                    if (!TextUtils.isEmpty(supportUrlInfo)) {
                        openUrl(supportUrlInfo!!)
                    } else {
                        openSupportLink(4)
                    }
                }
                1 -> {
                    // With help enabled, the Zendesk help center opens; otherwise the vehicle FAQ
                    // link is used after LinkSupportManager.replaceEnWithFr rewrites it.
                    if (AppData.getInstance().isHelpEnabled(mainActivity())) {
                        ZendeskUtility.showHelpCenter(mainActivity())
                    } else {
                        val selectedVehicle = AppData.getInstance().selectedVehicle
                        val supportUrl: String? = selectedVehicle?.supportUrl?.links()?.faqUrl()
                        val replacedUrl = LinkSupportManager
                            .replaceEnWithFr(supportUrl ?: "")
                        DLog.logDebug(tag, "faqUrl:: $replacedUrl")
                        if (!TextUtils.isEmpty(replacedUrl)) {
                            openUrl(replacedUrl)
                        } else {
                            openSupportLink(0)
                        }
                    }
                }
                // Index 2 is the blank spacer row, which getView renders invisible, so a tap on it
                // does nothing.
                2 -> {
                }
                // Index 3 either shows the contact dialog or, when contact is disabled, switches
                // to the EU or the default contact section depending on the selected vehicle's
                // region. With no vehicle, the default section is used.
                3 -> if (AppData.getInstance().isContactUsEnabled(mainActivity())) {
                    openContactUs()
                } else {
                    val selectedVehicle = AppData.getInstance().selectedVehicle
                    if (selectedVehicle != null && selectedVehicle.isEuRegion()) {
                        changeToSection(ContactUsEUSection(mainActivity()))
                    } else {
                        changeToSection(ContactUsSection(mainActivity()))
                    }
                }
                4 -> {
                    val selectedVehicle = AppData.getInstance().selectedVehicle
                    val supportUrlInfo = selectedVehicle?.supportUrl?.links()?.privacyUrl()
                    DLog.logDebug(tag, "privacyUrl:: $supportUrlInfo")
                    if (!TextUtils.isEmpty(supportUrlInfo)) {
                        openUrl(supportUrlInfo!!)
                    } else {
                        openSupportLink(2)
                    }
                }
                5 -> {
                    val selectedVehicle = AppData.getInstance().selectedVehicle
                    val supportUrlInfo = selectedVehicle?.supportUrl?.links()?.termsUrl()
                    DLog.logDebug(tag, "termsUrl:: $supportUrlInfo")
                    if (!TextUtils.isEmpty(supportUrlInfo)) {
                        openUrl(supportUrlInfo!!)
                    } else {
                        openSupportLink(3)
                    }
                }
                // Index 6 holds different rows: learn more for JP vehicles, do-not-sell for US
                // vehicles, and otherwise the feedback row when feedback is enabled, so the title
                // decides the action. Example: a non-JP, non-US vehicle with feedback enabled has
                // feedback at 6 and reaches openRatingDialog through the else branch.
                6 -> if (options[6] ==
                    getString(R.string.hms_label_learn_more_title)) {
                    mainActivity.startActivity(Intent(mainActivity, ViewHelpNetActivity::class.java))
                } else if (options[6] ==
                    getString(R.string.hms_option_do_not_sell_info)) {
                    val selectedVehicle = AppData.getInstance().selectedVehicle
                    val supportUrlInfo = selectedVehicle?.supportUrl?.links()?.doNotSellUrl()
                    DLog.logDebug(tag, "doNotSellInfo:: $supportUrlInfo")
                    if (!TextUtils.isEmpty(supportUrlInfo)) {
                        openUrl(supportUrlInfo!!)
                    } else {
                        openSupportLink(5)
                    }
                } else {
                    openRatingDialog()
                }
                // Positions 7 and 8 are reached only when extra rows pushed the feedback row down.
                // A consent row at 7 is caught by the title check above.
                7, 8 -> openRatingDialog()
            }
            // Reached after every branch, including those that only start asynchronous work, so
            // the flag does not cover downloads or dialogs still in progress.
            isOnItemClickInProgress = false
        }
    }

    /**
     * Adds a transparent list below the top margin, starting fully faded out; onAnimateAppear
     * later slides it in.
     */
    private fun initListView() {
        listView = ListView(mainActivity())
        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 0, dpToPx(mMainItemMarginTop))
        listView!!.layoutParams = lp
        listView!!.setBackgroundColor(Color.TRANSPARENT)
        contentView().addView(listView, lp)

        listView!!.x = 0f
        listView!!.y = dpToPx(mMainItemMarginTop).toFloat()
        listView!!.alpha = 0f
    }

    private fun initNavigation() {
        createNavigationBack()
        createNavigationTitle(50)
    }

    // region constructor ----------------------------
    init {
        // The list view must exist before setupViews, because populateOptions dereferences
        // listView with !!.
        initListView()
        initNavigation()

        // When the consent feature is on, building the rows waits for the consent status so the
        // switch shows the server value; otherwise the rows are built right away.
        if (isDataSharingEnabled) {
            loadDataConsent(null)
        } else {
            setupViews()
        }
    }
    // endregion constructor -------------------------


    private fun loadDataConsent(switch: CustomSwitch?) {
        // Returns immediately when there is no user object.
        val user = AtspService2.sharedInstance().user() ?: return

        val request = GetMarketingNotificationStatusCall(user)

        // A null switch marks the first load from init, which shows a blocking progress indicator;
        // a non-null switch means a quiet refresh after an update.
        if (switch == null) {
            mainActivity().showProgress(getString(R.string.progress_wait_general))
        }
        AtspService2.sharedInstance().send(request) { response: HashMap<String, Any?>? ->
            if (switch == null) {
                mainActivity().dismissProgress()
            }
            // A missing response, a service error key, or a missing or non-true status value all
            // yield false. Example: a map holding dataSharingConsentStatus true gives true; a map
            // holding atsp_service_error gives false.
            dataSharingConsent = if (response == null || response.containsKey("atsp_service_error")) {
                false
            } else {
                val tmp = response["dataSharingConsentStatus"] as Boolean?
                (tmp != null && tmp)
            }

            // View changes are posted to the UI thread rather than made directly in the response
            // callback.
            mainActivity().runOnUiThread {
                if (switch == null) {
                    setupViews()
                    // The version label is only created inside setupViews, which in this path runs
                    // after the response, so it is faded in here.
                    animate(versionText, 0, 500, 1f, 1f, 1, false)
                } else {
                    // Setting the checked state in code is not a press, so onSwitchToggled ignores
                    // it and no new update is sent.
                    switch.setChecked(dataSharingConsent)
                }
            }
        }
    }

    /**
     * When the Support provider or its request provider is null, nothing is sent and neither a
     * failure popup nor the thanks dialog appears.
     */
    private fun submitContactRequest(description: String, phone: String, email: String) {
        val provider = Support.INSTANCE.provider()?.requestProvider()
        val request = CreateRequest()
        request.setDescription(
            "$description" +
                    "\nEmail: $email" +
                    "\nPhone: $phone"
        )
        provider?.createRequest(request, object : ZendeskCallback<Request> {
            override fun onError(error: ErrorResponse?) {
                Log.d("ZendeskCallback", "ErrorResponse: " + error?.reason)
                // An empty or missing reason shows the generic failure message; a non-empty reason
                // is shown as is unless it is only digits.
                if (TextUtils.isEmpty(error?.reason)) {
                    showFailurePopup(mainActivity(), getString(R.string.error_request_failed), null)
                } else {
                    val message = error?.reason
                    if (message != null) {
                        if (TextUtils.isDigitsOnly(message)) {
                            // A numeric-only reason is replaced by the generic message
                            showFailurePopup(mainActivity(), getString(R.string.error_request_failed), null)
                        } else {
                            showFailurePopup(mainActivity(), message, null)
                        }
                    }
                }
            }

            override fun onSuccess(request: Request?) {
                Log.d("ZendeskCallback", "onSuccess: ${request.toString()}")
                // A successful request leads to the contact thanks dialog.
                openSubmitThanks()
            }
        })
    }

    /**
     * Same flow as submitContactRequest with the star rating appended; for example, rating 4.0
     * adds "\nRate: 4.0". On error, the reason is passed to the popup without the empty or digits
     * checks.
     */
    private fun submitFeedbackRequest(description: String, rating: Float, phone: String, email: String) {
        val provider = Support.INSTANCE.provider()?.requestProvider()
        val request = CreateRequest()
        request.setDescription(
            "$description" +
                    "\nEmail: $email" +
                    "\nPhone: $phone" +
                    "\nRate: $rating"
        )

        provider?.createRequest(request, object : ZendeskCallback<Request> {
            override fun onError(error: ErrorResponse?) {
                showFailurePopup(mainActivity(), error?.reason, null)
            }

            override fun onSuccess(request: Request?) {
                openRatingThanks()
            }
        })
    }

    /**
     * The label starts transparent and is positioned only after layout, when its measured height
     * is known.
     */
    private fun initVersionText() {
        versionText = MMCTextView(mainActivity())
        versionText!!.alpha = 0f
        versionText!!.text = "v2.88.10"
        contentView().addView(versionText)

        onLayout(versionText) {
            versionText!!.x = dpToPx(6).toFloat()
            // Pins the label near the bottom left: 6 dp in from the left and 10 dp above mSH.
            // Example: mSH of 2000 px, a height of 40 px and 10 dp equal to 30 px give y = 1930.
            versionText!!.y = (mSH - versionText!!.height - dpToPx(10)).toFloat()
        }
    }

    private fun showContactUsDialog() {
        val contactUsDialog = ContactUsDialog()
        // The listener forwards both this dialog and the one passed back to it. onContactSubmitted
        // reads error strings from the first and dismisses the second.
        contactUsDialog.setSubmitListener { dialog, description, phone, email ->
           onContactSubmitted(contactUsDialog, dialog, description, phone, email)
        }
        showDialog(contactUsDialog)
    }

    private fun onContactSubmitted(
        contactUsDialog: ContactUsDialog,
        dialog: ContactUsDialog,
        description: String,
        phone: String,
        email: String
    ) {
        // Fields are checked in the order description, phone, email, then email format. The first
        // failure shows a popup and returns, leaving the dialog open for correction.
        if (description.isEmpty()) {
            showFailurePopup(mainActivity(), contactUsDialog.getString(R.string.toast_contact_us_missing_description), null)
            return
        }
        if (phone.isEmpty()) {
            showFailurePopup(mainActivity(), contactUsDialog.getString(R.string.toast_contact_us_missing_phone), null)
            return
        }
        if (email.isEmpty()) {
            showFailurePopup(mainActivity(), contactUsDialog.getString(R.string.toast_contact_us_missing_email), null)
            return
        }
        if (email.isNotEmpty() && !EmailValidator().isValid(email)) {
            showFailurePopup(mainActivity(), contactUsDialog.getString(R.string.toast_contact_us_submit_invalid_email_address), null)
            return
        }

        // Only a fully valid form closes the dialog and reaches the network request.
        dialog.dismiss()

        hideKeyboard()
        submitContactRequest(description, phone, email)
    }

    /**
     * Only the description is required here. Phone and email may be empty, and the email format is
     * checked only when one is given. The rating chosen earlier is carried into the request.
     */
    private fun showFeedbackDialog(rating: Float) {
        val feedbackDialog = FeedbackDialog()
        feedbackDialog.setSubmitListener { dialog, description, phone, email ->
            if (description.isEmpty()) {
                showFailurePopup(mainActivity(), getString(R.string.hms_error_invalid_feedback), null)
                return@setSubmitListener
            }
            if (email.isNotEmpty() && !EmailValidator().isValid(email)) {
                showFailurePopup(mainActivity(), getString(R.string.toast_contact_us_submit_invalid_email_address), null)
                return@setSubmitListener
            }

            dialog?.dismiss()

            hideKeyboard()
            submitFeedbackRequest(description, rating, phone, email)
        }
        showDialog(feedbackDialog)
    }

    /**
     * First step of the feedback flow: the rating dialog closes and opens the feedback form with
     * the chosen rating. A successful submission then shows the rating thanks dialog.
     */
    private fun showRatingDialog() {
        val ratingDialog = RatingDialog()
        ratingDialog.setSubmitListener { dialog, rating ->
            dialog?.dismiss()
            showFeedbackDialog(rating)
        }
        showDialog(ratingDialog)
    }

    /**
     * Shown after a successful contact request.
     */
    private fun showSubmitThanks() {
        showDialog(
            ThanksDialog.create(
                getString(R.string.hms_label_feedback_send_title),
                getString(R.string.hms_label_feedback_send_subtitle),
                getString(R.string.hms_alert_send_hint)
            )
        )
    }

    /**
     * Shown after a successful feedback request.
     */
    private fun showRatingThanks() {
        showDialog(
            ThanksDialog.create(
                getString(R.string.hms_label_rating_send_title),
                getString(R.string.hms_label_rating_send_subtitle),
                getString(R.string.hms_alert_rating_send_hint)
            )
        )
    }

    /**
     * Sends the new switch value with the literal category string under a blocking progress
     * indicator; it returns at once when there is no user object.
     */
    private fun updateDataConsent(bModeBusiness: Boolean, customSwitch: CustomSwitch) {
        val userAccount = AtspService2.sharedInstance().user() ?: return
        val request = UpdateMarketingStatusCall(userAccount, bModeBusiness, "USERDATACONSENT")

        mainActivity().showProgress(getString(R.string.progress_wait_general))
        AtspService2.sharedInstance().send(request) { response: HashMap<String, Any>? ->
            mainActivity().dismissProgress()
            // On failure, the switch is flipped back to its previous state; that flip is not a
            // press, so it does not trigger another update.
            if (response == null || response.containsKey("atsp_service_error")) {
                mainActivity().runOnUiThread {
                    optionsAdapter?.toggleSwitch(customSwitch)
                    showFailurePopup(mainActivity(), getString(R.string.error_request_failed), null)
                }
            } else {
                // On success, the status is re-read from the server into dataSharingConsent and
                // the switch instead of keeping the local toggle as is.
                loadDataConsent(customSwitch)
                mainActivity().runOnUiThread {
                    showSuccessPopup(mainActivity(), getString(R.string.data_sharing_status_updated), null)
                }
            }
        }
    }

    // The lazy property already compiles to a getter of this name.
    @JvmName("provideItemClickListener")
    private fun getItemClickListener(): AdapterView.OnItemClickListener {
        // Every call returns the same lazily built instance, so the busy flag carries over when
        // onActivityResume reattaches it.
        return itemClickListener
    }

    /**
     * Meant to run once per section instance: populateOptions only appends to options, so a second
     * call would add a duplicate set of rows.
     */
    private fun setupViews() {
        populateOptions()
        initVersionText()
        reloadAppData()
    }

    /**
     * Reads a stored string preference each time the property is read. A null or empty value is
     * false; otherwise Kotlin's toBoolean is true only for "true" in any letter case. Example:
     * "TRUE" gives true, while "yes" or "1" gives false.
     */
    private val isDataSharingEnabled: Boolean get() {
        val isDataSharingEnabled = AppData.getInstance().getStringPref(mainActivity(), "dataSharingConsentEnabled")
        return if (isDataSharingEnabled == null || isDataSharingEnabled.isEmpty()) {
            false
        } else {
            isDataSharingEnabled.toBoolean()
        }
    }

    /**
     * Six rows, including the spacer, always come first, so positions 0 to 5 are fixed; later rows
     * depend on the vehicle and settings. Example: a JP vehicle with data sharing and feedback
     * gives learn more at 6, consent at 7 and feedback at 8, while a US vehicle with feedback
     * gives do-not-sell at 6 and feedback at 7.
     */
    private fun populateOptions() {
        options.add(getString(R.string.hms_label_owners_manual_title))
        options.add(getString(R.string.hms_label_faq_title))
        // This blank title is what getView renders as an invisible spacer and what the click
        // handler ignores at index 2.
        options.add("") // Empty space.
        options.add(getString(R.string.hms_label_help_center_title))
        options.add(getString(R.string.hms_label_privacy_policy_title))
        options.add(getString(R.string.hms_label_terms_conditions_title))
        if (AppData.getInstance().selectedVehicle?.isJPVehicle == true) {
            options.add(getString(R.string.hms_label_learn_more_title))
            if (isDataSharingEnabled) {
                options.add(getString(R.string.hms_label_aws_consent_title))
            }
        } else {
            val selectedVehicle = AppData.getInstance().selectedVehicle
            // With no selected vehicle, the code is null, the equals check is false, and the
            // do-not-sell row is left out.
            val destCountryCode = selectedVehicle?.destinationCountryCode?.trim()?.toString()
            if (destCountryCode.equals(RegionAndCountry.CountryEnum.UNITED_STATES.code)) {
                options.add(getString(R.string.hms_option_do_not_sell_info))
            }
        }
        if (AppData.getInstance().isFeedbackEnabled(mainActivity())) {
            options.add(getString(R.string.hms_feedback_send_heading))
        }
        // The adapter holds this same options list, so the click indices and the drawn rows stay
        // aligned.
        val adapter = OptionsAdapter(mainActivity(), R.layout.resource_help_option_item, options)
        // Switch changes reach updateDataConsent only for user presses, as filtered in
        // onSwitchToggled.
        adapter.setSwitchListener { isSwitchChecked, customSwitch ->
            updateDataConsent(isSwitchChecked, customSwitch)
        }
        optionsAdapter = adapter
        listView!!.adapter = adapter
        listView!!.onItemClickListener = getItemClickListener()
    }

    private fun reloadAppData() {
        AppData.getInstance().applySupportUrls()
    }

    /**
     * Download fallback: fetches the support links and opens the one chosen by the code, showing a
     * generic failure popup when that URL is null. Codes 0, 2, 3, 4 and 5 pick FAQ, privacy,
     * terms, owners manual and do-not-sell; any other code only dismisses the progress indicator.
     */
    private fun downloadSupportUrl(option: Int) {
        mainActivity().showProgress(getString(R.string.progress_wait_general))
        SupportUrlDownloader.download(mainActivity()) { supportUrlInfo: SupportUrl ->
            mainActivity().dismissProgress()
            when (option) {
                0 -> {
                    val supportUrl = supportUrlInfo.links()?.faqUrl()
                    DLog.logDebug(tag, "faqUrl:: $supportUrl")
                    if (supportUrl == null) {
                        showFailurePopup(mainActivity(), getString(R.string.hms_alert_failed_generic), null)
                    } else {
                        openUrl(supportUrl)
                    }
                }
                2 -> {
                    val supportUrl = supportUrlInfo.links()?.privacyUrl()
                    DLog.logDebug(tag, "privacyUrl:: $supportUrl")
                    if (supportUrl == null) {
                        showFailurePopup(mainActivity(), getString(R.string.hms_alert_failed_generic), null)
                    } else {
                        openUrl(supportUrl)
                    }
                }
                3 -> {
                    val supportUrl = supportUrlInfo.links()?.termsUrl()
                    DLog.logDebug(tag, "termsUrl:: $supportUrl")
                    if (supportUrl == null) {
                        showFailurePopup(mainActivity(), getString(R.string.hms_alert_failed_generic), null)
                    } else {
                        openUrl(supportUrl)
                    }
                }
                4 -> {
                    val supportUrl = supportUrlInfo.links()?.ownersManualUrl()
                    DLog.logDebug(tag, "ownersManualUrl:: $supportUrl")
                    if (supportUrl == null) {
                        showFailurePopup(mainActivity(), getString(R.string.hms_alert_failed_generic), null)
                    } else {
                        openUrl(supportUrl)
                    }
                }
                5 -> {
                    val supportUrl = supportUrlInfo.links()?.doNotSellUrl()
                    DLog.logDebug(tag, "doNotSellInfo:: $supportUrl")
                    if (supportUrl == null) {
                        showFailurePopup(mainActivity(), getString(R.string.hms_alert_failed_generic), null)
                    } else {
                        openUrl(supportUrl)
                    }
                }
                else -> {}
            }
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
        // Reattaches the same lazily built listener each time the activity resumes.
        listView?.onItemClickListener = getItemClickListener()
    }

    override fun onWillAppear() {}

    override fun onDidAppear() {
        // The back button stays disabled from its creation until the appear transition finishes,
        // so it cannot be tapped mid-animation.
        mBtnNavBack.isEnabled = true
    }

    override fun onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)

        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        slide(listView, Section.SlideDir.U, 50, false, false, 500, 0)
        animate(versionText, 0, 500, 1f, 1f, 1, false)
    }

    override fun onWillDisappear() {}

    override fun onDidDisappear() {}

    override fun onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true)
        slide(mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0)
        slide(listView, Section.SlideDir.U, 50, true, true, 500, 0)
        animate(versionText, 0, 500, 1f, 1f, 0, true)
    }

    /**
     * This and the following one-line helpers only forward to the Section base or to the show
     * methods above.
     */
    private fun openUrl(url: String) {
        openUrlExternally(url)
    }

    private fun openContactUs() {
        showContactUsDialog()
    }

    private fun openRatingDialog() {
        showRatingDialog()
    }

    private fun openSubmitThanks() {
        showSubmitThanks()
    }

    private fun openRatingThanks() {
        showRatingThanks()
    }

    private fun changeToSection(section: Section) {
        changeSection(section)
    }

    /**
     * The argument is a download code matched in downloadSupportUrl, not a list position.
     */
    private fun openSupportLink(option: Int) {
        downloadSupportUrl(option)
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener {
            // Disabled on the first tap so a second tap cannot start another change to the
            // settings section.
            mBtnNavBack.isEnabled = false
            changeSection(SettingsSection(mainActivity()))
        }
    }

    override fun createNavigationTitle(type: Int) {
        super.createNavigationTitle(type)
        mNavTitle.textSize = 20f
        mNavTitle.text = mainActivity().resources.getString(R.string.help_title)
    }

    /**
     * Returns a fixed name instead of the runtime class name.
     */
    override fun getClassName(): String {
        return "HelpSection"
    }

    /**
     * Class:adapter
     */
    inner class OptionsAdapter(private val context: Context, resource: Int, optionsList: ArrayList<String>) :
        ArrayAdapter<String>(context, resource, optionsList) {

        /**
         * The same list object as the outer options, assigned in init below.
         */
        private val options: ArrayList<String>
        private var switchListener: ((Boolean, CustomSwitch) -> Unit)? = null

        /**
         * Flips the switch in code; since this is not a press, onSwitchToggled does not forward
         * it.
         */
        fun toggleSwitch(customSwitch: CustomSwitch) {
            customSwitch.setChecked(!customSwitch.isChecked)
        }

        fun setSwitchListener(listener: (Boolean, CustomSwitch) -> Unit)  {
            this.switchListener = listener
        }

        private fun onSwitchToggled(customSwitch: CustomSwitch, button: CompoundButton, isChecked: Boolean) {
            // Only user presses pass. Checked changes made in code by toggleSwitch and
            // loadDataConsent stop here, which keeps a revert or refresh from sending another
            // update.
            if (!button.isPressed) {
                return
            }
            switchListener?.invoke(isChecked, customSwitch)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Inflates a new row on every call instead of reusing convertView, so each row gets
            // fresh listeners.
            val rowView = View.inflate(context, R.layout.resource_help_option_item, null)
            val title = rowView.findViewById<TextView>(R.id.text)
            val subtitle = rowView.findViewById<TextView>(R.id.subtext)
            val aswitch = rowView.findViewById<CustomSwitch>(R.id.switch_control)
            val leftlay = rowView.findViewById<RelativeLayout>(R.id.col_left)
            val rightlay = rowView.findViewById<RelativeLayout>(R.id.col_right)
            title.text = options[position]
            // Title and subtitle get the same text; which one shows depends on which column is
            // visible.
            subtitle.text = options[position]
            rowView.alpha = 1f
            // The blank spacer row is made fully transparent.
            if (TextUtils.isEmpty(options[position])) {
                rowView.setBackgroundColor(Color.TRANSPARENT) // Apply background color
                rowView.alpha = 0f
            }
            // For the consent row, the left column is hidden and the right column with the switch
            // is shown, checked from the last loaded consent status.
            if (options[position] == getString(R.string.hms_label_aws_consent_title)) {
                leftlay.visibility = View.GONE
                rightlay.visibility = View.VISIBLE
                // Set before the listener is attached, so drawing the row does not fire
                // onSwitchToggled.
                aswitch.isChecked = dataSharingConsent
                aswitch.setOnCheckedChangeListener { button, isChecked ->
                    onSwitchToggled(aswitch, button, isChecked)
                }
            }
            return rowView
        }

        init {
            options = optionsList
        }
    }

    companion object {
        /**
         * Log tag used by the DLog calls above.
         */
        private const val tag = "HelpSection"
    }
}
