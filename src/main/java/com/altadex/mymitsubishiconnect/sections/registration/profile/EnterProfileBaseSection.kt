/*
 * Builds a scrolling profile form and moves between registration and settings sections according
 * to profileMode. The init block builds the back button, title, content column and scroll view in
 * that order. The protected create methods then append input rows into that column, and createNext
 * pins a button below it. Every text field shares setEventListeners, which sets
 * mainActivity().sectionInitialized and then either shrinks the scroll view around the active
 * field or restores its first size. Before the section appears, the state list is fetched unless
 * profileMode is 1. In mode 1, Next sends the user to marketing consent, data sharing consent or
 * account setup, depending on stored preferences.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.http.calls.GetAllStatesCall
import com.valrira.atsp.service.AtspService2
import com.google.android.material.textfield.TextInputLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection
import com.altadex.mymitsubishiconnect.sections.registration.AccountSetupSection
import com.altadex.mymitsubishiconnect.sections.registration.DataSharingConsentSection
import com.altadex.mymitsubishiconnect.sections.registration.MarketingConsentSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox
import org.json.JSONArray

/**
 * mUserInfo is kept as userInfo and serves two jobs: its keys prefill the fields, and the same map
 * is handed to the next section. profileMode picks the title, the Next text and the back target,
 * with 0, 1 and 2 as the handled values.
 */
abstract class EnterProfileBaseSection(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>, profileMode: Int) : Section(mainActivity), OnClickListener {
    /**
     * When the popup is dismissed, replaces the owning section with VinInstructionsSection in
     * CREATE mode.
     */
    class StartOverPopupCallback(private val mSection: EnterProfileBaseSection) : IPopupCallback() {
        override fun onPopupDismissed() {
            mSection.changeSection(
                    VinInstructionsSection(mSection.mainActivity(), VinInstructionsSection.VinWayType.CREATE))
        }
    }

    /**
     * Holds the same map instance that was passed to the constructor. Prefill reads keys such as
     * "city", "zip" and "first_name", and submitProfile and populateStates read "token" and
     * "email_address".
     */
    val userInfo: MutableMap<String, String?>
    protected val profileMode: Int
    /**
     * Only populateStates fills this list, from the service callback, and the state picker refuses
     * to open while it is empty.
     */
    private val states = ArrayList<String?>()
    private val languageComponent = LanguageComponentProvider.getComponent()
    /**
     * This icon and the next one are drawn at the end of the confirm email field to show whether
     * the text matches the stored email.
     */
    private val validIcon = getDrawable(R.drawable.icon_valid)
    private val invalidIcon = getDrawable(R.drawable.icon_invalid)
    private lateinit var contentLayout: LinearLayout
    private lateinit var scrollView: ScrollView
    /**
     * Each layout is null until its create method runs. The private setter lets subclasses read
     * these layouts but not replace them.
     */
    protected var firstNameLayout : TextInputLayout? = null
        private set
    protected var lastNameLayout : TextInputLayout? = null
        private set
    protected var stateLayout : TextInputLayout? = null
        private set
    protected var confirmEmailLayout : TextInputLayout? = null
        private set
    protected var streetAddressLayout : TextInputLayout? = null
        private set
    protected var cityLayout : TextInputLayout? = null
        private set
    protected var zipLayout : TextInputLayout? = null
        private set
    private lateinit var mobilePhoneRow: LinearLayout
    protected var mobilePhoneLayout: TextInputLayout? = null
        private set
    /**
     * Stays null until createNext runs. onClickNext and onDidAppear dereference it with !!, so
     * createNext must run before the section appears.
     */
    private var nextButton: Button? = null
    private var bottomView: View? = null

    companion object {
        private const val TAG = "EnterProfileBaseSection"
        /**
         * These are pixel sizes, converted from dp once when the class is loaded. Every input row
         * uses inputHeight and the state row uses pickerHeight.
         */
        private val inputHeight = Utility.dpToPx(80).toInt()
        private val pickerHeight = Utility.dpToPx(80).toInt()
        private val buttonHeight = Utility.dpToPx(60).toInt()
        private val buttonMargin = Utility.dpToPx(20).toInt()

        private val viewId = View.generateViewId()
    }

    // Per-field handling hook; currently only reads the field's id.
    private fun handleEditText(editText: EditText) {
        when (editText.id) {
        }
    }

