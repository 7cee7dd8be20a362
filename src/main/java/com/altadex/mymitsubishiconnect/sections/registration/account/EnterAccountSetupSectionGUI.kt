/*
 * Builds an account-setup form screen (first and last name with optional add-ons, email, country
 * calling code and mobile phone) and runs it in either EDIT or CONFIRM mode. The init block
 * inflates a layout and binds its views. It then wires each field: it prefills from formData,
 * chains IME Next focus, adds input filters, and adds live email icons and live phone formatting.
 * Last it sets the button and disables fields for CONFIRM. In EDIT the button validates, writes
 * trimmed values back into formData and calls onFormSaved; in CONFIRM it calls onConfirmed; the
 * back button calls navigateBack. Flags read from mainActivity() decide how the calling code is
 * entered and how long a phone number may be.
 */
package com.altadex.mymitsubishiconnect.sections.registration.account

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.EmailValidator
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.replaceMaxLengthPlaceholder
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.tools.AlphabetInputFilter
import com.altadex.mymitsubishiconnect.views.FontFitTextView
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText
import java.lang.ref.WeakReference
import java.util.Locale

abstract class EnterAccountSetupSectionGUI(
    activity: MainActivity2,
    protected var formData: MutableMap<String, String?>?,
    private val mode: Mode
) : Section(activity) {

    /**
     * EDIT labels the button "save" and submits the form; CONFIRM labels it "confirm", disables
     * most inputs and hands off to onConfirmed without validating.
     */
    enum class Mode { EDIT, CONFIRM }

    /**
     * Loaded once at construction and shown at the end of the email field by the watcher in
     * setupEmailField.
     */
    private val validIcon: Drawable = getDrawable(R.drawable.mmc_validation_rectangle)
    private val invalidIcon: Drawable = getDrawable(R.drawable.mmc_reject_small_rectangle)

    /**
     * prefillCountryCode reads through get(); a null result gives a null iso and therefore an
     * empty calling code.
     */
    private val appDataRef = WeakReference(AppData.getInstance())

    /**
     * Assigned in inflateViews; like the other lateinit views, reading it before init calls
     * inflateViews throws UninitializedPropertyAccessException.
     */
    protected lateinit var tilEmail: TextInputLayout

    /**
     * The first matching branch wins, so the B flag outranks the vehicle flag, and so on down the
     * list. For the Indonesia, Vietnam and Philippines branches, the country config's maxLength
     * takes precedence, and the constant is used only when any link in that chain is null. The
     * value is computed on first read in setupPhoneField and then cached.
     */
    private val maxPhoneLength: Int by lazy {
        when {
            mainActivity().isAppDataFlagSetB() ->
                (Constants.Validation.MOBILE_MAX_EU.value + 1)
            mainActivity().isVehicleFlagSet() ->
                Constants.Validation.MOBILE_MAX_JP.value
            mainActivity().isFlagSetC() ->
                Constants.Validation.MOBILE_MAX_THAI_LAN.value
            mainActivity().isAustralia() ->
                Constants.Validation.MOBILE_MAX_AUS.value

            // These branches read the constructor's activity parameter, which the lazy lambda
            // captures, rather than calling mainActivity().
            activity.isIndonesiaRegion() ->
                LanguageComponentProvider.getComponent()
                    ?.getCountry()?.countryConfig?.phoneNumberFormat?.maxLength
                    ?: Constants.Validation.MOBILE_MAX_ID.value

            activity.isVietnamRegion() ->
                LanguageComponentProvider.getComponent()
                    ?.getCountry()?.countryConfig?.phoneNumberFormat?.maxLength
                    ?: Constants.Validation.MOBILE_MAX_VN.value

            activity.isPhilippinesRegion() ->
                LanguageComponentProvider.getComponent()
                    ?.getCountry()?.countryConfig?.phoneNumberFormat?.maxLength
                    ?: Constants.Validation.MOBILE_MAX_PH.value
            else -> Constants.Validation.MOBILE_MAX_DEFAULT.value
        }
    }
    /**
     * Uses the same B flag as the first branch of maxPhoneLength to choose between the two minimum
     * constants.
     */
    private val minPhoneLength: Int by lazy {
        if (mainActivity().isAppDataFlagSetB())
            Constants.Validation.MOBILE_MIN_EU.value
        else
            Constants.Validation.MOBILE_MIN.value
    }

    /**
     * Used only when the B flag is set: the calling code comes only from the saved form data or
     * from a dropdown, never from typing.
     */
    private fun setupCountryCodeEU() {
        // Prefill from saved data
        val saved = formData
        if (saved?.containsKey("isd_Country_Code") == true) {
            edtCountryCode.setText(saved["isd_Country_Code"])
        }

        // Configure field
        tilCountryCode.hint = getString(R.string.countryCode).uppercase(Locale.getDefault())
        // With focus disabled, the keyboard never opens for this field, so the touch listener
        // below is the only way to change it.
        edtCountryCode.isFocusable = false

        // The listener sees every touch event. The dropdown opens only on ACTION_UP, so one tap
        // opens it once. hideKeyboard runs for each event, and returning false leaves the event
        // unconsumed.
        edtCountryCode.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The list width is half of (mSW minus 40dp); the codes come from
                // MMCTextUtils.getPhoneCodes() and are cast to ArrayList.
                showListDropDown(
                    view,
                    MMCTextUtils.getPhoneCodes() as ArrayList<String>,
                    ((mSW - dpToPx(40)) * 0.5).toInt(),
                    30,
                    object : IPickerSelectionCallback {
                        override fun onItemSelected(selectedItem: String, position: Int) {
                            // The code must be written before updatePhoneNumber runs: the phone
                            // watcher reformats using edtCountryCode's text, so it then sees the
                            // new code.
                            edtCountryCode.setText(selectedItem)
                            updatePhoneNumber(selectedItem)
                        }
                        override fun onSelectionCancelled() { }
                    }
                )
            }
            hideKeyboard()
            false
        }

    }

    /** Non-EU: prefill the country code from the destination country. **/
    private fun prefillCountryCode() {
        // Populate from previously saved formData
        val saved = formData
        // Any saved code set here is replaced a few lines below by the destination country's phone
        // code, and that code is written even when the lookup yields an empty string.
        if (saved?.containsKey("isd_Country_Code") == true) {
            edtCountryCode.setText(saved["isd_Country_Code"])
        }

        // Configure the country-code input
        tilCountryCode.hint = getString(R.string.countryCode).uppercase(Locale.getDefault())

        // destination country code stored in app data
        val iso = appDataRef.get()?.getDestinationCountry(mainActivity())

        // map the country code to its phone code, or "" if unknown
        val phoneCode = iso
            ?.let { RegionAndCountry.CountryEnum.fromCode(it) }
            ?.phoneCode
            .orEmpty()

        // Prefill it into the EditText
        edtCountryCode.setText(phoneCode)

        // Removes any start, top, end or bottom drawable from the field; setupCountryCodeField
        // then hides this field's layout, but submitForm still saves its text.
        edtCountryCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Called by submitForm only after validation passes and formData holds the new values.
     */
    protected abstract fun onFormSaved()
    /**
     * Reached from the back button in both modes through handleBack.
     */
    protected abstract fun navigateBack()
    /**
     * Reached from the button only in CONFIRM mode; no validation or saving happens first.
     */
    protected abstract fun onConfirmed()

    /**
     * Inserting at index 0 runs the alphabet filter before any filters the layout already set, and
     * keeps those filters in place.
     */
    private fun setupLastName() {
        edtLastName.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        val current = edtLastName.filters.toMutableList()
        current.add(0, AlphabetInputFilter(alphabetOnlyNames))
        edtLastName.filters = current.toTypedArray()

        // Focus chain: last name goes to the last-name add-on when it is visible, otherwise
        // straight to email.
        edtLastName.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_NEXT) {
                edtLastName.clearFocus()
                if (tilLastNameAddon.visibility == View.VISIBLE) {
                    edtLastNameAddon.requestFocus()
                } else {
                    edtEmail.requestFocus()
                }
                true
            } else false
        }
        (formData)?.let {
            if (it.containsKey("last_name")) {
                edtLastName.setText(it["last_name"])
            }
        }
    }

    protected lateinit var firstNameLayout: LinearLayout
    protected lateinit var lastNameLayout: LinearLayout

    /**
     * Reads and writes the same backing formData, so assigning here changes the map that
     * submitForm fills.
     */
    protected var formDataProperty: MutableMap<String, String?>?
        get() = formData
        set(value) { formData = value }

    /** ---- Layout & Field references ---- **/
    protected lateinit var tilFirstName: TextInputLayout
    protected lateinit var tilFirstNameAddon: TextInputLayout
    protected lateinit var tilLastName: TextInputLayout
    protected lateinit var tilLastNameAddon: TextInputLayout
    protected lateinit var tilCountryCode: TextInputLayout
    protected lateinit var tilPhoneNumber: TextInputLayout
    protected lateinit var edtEmail: MMCTextInputEditText
    protected lateinit var edtFirstName: MMCTextInputEditText
    protected lateinit var edtFirstNameAddon: MMCTextInputEditText
    protected lateinit var edtLastName: MMCTextInputEditText
    protected lateinit var edtLastNameAddon: MMCTextInputEditText
    protected lateinit var edtCountryCode: MMCTextInputEditText
    protected lateinit var edtPhoneNumber: MMCTextInputEditText
    protected lateinit var phoneNumberView: View
    protected lateinit var btnNext: Button

    /**
     * Read once at construction from the country config, and false when the component or config is
     * missing. Only the first- and last-name filters use it; both add-on fields always pass false.
     */
    private val alphabetOnlyNames =
        LanguageComponentProvider.getComponent()?.getCountry()?.countryConfig?.isLocationRequired ?: false

    /**
     * Open and called from the base constructor's init block, so an override runs before the
     * subclass's own property initializers. Next skips the country code and moves focus to the
     * phone field.
     */
    open fun setupEmailField() {
        tilEmail.hint = getString(R.string.auCommonEmailAddress).uppercase(Locale.getDefault())
        edtEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtEmail.clearFocus()
                edtPhoneNumber.requestFocus()
                true
            } else false
        }
        // The saved email is set before the watcher is added, so a prefilled address shows no icon
        // until it is edited.
        formData?.let {
            if (it.containsKey("email_address")) {
                edtEmail.setText(it["email_address"])
            }
        }

        // Real-time inline validation
        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The email is checked after every change. A valid address shows validIcon, and
            // invalid text that is not blank shows invalidIcon. Text that is empty or only
            // whitespace/control characters (all chars up to ' ') clears the icon.
            override fun afterTextChanged(s: Editable) {
                val value = s.toString()
                if (!EmailValidator().isValid(value)) {
                    if (value.trim { it <= ' ' }.isNotEmpty()) {
                        edtEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null)
                    } else {
                        edtEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                } else {
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null)
                }
            }
        })
    }

    /**
     * Same pattern as setupLastName: filter prepended, IME chain wired, and saved value restored
     * from "first_name".
     */
    private fun setupFirstName() {
        // alphabetic filter & IME Next
        edtFirstName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        edtFirstName.filters = edtFirstName.filters.toMutableList().apply {
            add(0, AlphabetInputFilter(alphabetOnlyNames))
        }.toTypedArray()

        edtFirstName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtFirstName.clearFocus()
                // Focus chain: first name → first-name add-on if visible → last name → last-name
                // add-on if visible → email → phone.
                if (tilFirstNameAddon.visibility == View.VISIBLE) {
                    edtFirstNameAddon.requestFocus()
                } else {
                    edtLastName.requestFocus()
                }
                true
            } else false
        }
        formData?.let {
            if (it.containsKey("first_name")) {
                edtFirstName.setText(it["first_name"])
            }
        }
    }

    /**
     * The add-on fields ignore alphabetOnlyNames and always build the filter with false; Next from
     * here goes to the last name.
     */
    private fun setupFirstNameAddon(){
        edtFirstNameAddon.filters = edtFirstNameAddon.filters.toMutableList().apply {
            add(0, AlphabetInputFilter(false))
        }.toTypedArray()

        edtFirstNameAddon.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtFirstNameAddon.clearFocus()
                edtLastName.requestFocus()
                true
            } else false
        }
        formData?.let {
            if (it.containsKey("first_name_addon")) {
                edtFirstNameAddon.setText(it["first_name_addon"])
            }
        }
    }

    /**
     * The back button's listener disables the button before calling this; both modes end in
     * navigateBack.
     */
    private fun handleBack() {
        when(mode) {
            Mode.EDIT -> {
                navigateBack()
            }
            Mode.CONFIRM -> {
                navigateBack()
            }
        }
    }

    /**
     * Mirrors setupFirstNameAddon; Next from here goes to email.
     */
    private fun setupLastNameAddon() {
        edtLastNameAddon.filters = edtLastNameAddon.filters.toMutableList().apply {
            add(0, AlphabetInputFilter(false))
        }.toTypedArray()

        edtLastNameAddon.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtLastNameAddon.clearFocus()
                edtEmail.requestFocus()
                true
            } else false
        }
        formData?.let {
            if (it.containsKey("last_name_addon")) {
                edtLastNameAddon.setText(it["last_name_addon"])
            }
        }
    }

    /**
     * Checks run in a fixed order: first name, last name, email, calling code (B flag only), then
     * phone. The first failure shows one popup and returns false, so only one message appears per
     * tap. The add-on fields are not checked.
     */
    open fun validateInputs(): Boolean {
        val email = edtEmail.text?.trim().toString()
        val firstName = edtFirstName.text.toString().trim()
        val lastName = edtLastName.text?.trim().toString()
        // Spaces, parentheses and hyphens are stripped before the check, so "(012) 345-678" is
        // tested as "012345678".
        val phoneDigits = edtPhoneNumber
            .text
            .toString()
            .trim()
            .replace(Regex("[ ()-]"), "")
        val isoCountry = edtCountryCode.text.toString()
        // The when has no else: if no branch matches, execution falls through to return true.
        when {
            firstName.trim { it <= ' ' }.isEmpty() ||
                    firstName.trim { it <= ' ' }.length > Constants.Validation.FIRSTNAME_MAX.value -> {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.invalidFirstname).replaceMaxLengthPlaceholder(Constants.Validation.FIRSTNAME_MAX.value),
                    null
                )
                return false
            }

            lastName.trim { it <= ' ' }.isEmpty() ||
                    lastName.trim { it <= ' ' }.length > Constants.Validation.LASTNAME_MAX.value -> {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.invalidLastname).replaceMaxLengthPlaceholder(Constants.Validation.LASTNAME_MAX.value),
                    null
                )
                return false
            }

            // The validator runs first, and the length limit applies to the trimmed address; the
            // popup text gets EMAIL_MAX filled in.
            !EmailValidator().isValid(email)
                || email.isEmpty()
                || email.trim { it <= ' ' }.length > Constants.Validation.EMAIL_MAX.value -> {
                showFailurePopup(mainActivity(),
                    getString(R.string.invalidEmailAddress).replaceMaxLengthPlaceholder(Constants.Validation.EMAIL_MAX.value),
                    null)
                return false
            }
            // The calling code is checked only under the B flag, where the user picks it;
            // otherwise the field is hidden and filled from the destination country.
            mainActivity().isAppDataFlagSetB()
                    && !MMCTextUtils.isValidCallingCode(isoCountry) -> {
                showFailurePopup(
                    mainActivity(),
                    getString(R.string.invalidCountryCode),
                    null
                )
                return false
            }
            !Utility.isValidMobileNumber(phoneDigits) -> {
                showFailurePopup(mainActivity(), getString(R.string.invalidMobile), null)
                return false
            }
        }
        return true
    }

    /**
     * Both branches prefill the field; the layout is then hidden whenever the B flag is off.
     */
    private fun setupCountryCodeField() {
        if (mainActivity().isAppDataFlagSetB()) {
            setupCountryCodeEU()
        } else {
            prefillCountryCode()
        }
        if (!mainActivity().isAppDataFlagSetB()) {
            tilCountryCode.visibility = View.GONE
        }
    }

    /**
     * Open and called from init. A saved "mobile_phone" is formatted first. Under the B flag, the
     * saved calling code is used when it is non-empty, and the raw value is used otherwise.
     * Without the flag, the country config's formatter is used, and the whole chain may yield
     * null.
     */
    open fun setupPhoneField() {
        formData?.get("mobile_phone")?.let { raw ->
            val phoneToSet = if (mainActivity().isAppDataFlagSetB()) {
                val cc = formData?.get("isd_Country_Code").orEmpty()
                if (cc.isNotEmpty()) {
                    MMCTextUtils.formatPhoneNumber(cc, raw)
                } else {
                    // if no calling code, just show the raw digits
                    raw
                }
            } else {
                LanguageComponentProvider.getComponent()
                    ?.getCountry()?.countryConfig?.phoneNumberFormat?.formatNumber(raw)
            }
            edtPhoneNumber.setText(phoneToSet)
        }

        // Length limit and live formatting
        val filters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxPhoneLength))
        // Numeric keyboard; the assignment on the next line replaces any filters from the layout
        // with the single length filter.
        edtPhoneNumber.inputType = InputType.TYPE_CLASS_NUMBER
        edtPhoneNumber.filters = filters
        // Every change is reformatted. Under the B flag the current calling-code text is used;
        // otherwise the stored destination country is used, falling back to UNITED_STATES when it
        // is missing or unknown.
        edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (mainActivity().isAppDataFlagSetB()) {
                    edtPhoneNumber.applyPhoneFormat(edtCountryCode.text.toString())
                } else {
                    // This path reads AppData.getInstance() directly rather than appDataRef.
                    val iso = AppData.getInstance().getStringPref(mainActivity(), "destinationCountry")
                    val countryEnum = RegionAndCountry.CountryEnum.fromCode(iso ?: "") ?: RegionAndCountry.CountryEnum.UNITED_STATES
                    edtPhoneNumber.applyCountryFormat(countryEnum)
                }
            }
        })
    }

    /**
     * Runs last in init, after prefill and listeners are in place. In CONFIRM the two add-on
     * fields stay enabled.
     */
    private fun disableFieldsForMode() {
        when (mode) {
            Mode.CONFIRM -> {
                edtLastName.isEnabled = false
                edtFirstName.isEnabled = false
                edtEmail.isEnabled = false
                edtPhoneNumber.isEnabled = false
                edtPhoneNumber.isEnabled = false
                edtCountryCode.isEnabled = false
            }
            else -> {}
        }
    }

    /**
     * Reformats the digits already typed for the newly chosen code. The setText also fires the
     * phone watcher, which formats again with edtCountryCode's current text.
     */
    private fun updatePhoneNumber(countryCode:String){
        edtPhoneNumber.setText(MMCTextUtils.formatPhoneNumber(countryCode, edtPhoneNumber.text.toString()))

    }

    /** ---- Inflate & wire up views ---- **/
    private fun inflateViews() {
        // 1) wrapper container below the title area
        val wrapper = LinearLayout(mainActivity()).apply {
            // A full-size container with a 112dp top margin, which leaves the area above it for
            // the back button and title.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                setMargins(0, dpToPx(112), 0, 0)
            }
        }
        contentView().addView(wrapper)

        // 2) pick the right layout
        val layoutRes = if (this is EnterAccountSetupSectionJP)
            R.layout.layout_enter_account_setup_jp
        else
            R.layout.layout_enter_account_setup

        // 3) inflate into wrapper
        val inflater = LayoutInflater.from(mainActivity())
        // With attachToRoot true, inflate returns the wrapper, so the lookups below search the
        // wrapper's subtree.
        val root = inflater.inflate(layoutRes, wrapper, true)

        // 4) bind all fields
        tilEmail = root.findViewById(R.id.tilEmail)
        firstNameLayout = root.findViewById(R.id.firstNameLayout)
        tilFirstName = root.findViewById(R.id.tilFirstName)
        tilFirstNameAddon = root.findViewById(R.id.tilFirstNameAddon)
        lastNameLayout = root.findViewById(R.id.lastNameLayout)
        tilLastName = root.findViewById(R.id.tilLastName)
        tilLastNameAddon = root.findViewById(R.id.tilLastNameAddon)
        tilCountryCode = root.findViewById(R.id.tilCountryCode)
        tilPhoneNumber = root.findViewById(R.id.tilPhoneNumber)

        edtFirstName = root.findViewById(R.id.edtFirstName)
        edtFirstNameAddon = root.findViewById(R.id.edtFirstNameAddon)
        edtLastName = root.findViewById(R.id.edtLastName)
        edtLastNameAddon = root.findViewById(R.id.edtLastNameAddon)
        edtEmail = root.findViewById(R.id.edtEmail)
        edtCountryCode = root.findViewById(R.id.edtCountryCode)
        edtPhoneNumber = root.findViewById(R.id.edtPhoneNumber)
        phoneNumberView = root.findViewById(R.id.phoneNumberView)
        btnNext = root.findViewById(R.id.btnNext)

        // let subclasses do any extra binding
        onViewsBound()
    }

    /** subclass overrides if it needs to bind its own views **/
    open fun onViewsBound() { /* no-op */ }

    /**
     * Runs only in EDIT mode. Add-on fields that are empty are stored as null, but their keys are
     * still present. The phone is stored as displayed, with its formatting, not as the stripped
     * digits that validateInputs checked.
     */
    private fun submitForm(){

        if (!validateInputs()) return
        val email = edtEmail.text?.trim().toString()
        val first = edtFirstName.text?.trim().toString()
        val firstAddon = edtFirstNameAddon.text?.trim().toString()
        val last = edtLastName.text?.trim().toString()
        val lastAddon = edtLastNameAddon.text?.trim().toString()
        val countryCode = edtCountryCode.text.toString()
        // A missing map is created here, so onFormSaved always sees a non-null formData.
        if (formData == null) {
            formData = HashMap()
        }
        // Update the form data
        formData!!["email_address"] = email
        formData!!["first_name"] = first
        formData!!["first_name_addon"] = firstAddon.ifEmpty { null }
        formData!!["last_name"] = last
        formData!!["last_name_addon"] = lastAddon.ifEmpty { null }
        formData!!["mobile_phone"] = edtPhoneNumber.text.toString()
        formData!!["isd_Country_Code"] = countryCode
        onFormSaved()
    }

    /** shared "Next"/"Save" button setup **/
    private fun setupNextButton() {
        // The label and the click action both depend only on mode, which never changes after
        // construction.
        val lbl = when (mode) {
            Mode.EDIT -> getString(R.string.save)
            Mode.CONFIRM -> getString(R.string.confirm)
        }
        btnNext.text = lbl
        btnNext.setOnClickListener {
            when(mode) {
                Mode.EDIT -> submitForm()
                Mode.CONFIRM -> onConfirmed()
            }
        }
    }

    /**
     * The order matters. inflateViews must come first because every later step touches lateinit
     * views. createNavigationBack precedes createMiddleTitle, whose layout callback positions the
     * title from mBtnNavBack.y. disableFieldsForMode runs last so prefilled values are already in
     * place.
     */
    init {
        inflateViews()
        createNavigationBack()
        createMiddleTitle()
        setupEmailField()
        setupFirstName()
        setupFirstNameAddon()
        setupLastName()
        setupLastNameAddon()
        setupCountryCodeField()
        setupPhoneField()
        setupNextButton()
        disableFieldsForMode()
    }

    /**
     * Items are listed top to bottom, and the last slide argument grows by 50 per item, from 0 to
     * 200.
     */
    override fun onAnimateAppear() {
        // fade-in back
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        // slide-down animations
        slide(firstNameLayout, Section.SlideDir.D, -20, false, false, 500, 0)
        slide(lastNameLayout, Section.SlideDir.D, -20, false, false, 500, 50)
        slide(tilEmail, Section.SlideDir.D, -20, false, false, 500, 100)
        slide(phoneNumberView, Section.SlideDir.D, -20, false, false, 500, 150)
        // middle title up-in
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, false, false, 500, 200)
        // fade footer button
        animate(btnNext, 0, 500, 1f, 1f, 1, false)
    }

    /**
     * Reverses the appearance; unlike on appear, btnNext slides out as well.
     */
    override fun onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true)
        // slide-up out animations
        slide(firstNameLayout, Section.SlideDir.U, 0, true, true, 500, 0)
        slide(lastNameLayout, Section.SlideDir.U, 0, true, true, 500, 50)
        slide(tilEmail, Section.SlideDir.U, 0, true, true, 500, 100)
        slide(phoneNumberView, Section.SlideDir.U, 0, true, true, 500, 150)
        // middle title out
        slide(mMainMiddleTitle, Section.SlideDir.U, 50, true, true, 500, 200)
        slide(btnNext, Section.SlideDir.U, 0, true, true, 500, 250)
    }

    /**
     * The back button is disabled at creation and again on each tap; it is enabled only here, so a
     * back tap cannot act before the screen has appeared or fire twice.
     */
    override fun onDidAppear() {
        mBtnNavBack.isEnabled = true
    }

    override fun onDidDisappear() = Unit
    override fun onWillAppear() = Unit
    override fun onWillDisappear() = Unit

    /** ---- Nav & Title Utility ---- **/
    final override fun createMiddleTitle() {
        // The field gets a fresh FontFitTextView before the base createMiddleTitle runs; maxLines
        // and the mode-specific text are set afterwards.
        mMainMiddleTitle = FontFitTextView(mainActivity(), dpToPx(18), dpToPx(24))
        super.createMiddleTitle()
        mMainMiddleTitle.maxLines = 2
        mMainMiddleTitle.text = when(mode) {
            Mode.EDIT -> getString(R.string.enterAccountSetupTitle)
            Mode.CONFIRM -> getString(R.string.accountSetupConfirmationTitle)
        }

        contentView().addView(mMainMiddleTitle)
        // Once laid out, the title is placed 48dp below the back button's y, so
        // createNavigationBack must already have run.
        onLayout(mMainMiddleTitle) {
            mMainMiddleTitle.y = mBtnNavBack.y + dpToPx(48)
        }
    }

    /**
     * Final, so subclasses cannot change how back navigation is gated; the button starts disabled
     * until onDidAppear.
     */
    final override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener {
            mBtnNavBack.isEnabled = false
            handleBack()
        }
    }
}
