/*
 * Provides the shared screen for editing a user's profile or address. The constructor builds the
 * navigation bar and an invisible scroll view. Subclasses then call the create methods to add
 * name, address, state, email and phone fields and the next button, and they implement the
 * abstract hooks that act on next and back. The mode value picks the title, the button text and
 * how clicks and server responses are routed. Every field's listeners set one flag on the
 * activity, which either shrinks the scroll view above the keyboard or restores it, and companion
 * helpers handle the replies from the states, address-validation and profile-update calls on the
 * UI thread.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings.edit

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.valrira.atsp.service.model.ProfileFieldKeys

import app.http.calls.GetAllStatesCall
import app.http.calls.ValidateAddressCall
import app.remote.requests.UpdateUserProfileCall

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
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
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox
import com.altadex.mymitsubishiconnect.views.CustomSwitch

import org.json.JSONArray
import org.json.JSONObject

/**
 * userData holds the form's string values under keys such as "first_name" and "token". The create
 * methods dereference it with !!, so it must be non-null whenever fields are built. mode values 0,
 * 1 and 2 select the title, the button text, the back and next routing and the submission path;
 * any other value matches no branch.
 */
abstract class EditingProfileBaseSection(
    activity: MainActivity2,
    protected val userData: MutableMap<String, String?>?,
    protected var mode: Int
) : Section(activity), View.OnClickListener {

    /**
     * Supplies the country and language codes sent with the states and address requests;
     * populateStates dereferences country with !!.
     */
    protected val languageComponent = LanguageComponentProvider.getComponent()
    /**
     * Filled by parseStatesResponse and read by the state picker; while it is empty, tapping the
     * state field shows a failure popup instead of the picker.
     */
    private val states = ArrayList<String>()
    private val destinationCountryCode: String =
        AppData.getInstance().selectedVehicle.destinationCountryCode ?: "US"
    /**
     * Vertical column that holds the fields in the order the create methods are called; it becomes
     * the only child of scrollView.
     */
    private var contentLayout: LinearLayout? = null
    private var scrollView: ScrollView? = null
    /**
     * Each field layout stays null until its create method runs; subclasses can read these
     * layouts, but only this class assigns them.
     */
    protected var firstNameLayout: TextInputLayout? = null
        private set
    protected var lastNameLayout: TextInputLayout? = null
        private set
    protected var streetAddressLayout: TextInputLayout? = null
        private set
    protected var cityLayout: TextInputLayout? = null
        private set
    protected var zipLayout: TextInputLayout? = null
        private set
    protected var confirmEmailLayout: TextInputLayout? = null
        private set
    protected var stateLayout: TextInputLayout? = null
        private set
    protected var mobilePhoneLayout: TextInputLayout? = null
        private set
    protected var nextButton: Button? = null
        private set
    /**
     * Both icons are loaded once in init, and the confirm-email watcher swaps them as the user
     * types.
     */
    private val matchIcon: Drawable
    private val mismatchIcon: Drawable
    /**
     * Only read in the address-revision path, where a non-null switch adds its checked state to
     * userData.
     */
    private var marketingSwitch: CustomSwitch? = null
    private var extraView: View? = null
    /**
     * True when the country config marks location as required; false when any link in that chain
     * is null. The value is passed to AlphabetInputFilter for both name fields.
     */
    private val useAlphabetFilter: Boolean

    /**
     * onClickNextNormal serves mode 0 and onClickNextEdit serves mode 2, while onClickBackConfirm
     * serves back in mode 1. In mode 0, after address validation, prepareSubmission runs before
     * submitChanges.
     */
    protected abstract fun onClickNextNormal()
    protected abstract fun onClickNextEdit()
    protected abstract fun onClickBackConfirm()
    protected abstract fun submitChanges()
    protected abstract fun prepareSubmission()

    /**
     * createLayout must run before createScrollView, which adds contentLayout as its child.
     * useAlphabetFilter is assigned last, so the name-field builders must run after construction
     * finishes.
     */
    init {
        matchIcon = getDrawable(R.drawable.check)
        mismatchIcon = getDrawable(R.drawable.alert)
        createNavigationBack()
        createNavigationTitle(50)
        createLayout()
        createScrollView()
        useAlphabetFilter =
            LanguageComponentProvider.getComponent()?.country?.countryConfig?.isLocationRequired ?: false
    }

    /**
     * These sizes are computed once, when the class loads. editTextId is generated once and shared
     * by every instance; only the mobile phone box receives it, so onEditTextCommit can recognise
     * that box.
     */
    companion object {
        private val inputHeight = Utility.dpToPx(80).toInt()
        private val bottomButtonHeight = Utility.dpToPx(60).toInt()
        private val bottomPadding = Utility.dpToPx(20).toInt()
        private val editTextId = View.generateViewId()

        /**
         * Dismisses the progress shown by populateStates whatever the outcome. An error response,
         * or a null or empty array, leaves the list unchanged, and blank entries are skipped. New
         * entries are appended to whatever the list already holds.
         */
        private fun parseStatesResponse(
            section: EditingProfileBaseSection,
            response: HashMap<String, Any>
        ) {
            section.mainActivity().dismissProgress()
            if (!response.containsKey("atsp_service_error")) {
                val jsonArray = response["states"] as JSONArray?
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val str = jsonArray.optString(i, "")
                        if (str.isNotEmpty()) {
                            section.states.add(str)
                        }
                    }
                }
            }
        }

        /**
         * On NEXT this marks the keyboard as showing and shifts around zipLayout. It returns false
         * so the keyboard's default action still runs.
         */
        private fun onZipEditorAction(
            section: EditingProfileBaseSection,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                section.mainActivity().sectionInitialized = true
                section.shiftSectionViewsOnKeyboardAppearDisappear(section.zipLayout)
            }
            return false
        }

        private fun showStatesFailure(section: EditingProfileBaseSection) {
            section.showFailurePopup(
                section.mainActivity(),
                section.getString(R.string.error_states_generic),
                null
            )
        }

        /**
         * Acts only on ACTION_UP, so one tap opens at most one picker. With no states loaded, it
         * shows the failure popup and consumes the event. Otherwise, if the keyboard is flagged as
         * showing, it hides the keyboard and restores the scroll view before showing the picker. A
         * non-empty selection replaces the field text, and a cancel leaves it unchanged.
         */
        private fun onStateFieldTouch(
            section: EditingProfileBaseSection,
            editText: CustomEditTextBox,
            v: View?,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                if (section.states.size <= 0) {
                    section.mainActivity().runOnUiThread { showStatesFailure(section) }
                    return true
                } else {
                    if (section.mainActivity().sectionInitialized) {
                        section.hideKeyboard()
                        section.mainActivity().sectionInitialized = false
                        // The flag is cleared before the shift, so the shift restores the scroll
                        // view instead of moving it up.
                        section.shiftSectionViewsOnKeyboardAppearDisappear(section.stateLayout!!)
                    }
                    section.showPickerView(
                        section.mainActivity(),
                        section.getString(R.string.modal_state_title),
                        section.states,
                        object : IPickerSelectionCallback {
                            override fun onItemSelected(item: String, index: Int) {
                                if (item.isNotEmpty()) {
                                    editText.setText(item)
                                }
                            }

                            override fun onSelectionCancelled() {}
                        }
                    )
                }
            }
            return false
        }

        /**
         * DONE clears the keyboard flag, so the shift restores the scroll view; NEXT sets the
         * flag, so the shift moves the view up for the next field. Both then commit the box, which
         * reformats the phone field. Returning false lets the default action follow, which moves
         * focus on NEXT and hides the keyboard on DONE.
         */
        private fun onEditorActionForBox(
            section: EditingProfileBaseSection,
            applyShift: Boolean,
            shiftTarget: View?,
            box: CustomEditTextBox,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                section.mainActivity().sectionInitialized = false
                if (applyShift) {
                    section.shiftSectionViewsOnKeyboardAppearDisappear(shiftTarget)
                }
                section.onEditTextCommit(box)
            }
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                section.mainActivity().sectionInitialized = true
                if (applyShift) {
                    section.shiftSectionViewsOnKeyboardAppearDisappear(shiftTarget)
                }
                section.onEditTextCommit(box)
            }
            return false
        }

        // Shrinks the scroll view so the focused field stays above the keyboard.
        private fun scrollAboveKeyboard(section: EditingProfileBaseSection, target: View) {
            // Shrinks only while the current height exceeds mSH2. For example, with mSH2 at 1000
            // and a target height of 160, the new height is 840. Later calls see 840, so they
            // neither shrink nor scroll until resetViewsAsOriginal restores the full height.
            val lp = section.scrollView!!.layoutParams as RelativeLayout.LayoutParams
            if (lp.height > section.mSH2) {
                val params = RelativeLayout.LayoutParams(
                    MATCH_PARENT,
                    section.mSH2 - target.height
                )
                // The old margins are copied so the 20dp side margins survive the new layout
                // params.
                params.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
                section.scrollView!!.setLayoutParams(params)
                // Scrolls to the field's top less 20dp, so the field shows at the top of the
                // shrunk scroll view.
                section.scrollView!!.smoothScrollTo(
                    0,
                    target.y.toInt() - section.dpToPx(20)
                )
            }
        }

        /**
         * Gaining focus marks the keyboard as showing and moves the view up. Losing focus only
         * commits the box and leaves the flag alone, because the next box usually takes focus at
         * once.
         */
        private fun onBoxFocusChanged(
            section: EditingProfileBaseSection,
            applyShift: Boolean,
            shiftTarget: View?,
            box: CustomEditTextBox,
            v: View?,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                section.mainActivity().sectionInitialized = true
                if (applyShift) {
                    section.shiftSectionViewsOnKeyboardAppearDisappear(shiftTarget)
                }
            } else {
                section.onEditTextCommit(box)
            }
        }

        /**
         * Tapping a box that already has focus fires no focus change, so this handler marks the
         * keyboard and shifts again.
         */
        private fun onBoxClicked(
            section: EditingProfileBaseSection,
            applyShift: Boolean,
            shiftTarget: View?,
            v: View?
        ) {
            section.mainActivity().sectionInitialized = true
            if (applyShift) {
                section.shiftSectionViewsOnKeyboardAppearDisappear(shiftTarget)
            }
        }

        /**
         * Runs when back is pressed inside a box: it clears the flag, restores the scroll view and
         * commits the box. The box is asserted non-null.
         */
        private fun onBoxBackPressed(
            section: EditingProfileBaseSection,
            shiftTarget: View?,
            box: CustomEditTextBox?
        ) {
            section.mainActivity().sectionInitialized = false
            section.shiftSectionViewsOnKeyboardAppearDisappear(shiftTarget)
            section.onEditTextCommit(box!!)
        }

        /**
         * Wraps changeSection; the success popup uses it to leave for AccountSettingsSection.
         */
        fun navigateToSection(section: EditingProfileBaseSection, destination: Section) {
            section.changeSection(destination)
        }

        /**
         * Dismisses the progress shown by updateUserProfileCall, then moves result handling onto
         * the UI thread, whatever thread delivers the callback.
         */
        private fun onUpdateProfileResponse(
            section: EditingProfileBaseSection,
            user: UserAccount,
            parsed: HashMap<String, Any?>,
            data: HashMap<String, Any>
        ) {
            section.mainActivity().dismissProgress()
            section.mainActivity().runOnUiThread {
                showUpdateResult(section, data, user, parsed)
            }
        }

        /**
         * On an error, shows the server's message and re-enables the next button that onClickNext
         * disabled, so the user can retry. On success, the local profile is updated only when the
         * popup is dismissed, and until then the user object keeps its old values.
         */
        private fun showUpdateResult(
            section: EditingProfileBaseSection,
            response: HashMap<String, Any>,
            user: UserAccount,
            parsed: HashMap<String, Any?>
        ) {
            section.mainActivity().dismissProgress()
            if (response.containsKey("atsp_service_error")) {
                val err = response["atsp_service_error"] as com.valrira.atsp.service.model.exception.Error
                section.showFailurePopup(section.mainActivity(), err.message, null)
                section.nextButton!!.isClickable = true
                section.nextButton!!.isEnabled = true
            } else {
                section.showSuccessPopup(
                    section.mainActivity(),
                    section.getString(R.string.modal_changes_saved),
                    object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            // parsed is keyed by ProfileFieldKeys and is the same map that was
                            // sent in UpdateUserProfileCall, so the local profile ends up matching
                            // what was submitted.
                            user.profile.setFirstName(parsed[ProfileFieldKeys.FirstName] as String?)
                            user.profile.setLastName(parsed[ProfileFieldKeys.LastName] as String?)
                            user.profile.setStreetAddress(parsed[ProfileFieldKeys.StreetAddress] as String?)
                            user.profile.setCity(parsed[ProfileFieldKeys.City] as String?)
                            user.profile.setState(parsed[ProfileFieldKeys.State] as String?)
                            user.profile.setMobilePhone(parsed[ProfileFieldKeys.MobilePhone] as String?)
                            user.profile.setZip(parsed[ProfileFieldKeys.PostalCode] as String?)
                            user.profile.setEmail(parsed[ProfileFieldKeys.Email] as String?)
                            navigateToSection(section, AccountSettingsSection(section.mainActivity()))
                        }
                    })
            }
        }

        /**
         * Same hand-off as onUpdateProfileResponse: it dismisses the progress, then handles the
         * result on the UI thread.
         */
        private fun onAddressValidationResponse(
            section: EditingProfileBaseSection,
            parsed: HashMap<String, Any?>,
            user: UserAccount,
            data: HashMap<String, Any>
        ) {
            section.mainActivity().dismissProgress()
            section.mainActivity().runOnUiThread {
                handleAddressValidation(data, section, parsed, user)
            }
        }

        /**
         * Checks run in this order: detail 09 means invalid, 07 means no results, an error without
         * validAddress is a generic failure, and 08 means a revised city. Details are compared
         * ignoring case, and each failure re-enables next. A response with no error, or with
         * validAddress and any other detail, reaches the submission at the end.
         */
        private fun handleAddressValidation(
            response: HashMap<String, Any>,
            section: EditingProfileBaseSection,
            parsed: HashMap<String, Any?>,
            user: UserAccount
        ) {
            if (response.containsKey("atsp_service_error")) {
                val err = response["atsp_service_error"] as com.valrira.atsp.service.model.exception.Error
                if (err.errorDetail.equals("MTS-AVR-ERROR-09", ignoreCase = true)) {
                    section.showFailurePopup(section.mainActivity(), section.getString(R.string.error_address_not_valid), null)
                    section.nextButton!!.isEnabled = true
                    section.nextButton!!.isClickable = true
                    return
                } else if (err.errorDetail.equals("MTS-AVR-ERROR-07", ignoreCase = true)) {
                    section.showFailurePopup(section.mainActivity(), section.getString(R.string.error_address_no_results), null)
                    section.nextButton!!.isEnabled = true
                    section.nextButton!!.isClickable = true
                    return
                } else if (!response.containsKey("validAddress")) {
                    section.showFailurePopup(section.mainActivity(), section.getString(R.string.error_address_validation_generic), null)
                    section.nextButton!!.isEnabled = true
                    section.nextButton!!.isClickable = true
                    return
                } else if (err.errorDetail.equals("MTS-AVR-ERROR-08", ignoreCase = true)) {
                    // A revision whose city is empty is treated as a generic failure rather than
                    // offered to the user.
                    val validAddr = response["validAddress"] as JSONObject
                    val city = validAddr.optString("city", "")
                    if (city.isEmpty()) {
                        section.showFailurePopup(section.mainActivity(), section.getString(R.string.error_address_validation_generic), null)
                        section.nextButton!!.isEnabled = true
                        section.nextButton!!.isClickable = true
                        return
                    }
                    // Fills the two placeholders: entered city "Springfeld" and validated city
                    // "Springfield" yield a message naming both. A missing entered city is
                    // replaced with an empty string.
                    val msg = section.getString(R.string.modal_address_revised)
                        .replace("\${city}", parsed[ProfileFieldKeys.City] as String? ?: "")
                        .replace("\${newcity}", city)
                    section.showInfoPopup(section.mainActivity(), msg, object : IPopupCallback() {
                        override fun onPopupDismissed() {
                            // Runs when the popup is dismissed. Mode 0 writes the trimmed city
                            // into the field before prepareSubmission, so the field holds the
                            // revised value from then on. Mode 2 writes it into parsed and saves.
                            // Mode 1 does nothing.
                            if (section.mode == 0) {
                                section.cityLayout!!.editText!!.setText(city.trim())
                                section.prepareSubmission()
                                if (section.marketingSwitch != null) {
                                    section.userData?.put(
                                        "receive_marketing_information",
                                        section.marketingSwitch!!.isChecked.toString()
                                    )
                                }
                                // Set after prepareSubmission, so any value already stored under
                                // this key is replaced with an empty string.
                                section.userData?.put("isd_Country_Code", "")
                                section.submitChanges()
                            } else if (section.mode == 2) {
                                parsed[ProfileFieldKeys.City] = city.trim()
                                section.updateUserProfileCall(user, parsed)
                            }
                        }
                    })
                    // Returns here, so the fall-through below cannot also submit the unrevised
                    // address.
                    return
                }
            }
            // Reached when no failure or revision applied. Mode 0 submits through the subclass
            // hooks; mode 2 saves parsed unchanged.
            if (section.mode == 0) {
                section.prepareSubmission()
                section.userData?.put("isd_Country_Code", "")
                section.submitChanges()
            } else if (section.mode == 2) {
                section.updateUserProfileCall(user, parsed)
            }
        }
    }

    /**
     * Removes the listener and disables the button before dispatching, so a second tap cannot
     * navigate twice. Nothing here restores them, so in mode 0 the back button stays inert after
     * one tap.
     */
    private fun onClickBack() {
        mBtnNavBack.setOnClickListener(null)
        mBtnNavBack.isEnabled = false
        mBtnNavBack.isClickable = false
        when (mode) {
            0 -> onClickBackNormal()
            1 -> onClickBackConfirm()
            2 -> onClickBackEdit()
        }
    }

    // The normal flow has no back handling of its own.
    private fun onClickBackNormal() {}

    private fun onClickBackEdit() {
        changeSection(AccountSettingsSection(mainActivity()))
    }

    /**
     * Disables next to block repeat taps while a request runs; the failure paths in the address
     * and update handlers re-enable it. Mode 1 has no branch here.
     */
    private fun onClickNext() {
        nextButton!!.isEnabled = false
        nextButton!!.isClickable = false
        when (mode) {
            0 -> onClickNextNormal()
            2 -> onClickNextEdit()
        }
    }

    /**
     * Starts with userData's token if it is non-empty, but a logged-in user's access token
     * overrides it. The progress shown here is dismissed in parseStatesResponse.
     */
    private fun populateStates() {
        var token: String? = ""
        if (userData != null && userData["token"] != null && userData["token"]!!.isNotEmpty()) {
            token = userData["token"]
        }
        if (AtspService2.sharedInstance().user() != null) {
            token = AtspService2.sharedInstance().user().accessToken()
        }
        mainActivity().showProgress(getString(R.string.progress_default))
        AtspService2.sharedInstance().send(
            GetAllStatesCall(
                languageComponent.country!!.countryCode,
                languageComponent.language.getLanguageCode(),
                token
            )
        ) { response -> parseStatesResponse(this, response) }
    }

    /**
     * Undoes scrollAboveKeyboard by restoring the height and side margins set in createScrollView.
     */
    private fun resetViewsAsOriginal() {
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, scrollViewHeight)
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        scrollView!!.setLayoutParams(lp)
    }

    /**
     * Wires all four box events to the companion helpers with the same target. applyShift false
     * would skip the shift on editor actions, focus and clicks, but a back press always shifts;
     * every caller here passes true.
     */
    private fun setEventListeners(box: CustomEditTextBox, target: View?, applyShift: Boolean) {
        box.setOnEditorActionListener { v, actionId, event ->
            onEditorActionForBox(this, applyShift, target, box, v, actionId, event)
        }
        box.setOnFocusChangeListener { v, hasFocus ->
            onBoxFocusChanged(this, applyShift, target, box, v, hasFocus)
        }
        box.setOnClickListener { v -> onBoxClicked(this, applyShift, target, v) }
        box.setBackPressedListener { box1 ->
            onBoxBackPressed(this, target, box1)
        }
    }

    /**
     * The activity's sectionInitialized acts as the keyboard-showing flag that the listeners
     * maintain: true moves the target into view, false restores the scroll view.
     */
    private fun shiftSectionViewsOnKeyboardAppearDisappear(target: View?) {
        if (mainActivity().sectionInitialized) {
            shiftViewsUp(target)
        } else {
            resetViewsAsOriginal()
        }
    }

    /**
     * Shifts only when the target's bottom edge plus the notch height passes mSH2. With mSH2 at
     * 1000, a notch of 0 and a height of 160, y 900 gives 1060 and shifts, while y 700 gives 860
     * and leaves the view alone. A null target throws.
     */
    private fun shiftViewsUp(target: View?) {
        target!!
        if (target.y + target.height + dpToPx(mNotchHeight).toFloat() > mSH2) {
            scrollView!!.post { scrollAboveKeyboard(this, target) }
        }
    }

    private fun createLayout() {
        contentLayout = LinearLayout(mainActivity())
        contentLayout!!.setLayoutParams(LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        contentLayout!!.setOrientation(LinearLayout.VERTICAL)
    }

    private fun createScrollView() {
        scrollView = ScrollView(mainActivity())
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, scrollViewHeight)
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        scrollView!!.setLayoutParams(lp)
        scrollView!!.addView(contentLayout)
        scrollView!!.y = dpToPx(mMainItemMarginTop).toFloat()
        scrollView!!.isVerticalFadingEdgeEnabled = true
        scrollView!!.alpha = 0f
        contentView().addView(scrollView)
    }

    /**
     * At a density where 1dp is 2px, an mSH of 1600 gives 1600 − 200 − 40 − 120 = 1240px, which
     * leaves room for the title and for the next button below.
     */
    private val scrollViewHeight: Int
        get() = mSH - dpToPx(100) - bottomPadding - bottomButtonHeight

    /**
     * Only the box carrying editTextId, which is the mobile phone box, is reformatted; commits
     * from every other box do nothing.
     */
    private fun onEditTextCommit(editText: EditText) {
        if (editText.id == editTextId) {
            setMobilePhoneText(editText.text.toString())
        }
    }

    /**
     * Passes the text to the formatter along with the field's current text, then writes the result
     * back into the field.
     */
    private fun setMobilePhoneText(typed: String) {
        mobilePhoneLayout!!.editText!!.setText(
            MMCTextUtils.formatPhoneNumber(
                typed,
                mobilePhoneLayout!!.editText!!.text.toString()
            )
        )
    }

    /**
     * Inserts AlphabetInputFilter at index 0, ahead of the box's existing filters. The field is
     * prefilled only when the "first_name" key exists in userData.
     */
    protected fun createFirstName() {
        firstNameLayout = TextInputLayout(mainActivity())
        firstNameLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_first_name)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        firstNameLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val filters = ArrayList<InputFilter>(box.getFilters().toList())
        filters.add(0, AlphabetInputFilter(useAlphabetFilter))
        box.setFilters(filters.toTypedArray<InputFilter>())
        if (userData!!.containsKey("first_name")) {
            box.setText(userData["first_name"])
        }
        firstNameLayout!!.addView(box)
        setEventListeners(box, firstNameLayout, true)
        contentLayout!!.addView(firstNameLayout)
    }

    protected fun createLastName() {
        lastNameLayout = TextInputLayout(mainActivity())
        lastNameLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_last_name)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        lastNameLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val filters = ArrayList<InputFilter>(box.getFilters().toList())
        filters.add(0, AlphabetInputFilter(useAlphabetFilter))
        box.setFilters(filters.toTypedArray<InputFilter>())
        if (userData!!.containsKey("last_name")) {
            box.setText(userData["last_name"])
        }
        lastNameLayout!!.addView(box)
        setEventListeners(box, lastNameLayout, true)
        contentLayout!!.addView(lastNameLayout)
    }

    /**
     * The box cannot take focus, so no keyboard opens; values come only from the picker opened by
     * the touch listener. The expand icon is hidden in mode 1.
     */
    protected fun createStates() {
        stateLayout = TextInputLayout(mainActivity())
        stateLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_state)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        stateLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setFocusable(false)
        box.setMaxLines(1)
        if (userData!!.containsKey("state")) {
            box.setText(userData["state"])
        }
        if (mode != 1) {
            box.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                getDrawable(R.drawable.expand), null
            )
        }
        box.setOnTouchListener { v, event -> onStateFieldTouch(this, box, v, event) }
        stateLayout!!.addView(box)
        setEventListeners(box, stateLayout, true)
        contentLayout!!.addView(stateLayout)
    }

    protected fun createCity() {
        cityLayout = TextInputLayout(mainActivity())
        cityLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_city)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        cityLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if (userData!!.containsKey("city")) {
            box.setText(userData["city"])
        }
        cityLayout!!.addView(box)
        setEventListeners(box, cityLayout, true)
        contentLayout!!.addView(cityLayout)
    }

    /**
     * The field starts empty. The watcher compares the exact, case-sensitive text against
     * userData's "email_address", so any difference in case or spacing shows mismatchIcon. No icon
     * appears before the first edit.
     */
    protected fun createConfirmEmail() {
        confirmEmailLayout = TextInputLayout(mainActivity())
        confirmEmailLayout!!.setHint(getString(R.string.confirm_email))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        confirmEmailLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        confirmEmailLayout!!.addView(box)
        box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.toString() == userData!!["email_address"]) {
                    box.setCompoundDrawablesWithIntrinsicBounds(null, null, matchIcon, null)
                } else {
                    box.setCompoundDrawablesWithIntrinsicBounds(null, null, mismatchIcon, null)
                }
            }
        })
        setEventListeners(box, confirmEmailLayout, true)
        contentLayout!!.addView(confirmEmailLayout)
    }

    /**
     * setFilters replaces every existing filter with a single length limit, taken from the
     * country's phone format or else from the Constants fallback. The id lets onEditTextCommit
     * find this box, and DONE ends the keyboard flow on this field.
     */
    protected fun createMobilePhone() {
        mobilePhoneLayout = TextInputLayout(mainActivity())
        mobilePhoneLayout!!.setHint(getString(R.string.field_mobile_phone))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        mobilePhoneLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_NUMBER)
        box.setImeOptions(EditorInfo.IME_ACTION_DONE)
        box.setMaxLines(1)
        val filter = InputFilter.LengthFilter(
            languageComponent.country?.countryConfig?.phoneNumberFormat?.maxLength
                ?: Constants.Validation.MOBILE_MAX_ID.value
        )
        box.setFilters(arrayOf<InputFilter>(filter))
        box.setCursorAtEnd(true)
        box.id = editTextId
        setEventListeners(box, mobilePhoneLayout!!, true)
        if (userData!!.containsKey("mobile_phone")) {
            box.setText(userData["mobile_phone"])
        }
        mobilePhoneLayout!!.addView(box)
        contentLayout!!.addView(mobilePhoneLayout)
    }

    /**
     * Back stays disabled until onDidAppear, so taps during the entrance are ignored.
     */
    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.setEnabled(false)
        mBtnNavBack.setClickable(false)
        mBtnNavBack.setOnClickListener(this)
    }

    override fun createNavigationTitle(maxChars: Int) {
        super.createNavigationTitle(maxChars)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        when (mode) {
            0 -> mNavTitle.setText(getString(R.string.navTitle_update_address))
            1 -> mNavTitle.setText(getString(R.string.confirm_changes))
            2 -> mNavTitle.setText(getString(R.string.update_profile))
        }
    }

    /**
     * Places the button bottomPadding above the bottom of mSH. The label starts as next and is
     * replaced per mode, so an unknown mode keeps next.
     */
    protected fun createNext() {
        nextButton = createRedButton(getString(R.string.button_next))
        when (mode) {
            0 -> nextButton?.setText(getString(R.string.button_next))
            1 -> nextButton?.setText(getString(R.string.button_confirm))
            2 -> nextButton?.setText(getString(R.string.button_save_changes))
        }
        contentView().addView(nextButton)
        nextButton?.y = (mSH - bottomButtonHeight - bottomPadding).toFloat()
        nextButton?.setOnClickListener(this)
    }

    /**
     * Built like the city field, with no extra filters; the field is prefilled only when the
     * "street_address" key exists.
     */
    protected fun createStreetAddress() {
        streetAddressLayout = TextInputLayout(mainActivity())
        streetAddressLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_street)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        streetAddressLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        if (userData!!.containsKey("street_address")) {
            box.setText(userData["street_address"])
        }
        streetAddressLayout!!.addView(box)
        setEventListeners(box, streetAddressLayout, true)
        contentLayout!!.addView(streetAddressLayout)
    }

    /**
     * AlphaNumericInputFilter(true) is placed ahead of the default filters. The editor-action
     * listener is set before setEventListeners, which sets another one.
     */
    protected fun createZip() {
        zipLayout = TextInputLayout(mainActivity())
        zipLayout!!.setHint(MMCTextUtils.toUpperCaseOrNull(getString(R.string.field_zip)))
        val lp = RelativeLayout.LayoutParams(MATCH_PARENT, inputHeight)
        zipLayout!!.setLayoutParams(lp)
        val box = CustomEditTextBox(mainActivity())
        box.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        box.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        box.setMaxLines(1)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val filters = ArrayList<InputFilter>(box.getFilters().toList())
        filters.add(0, AlphaNumericInputFilter(true))
        box.setFilters(filters.toTypedArray<InputFilter>())
        if (userData!!.containsKey("zip")) {
            box.setText(userData["zip"])
        }
        zipLayout!!.addView(box)
        box.setOnEditorActionListener { v, actionId, event ->
            onZipEditorAction(this, v, actionId, event)
        }
        setEventListeners(box, zipLayout, true)
        contentLayout!!.addView(zipLayout)
    }

    override fun getClassName(): String = EditingProfileBaseSection::class.java.simpleName

    /**
     * The scroll view starts at alpha 0 from createScrollView; onAnimateDisappear uses the same
     * views and timing values with the end states reversed.
     */
    override fun onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, false, false, 500, 50)
        animate(nextButton, 100, 500, 1f, 1f, 1, false)
        animate(extraView, 150, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true)
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, true, true, 500, 50)
        animate(nextButton, 100, 500, 0f, 0f, 0, true)
        animate(extraView, 150, 500, 0f, 0f, 0, true)
    }

    /**
     * One listener serves both buttons; each view is matched by comparison with the stored
     * references.
     */
    override fun onClick(v: View) {
        when (v) {
            nextButton -> onClickNext()
            mBtnNavBack -> onClickBack()
        }
    }

    /**
     * Hides the keyboard and restores the scroll view; the keyboard flag itself is left unchanged
     * here.
     */
    override fun onClickButtonFaq() {
        hideKeyboard()
        resetViewsAsOriginal()
    }

    /**
     * Enables the buttons that were disabled during creation. createNext must have run first,
     * because nextButton is dereferenced with !!.
     */
    override fun onDidAppear() {
        mBtnNavBack.setEnabled(true)
        mBtnNavBack.setClickable(true)
        nextButton!!.isEnabled = true
        nextButton!!.isClickable = true
    }

    override fun onDidDisappear() {}
    /**
     * States are not requested in mode 1, so the picker list stays empty there.
     */
    override fun onWillAppear() {
        if (mode != 1) populateStates()
    }
    override fun onWillDisappear() {}

    /**
     * The map passed here is keyed by ProfileFieldKeys and hides the userData property inside this
     * method. The progress shown here is dismissed in onUpdateProfileResponse.
     */
    protected fun updateUserProfileCall(
        user: UserAccount,
        userData: HashMap<String, Any?>
    ) {
        mainActivity().showProgress(getString(R.string.progress_default))
        val event = UpdateUserProfileCall(user, userData)
        AtspService2.sharedInstance().send(event) { data ->
            onUpdateProfileResponse(this, user, userData, data)
        }
    }

    /**
     * Both branches of the token choice use the user's access token. The parsed map travels to the
     * response handler, so mode 2 can save it, with a revised city if one was offered.
     */
    protected fun validateAddressAndProceed(
        user: UserAccount,
        userData: HashMap<String, Any?>
    ) {
        mainActivity().showProgress(getString(R.string.progress_default))
        val token = if (this.userData != null && this.userData["token"] != null && this.userData["token"]!!.isNotEmpty()) {
            user.accessToken()
        } else {
            user.accessToken()
        }
        // streetAddrs holds the PostalCode value. All whitespace is stripped before sending, so
        // "A1B 2C3" becomes "A1B2C3".
        val streetAddrs = userData[ProfileFieldKeys.PostalCode] as String?
        AtspService2.sharedInstance().send(
            ValidateAddressCall(
                token,
                userData[ProfileFieldKeys.StreetAddress] as String?,
                userData[ProfileFieldKeys.State] as String?,
                userData[ProfileFieldKeys.City] as String?,
                streetAddrs?.replace("\\s".toRegex(), ""),
                languageComponent.country?.code,
                languageComponent.language.getLanguageCode()
            )
        ) { response ->
            onAddressValidationResponse(this, userData, user, response)
        }
    }
}