    private fun isMarketingOptIn(): Boolean {
        // toBoolean gives true only for "true" in any letter case. Any other stored value, or none
        // at all, counts as opted out.
        return AppData.getInstance().getStringPref(mainActivity(), "mktNotifEnabled").toBoolean()
    }

    private fun goToAccountSetup() {
        changeSection(AccountSetupSection(mainActivity(), userInfo))
    }

    /**
     * Reached only from Next in mode 1. It chooses the next registration step from stored
     * preferences and passes userInfo along.
     */
    private fun submitProfile() {
        val token = userInfo["token"]
        val email = userInfo["email_address"]
        // The trim predicate drops spaces and control characters, so a token of "  " counts as
        // missing. The method then logs and returns without changing section.
        if (token == null || token.trim { it <= ' ' }.isEmpty()) {
            DLog.logInfo(TAG, "Invalid token.")
            return
        }
        if (email == null || email.trim { it <= ' ' }.isEmpty()) {
            DLog.logInfo(TAG, "Invalid email.")
            return
        }
        // Marketing consent takes priority over data sharing consent. When neither preference
        // reads "true", the user goes straight to account setup.
        if (isMarketingOptIn()) {
            changeSection(MarketingConsentSection(mainActivity(), userInfo))
        } else if (AppData.getInstance().getStringPref(mainActivity(), "dataSharingConsentEnabled").toBoolean()) {
            changeSection(DataSharingConsentSection(mainActivity(), userInfo))
        } else {
            changeSection(AccountSetupSection(mainActivity(), userInfo))
        }
    }

    /**
     * Fetches the state names for the current country and language and appends each non-empty one
     * to states. The progress indicator is dismissed on every callback, whether or not the call
     * succeeded.
     */
    private fun populateStates() {
        val token = userInfo["token"]
        // A missing or empty token becomes "". For example, with userInfo["token"] = "" and a
        // signed-in user, the user's access token is sent; with no user, "" is sent.
        val passedTokenVal = if (token.isNullOrEmpty()) "" else userInfo["token"]
        val accessToken = if (passedTokenVal.isNullOrEmpty() && AtspService2.sharedInstance().user() != null) {
            AtspService2.sharedInstance().user().accessToken()
        } else {
            passedTokenVal
        }
        mainActivity().showProgress(getString(R.string.onstar_in_progress))
        AtspService2.sharedInstance()
                .send(GetAllStatesCall(languageComponent.getCountry()!!.countryCode,
                        languageComponent.getLanguage().getLanguageCode(), accessToken)) { result ->
                    mainActivity().dismissProgress()
                    // A result carrying "atsp_service_error" is ignored, so the list stays as it
                    // was and the state picker later shows the load error.
                    if (!result.containsKey("atsp_service_error")) {
                        // A missing "states" entry gives null and adds nothing, while an empty
                        // array is skipped by the length check.
                        val statesList = result["states"] as JSONArray?
                        if (statesList != null && statesList.length() > 0) {
                            for (i in 0 until statesList.length()) {
                                val state = statesList.optString(i, "")
                                if (state.isNotEmpty()) {
                                    states.add(state)
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Rebuilds the same height and 20dp side margins that createScrollView sets, with zero top and
     * bottom margins. The two methods must stay in step, or a reset would resize the form.
     */
    private fun resetViewsAsOriginal() {
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight)
        val scrollViewMargin = dpToPx(20)
        params.setMargins(scrollViewMargin, 0, scrollViewMargin, 0)
        scrollView.layoutParams = params
    }

    /**
     * view is the container whose position decides the shift. With positionShiftable false, the
     * field never shrinks the scroll view on IME action, focus or click, but the back key still
     * resets it.
     */
    private fun setEventListeners(editText: CustomEditTextBox, view: View?, positionShiftable: Boolean) {
        editText.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                // Done clears the flag, so the shift call below restores the scroll view instead
                // of shrinking it.
                mainActivity().sectionInitialized = false
                if (positionShiftable) {
                    shiftSectionViewsOnKeyboardAppearDisappear(view)
                }
                handleEditText(editText)
            }
            if (i == EditorInfo.IME_ACTION_NEXT) {
                // Next sets the flag, so this field's container is scrolled into view above the
                // keyboard.
                mainActivity().sectionInitialized = true
                if (positionShiftable) {
                    shiftSectionViewsOnKeyboardAppearDisappear(view)
                }
                handleEditText(editText)
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs, such as moving focus on Next.
            false
        }
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus marks the keyboard state as active. Losing focus only runs
                // handleEditText and does not reset the layout.
                mainActivity().sectionInitialized = true
                if (positionShiftable) {
                    shiftSectionViewsOnKeyboardAppearDisappear(view)
                }
            } else {
                handleEditText(editText)
            }
        }
        editText.setOnClickListener {
            mainActivity().sectionInitialized = true
            if (positionShiftable) {
                shiftSectionViewsOnKeyboardAppearDisappear(view)
            }
        }
        // Runs whatever positionShiftable says, so pressing back from any field returns the scroll
        // view to full height.
        editText.setBackPressedListener { editBox ->
            mainActivity().sectionInitialized = false
            shiftSectionViewsOnKeyboardAppearDisappear(view)
            handleEditText(editBox!!)
        }
    }

    /**
     * The flag decides the direction: true shrinks and scrolls to view, which must then be
     * non-null; false restores the first size.
     */
    private fun shiftSectionViewsOnKeyboardAppearDisappear(view: View?) {
        if (mainActivity().sectionInitialized) {
            shiftViewsUp(view!!)
        } else {
            resetViewsAsOriginal()
        }
    }


    private fun shiftViewsUp(view: View) {
        // The scroll view shrinks only when the field's bottom edge plus the notch height falls
        // below mSH2. For example, with mSH2 = 1000 and a 240 px field, the new height is 760 and
        // the scroll target is the field's top minus 20dp in pixels.
        if (view.y + view.height + dpToPx(mNotchHeight) > mSH2) {
            // post defers the work until pending layout passes finish, so the layout params read
            // here are current.
            scrollView.post {
                val initialParams = scrollView.layoutParams as RelativeLayout.LayoutParams
                // Shrinking happens only from a height above mSH2. Once shrunk to mSH2 minus the
                // field height, later calls skip this block until resetViewsAsOriginal restores
                // the full height.
                if (initialParams.height > mSH2) {
                    val scrollViewHeight = mSH2 - view.height
                    val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight)
                    // Copies the old margins so the shrunken view keeps its 20dp side insets.
                    params.setMargins(initialParams.leftMargin, initialParams.topMargin,
                            initialParams.rightMargin, initialParams.bottomMargin)
                    scrollView.layoutParams = params
                    scrollView.smoothScrollTo(0, view.y.toInt() - dpToPx(20))
                }
            }
        }
    }

    private fun createLayout() {
        // A vertical column with wrap-content height, so it can grow taller than the scroll view
        // and be scrolled.
        contentLayout = LinearLayout(mainActivity())
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentLayout.layoutParams = params
        contentLayout.orientation = LinearLayout.VERTICAL
    }

    private fun createScrollView() {
        // Needs contentLayout to exist already, which the init order guarantees. The view is added
        // to the section's root content view.
        scrollView = ScrollView(mainActivity())
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight)
        val margin = dpToPx(20)
        params.setMargins(margin, 0, margin, 0)
        scrollView.layoutParams = params
        scrollView.addView(contentLayout)
        scrollView.y = dpToPx(mMainItemMarginTop).toFloat()
        scrollView.setVerticalFadingEdgeEnabled(true)
        scrollView.alpha = 0f
        contentView().addView(scrollView)
    }

    /**
     * Leaves room below the form for the Next button and its margin. For example, at 2 px per dp
     * with mSH = 1920: 1920 − 200 − 40 − 120 = 1560 px.
     */
    private val scrollViewHeight: Int
        get() = mSH - dpToPx(100) - buttonMargin - buttonHeight

    private fun onClickBack() {
        // The back button is detached and disabled first, so repeated taps cannot start a second
        // section change.
        mBtnNavBack.setOnClickListener(null)
        mBtnNavBack.isEnabled = false
        mBtnNavBack.isClickable = false
        when (profileMode) {
            // Mode 0 goes to account setup, mode 1 defers to the subclass's onClickBackConfirm,
            // and mode 2 returns to account settings.
            0 -> goToAccountSetup()
            1 -> onClickBackConfirm()
            2 -> onClickBackEdit()
        }
    }

    private fun onClickBackEdit() {
        changeSection(AccountSettingsSection(mainActivity()))
    }

    private fun onClickNext() {
        // Disabling the button before acting blocks double submission. Only mode 1 has an action
        // here.
        nextButton!!.isEnabled = false
        nextButton!!.isClickable = false
        when (profileMode) {
            1 -> submitProfile()
        }
    }

    /**
     * Adds a single-line city field prefilled from userInfo["city"]. When the field is active, the
     * scroll view shrinks around cityLayout.
     */
    protected fun createCity() {
        cityLayout = TextInputLayout(mainActivity())
        cityLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.maintenance_registration_city))
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        cityLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if (userInfo.containsKey("city")) {
            input.setText(userInfo["city"])
        }
        cityLayout!!.addView(input)
        setEventListeners(input, cityLayout, true)
        contentLayout.addView(cityLayout)
    }

    /**
     * Adds a confirm email field with no prefill. After each edit, its text is compared with
     * userInfo["email_address"].
     */
    protected fun createConfirmEmail() {
        confirmEmailLayout = TextInputLayout(mainActivity())
        confirmEmailLayout!!.hint = getString(R.string.registration_confirm_email)
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        confirmEmailLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        input.inputType =
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        confirmEmailLayout!!.addView(input)
        setEventListeners(input, confirmEmailLayout, true)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val confirmEmail = s.toString()
                if (confirmEmail == userInfo["email_address"]) {
                    input.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null)
                } else {
                    input.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null)
                }
            }
        })
        contentLayout.addView(confirmEmailLayout)
    }

    /**
     * The row must exist before createMobilePhoneField runs, because that method adds its field
     * into the row and makes the row its shift target.
     */
    protected fun createMobilePhone() {
        mobilePhoneRow = LinearLayout(mainActivity())

        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        mobilePhoneRow.layoutParams = params
        mobilePhoneRow.orientation = LinearLayout.HORIZONTAL


        createMobilePhoneField()

        contentLayout.addView(mobilePhoneRow)
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        // The back button starts disabled and is switched on only in onDidAppear, so it cannot be
        // used during the appear transition.
        mBtnNavBack.isEnabled = false
        mBtnNavBack.isClickable = false
        mBtnNavBack.setOnClickListener(this)
    }

    override fun createNavigationTitle(navTitleHeight: Int) {
        super.createNavigationTitle(navTitleHeight)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        when (profileMode) {
            0 -> mNavTitle.text = getString(R.string.registration_account_setup)
            1 -> mNavTitle.text = getString(R.string.confirm_info)
            2 -> mNavTitle.text = getString(R.string.maintenance_profile)
        }
    }

    protected fun createNext() {
        // The label set here is replaced at once by the text for the current mode, which means
        // every handled mode gets its own wording.
        nextButton = this.createRedButton(getString(R.string.button_next))
        when (profileMode) {
            0 -> nextButton!!.text = getString(R.string.button_next)
            1 -> nextButton!!.text = getString(R.string.confirm_submit)
            2 -> nextButton!!.text = getString(R.string.update_profile)
        }
        val buttonLayoutParams = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dpToPx(60))
        val margins = dpToPx(20)
        buttonLayoutParams.setMargins(margins, 0, margins, 0)
        nextButton!!.layoutParams = buttonLayoutParams
        // The button goes into the root content view, not the scrolling column, so it stays fixed
        // while the form scrolls.
        contentView().addView(nextButton)
        // Puts the button one margin above the bottom edge. For example, at 2 px per dp with mSH =
        // 1920, y = 1920 − 120 − 40 = 1760.
        nextButton!!.y = (mSH - buttonHeight - buttonMargin).toFloat()
        nextButton!!.setOnClickListener(this)
    }

    /**
     * Adds a state field that the keyboard cannot edit: a tap opens a picker over states, and the
     * choice becomes the field's text.
     */
    protected fun createState() {
        stateLayout = TextInputLayout(mainActivity())
        stateLayout!!.hint = getString(R.string.state)
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, pickerHeight)
        stateLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        // Keeps the field from taking focus, so no keyboard opens and selection happens only
        // through the touch listener.
        input.isFocusable = false
        input.maxLines = 1
        if (userInfo.containsKey("state")) {
            input.setText(userInfo["state"])
        }
        // In mode 1, onWillAppear skips populateStates, so states stays empty and a tap on this
        // field shows the load-failure popup.
        if (profileMode != 1) {
            input.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.arrow_down), null)
        }
        input.setOnTouchListener(View.OnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                // With nothing loaded, the popup is shown and the touch is consumed, so the picker
                // never opens on an empty list.
                if (states.size <= 0) {
                    mainActivity().runOnUiThread {
                        showFailurePopup(mainActivity(), getString(R.string.maintenance_error_can_not_load_data), null)
                    }
                    return@OnTouchListener true
                }
                // If a text field had the keyboard up, the keyboard is hidden and the flag
                // cleared, so the shift call below restores the scroll view.
                if (mainActivity().sectionInitialized) {
                    hideKeyboard()
                    mainActivity().sectionInitialized = false
                    shiftSectionViewsOnKeyboardAppearDisappear(stateLayout!!)
                }
                showPickerView(mainActivity(),
                        getString(R.string.select_states), states,
                        object : IPickerSelectionCallback {
                            override fun onItemSelected(selectedItem: String, selectedIndex: Int) {
                                // An empty selection leaves the previous text in place. Only the
                                // field's text changes; userInfo is not updated here.
                                if (selectedItem.isNotEmpty()) {
                                    input.setText(selectedItem)
                                }
                            }

                            override fun onSelectionCancelled() {}
                        })
            }
            // After the picker opens, the touch is left unconsumed, so the field's normal touch
            // handling still runs.
            false
        })
        stateLayout!!.addView(input)
        // Passing false means the state row never resizes the scroll view, except when the back
        // key resets it.
        setEventListeners(input, stateLayout!!, false)
        contentLayout.addView(stateLayout)
    }

    /**
     * Adds a single-line street address field, prefilled from userInfo["street_address"], that
     * shifts like the other text rows.
     */
    protected fun createStreetAddress() {
        streetAddressLayout = TextInputLayout(mainActivity())
        streetAddressLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.maintenance_registration_streetAddress))
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        streetAddressLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if (userInfo.containsKey("street_address")) {
            input.setText(userInfo["street_address"])
        }
        streetAddressLayout!!.addView(input)
        setEventListeners(input, streetAddressLayout, true)
        contentLayout.addView(streetAddressLayout)
    }

    /**
     * Adds a single-line zip field, prefilled from userInfo["zip"], with an alphanumeric filter
     * placed ahead of the field's existing filters.
     */
    protected fun createZip() {
        zipLayout = TextInputLayout(mainActivity())
        zipLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.maintenance_registration_zip))
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        zipLayout!!.layoutParams = params


        val input = CustomEditTextBox(mainActivity())
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)





        // The existing filters are copied into a mutable list so the new filter can be placed at
        // index 0, where it runs before them.
        val filters: MutableList<InputFilter> = ArrayList(listOf(*input.filters))
        filters.add(0, AlphaNumericInputFilter(true))
        input.filters = filters.toTypedArray<InputFilter>()

        if (userInfo.containsKey("zip")) {
            input.setText(userInfo["zip"])
        }
        zipLayout!!.addView(input)
        input.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mainActivity().sectionInitialized = true
                shiftSectionViewsOnKeyboardAppearDisappear(zipLayout)
            }
            false
        })
        setEventListeners(input, zipLayout, true)
        contentLayout.addView(zipLayout)
    }

    /**
     * Adds a phone field that fills the row: with zero width and weight 5 as the row's only child,
     * it takes all the spare width.
     */
    private fun createMobilePhoneField() {
        mobilePhoneLayout = TextInputLayout(mainActivity())
        mobilePhoneLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.maintenance_registration_mobilePhone))
        val params = LinearLayout.LayoutParams(0,
                inputHeight, 5.0f)
        mobilePhoneLayout!!.layoutParams = params
        val mobileInput = CustomEditTextBox(mainActivity())
        mobileInput.inputType = InputType.TYPE_CLASS_TEXT
        // Done clears the keyboard flag through setEventListeners, so finishing here restores the
        // full-height scroll view.
        mobileInput.imeOptions = EditorInfo.IME_ACTION_DONE
        mobileInput.maxLines = 1
        mobileInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // If any link in the country config chain is null, the Constants fallback length is used.
        val maxLength = languageComponent.getCountry()?.getCountryConfig()?.phoneNumberFormat?.maxLength?: Constants.Validation.MOBILE_MAX_ID.value
        val filters: MutableList<InputFilter> = ArrayList<InputFilter>()
        // Limit the input to the country's maximum phone number length
        filters.add(InputFilter.LengthFilter(maxLength))
        mobileInput.filters = filters.toTypedArray()

        mobileInput.apply {
            setCursorAtEnd(true)
        }

        // The shift target is the whole row, so its position decides whether the scroll view
        // shrinks.
        setEventListeners(mobileInput, mobilePhoneRow, true)
        mobilePhoneLayout!!.addView(mobileInput)
        mobilePhoneRow.addView(mobilePhoneLayout)
    }

    /**
     * Adds a first name field, prefilled from userInfo["first_name"], with an alphabet filter
     * placed ahead of the existing filters.
     */
    protected fun createFirstName() {
        firstNameLayout = TextInputLayout(mainActivity())
        firstNameLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.registration_first_name))
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        firstNameLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val filters: MutableList<InputFilter> = ArrayList(listOf(*input.filters))
        filters.add(0, AlphabetInputFilter(false))
        input.filters = filters.toTypedArray<InputFilter>()
        if (userInfo.containsKey("first_name")) {
            input.setText(userInfo["first_name"])
        }
        firstNameLayout!!.addView(input)
        setEventListeners(input, firstNameLayout, true)
        contentLayout.addView(firstNameLayout)
    }

    /**
     * Same setup as the first name field, but it reads userInfo["last_name"] and fills
     * lastNameLayout.
     */
    protected fun createLastName() {
        lastNameLayout = TextInputLayout(mainActivity())
        lastNameLayout!!.hint = MMCTextUtils.formatHint(getString(R.string.registration_last_name))
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight)
        lastNameLayout!!.layoutParams = params
        val input = CustomEditTextBox(mainActivity())
        input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        input.imeOptions = EditorInfo.IME_ACTION_NEXT
        input.maxLines = 1
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val filters: MutableList<InputFilter> = ArrayList(listOf(*input.filters))
        filters.add(0, AlphabetInputFilter(false))
        input.filters = filters.toTypedArray<InputFilter>()
        if (userInfo.containsKey("last_name")) {
            input.setText(userInfo["last_name"])
        }
        lastNameLayout!!.addView(input)
        setEventListeners(input, lastNameLayout, true)
        contentLayout.addView(lastNameLayout)
    }

    /**
     * Back target for mode 1, supplied by the subclass.
     */
    protected abstract fun onClickBackConfirm()


    override fun getClassName(): String {
        // Because the class is named here directly, subclasses report this base name unless they
        // override the method.
        return EnterProfileBaseSection::class.java.simpleName
    }

    override fun onAnimateAppear() {
        // onAnimateDisappear repeats these calls with the same delays and durations but opposite
        // end values and flags, so the two stay paired.
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, false, false, 500, 50)
        animate(nextButton, 100, 500, 1f, 1f, 1, false)
        animate(bottomView, 150, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true)
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, true, true, 500, 50)
        animate(nextButton, 100, 500, 0f, 0f, 0, true)
        animate(bottomView, 150, 500, 0f, 0f, 0, true)
    }

    override fun onClick(view: View) {
        // Matches by view instance. Next and the back button are the only views that register this
        // listener.
        when (view) {
            nextButton -> onClickNext()
            mBtnNavBack -> onClickBack()
        }
    }

    override fun onClickButtonFaq() {
        // Hides the keyboard and restores the scroll view so the FAQ action starts from the
        // full-height form.
        hideKeyboard()
        resetViewsAsOriginal()
    }

    override fun onDidAppear() {
        // Re-enables the controls disabled in createNavigationBack and onClickNext. nextButton
        // must already exist here.
        mBtnNavBack.isEnabled = true
        mBtnNavBack.isClickable = true
        nextButton!!.isEnabled = true
        nextButton!!.isClickable = true
    }

    override fun onDidDisappear() {}
    override fun onWillAppear() {
        // Mode 1 skips the fetch, so the state picker has no entries in that mode.
        if (profileMode != 1) {
            populateStates()
        }
    }

    override fun onWillDisappear() {}


    /**
     * Property initialisers above run before this block. userInfo and profileMode are set before
     * createNavigationTitle reads profileMode, and createLayout must come before createScrollView,
     * which adds contentLayout.
     */
    init {
        this.userInfo = mUserInfo
        this.profileMode = profileMode
        createNavigationBack()
        createNavigationTitle(50)
        createLayout()
        createScrollView()
    }
}
