/*
 * Builds a scrolling address form with a bottom action button, and uses the region and destination
 * country to decide which fields appear and in what order. The init block runs in a fixed
 * sequence: navigation, then the content layout, then the scroll view that wraps it, then the
 * region-specific fields, then the button, and finally the subclass's updateUI. Every field's
 * listeners share the activity's sectionInitialized flag, and each handler writes it just before
 * calling shiftSectionViewsOnKeyboardAppearDisappear, which reads it to decide whether to shrink
 * the scroll view for the keyboard or restore it. State and country are non-focusable pickers that
 * open on touch-up. Subclasses supply the region, updateUI and onClickNextNormal, and fill
 * pickerItems and countryMap.
 */
package com.altadex.mymitsubishiconnect.sections.registration.profile.finish

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.google.android.material.textfield.TextInputLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.interfaces.IPickerSelectionCallback
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.sections.registration.account.EnterAccountSetupSection
import com.altadex.mymitsubishiconnect.tools.AlphaNumericInputFilter
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.CustomEditTextBox
import com.altadex.mymitsubishiconnect.views.CustomSwitch
import java.util.Arrays

/**
 * Abstract base GUI of the finish profile section: address fields and the next button.
 */
@Suppress("PropertyName")
abstract class FinishProfileSectionGUI(mainActivity: MainActivity2, mUserInfo: MutableMap<String, String?>,
                                       mode: Int, referenceId: String? = "", vehicleInfo: UserAccount? = null,
                                       vinWayType: VinInstructionsSection.VinWayType? = VinInstructionsSection.VinWayType.ADD):
        Section(mainActivity), View.OnClickListener {

    // UI VARS //
    private var contentLayout: LinearLayout? = null
    /**
     * Wraps contentLayout; its height is changed by shiftViewsUp and put back by
     * resetViewsAsOriginal, so both must build the same margins to keep the layout stable.
     */
    private var scrollView: ScrollView? = null
    /**
     * Street address, city, zip and state are created by every branch of the region switch in
     * init, so these lateinit layouts are set before updateUI runs.
     */
    protected lateinit var streetAddressLayout: TextInputLayout
        private set
    /**
     * Only the fallback branch of the region switch creates this and countryLayout, so they stay
     * null for NAS, OCEAN, ASIA and ASEAN.
     */
    protected var streetAddressTwoLayout: TextInputLayout? = null
        private set
    protected lateinit var cityLayout: TextInputLayout
        private set
    protected lateinit var zipLayout: TextInputLayout
        private set
    protected var countryLayout: TextInputLayout? = null
        private set
    protected lateinit var nextButton: Button
        private set
    protected lateinit var stateLayout: TextInputLayout
        private set
    private var footerView: View? = null
    protected var toggleSwitch: CustomSwitch? = null
        private set

    // DATA VARS //
    protected abstract fun getRegionEnum(): RegionAndCountry.RegionEnum?
    protected var countryMap: HashMap<String, String>? = HashMap<String, String>()

    /**
     * Re-reads the stored "destinationCountry" preference on each call and scans CountryEnum for a
     * matching countryCode; it returns null when nothing matches, which makes the Japan, Australia
     * and Thailand checks fall through to the default behaviour.
     */
    protected open fun getDestinationCountry(): RegionAndCountry.CountryEnum? {
        val dest = AppData.getInstance().getStringPref(mainActivity(), "destinationCountry")
        for (countryEnum in RegionAndCountry.CountryEnum.values()) {
            if (countryEnum.countryCode == dest) return countryEnum
        }
        return null
    }

    /**
     * These are assigned in init ahead of any create call, because createNavigationTitle and
     * createNext read mode and every field reads userInfo for its starting text.
     */
    protected val mode: Int
    val userInfo: MutableMap<String, String?>
    val referenceId: String?
    val vehicleInfo: UserAccount?
    val vinWayType: VinInstructionsSection.VinWayType?
    protected val pickerItems = ArrayList<String>()
    private val iconStart: Drawable = getDrawable(R.drawable.selector_text_noline_round)
    private val iconEnd: Drawable = getDrawable(R.drawable.ic_popup_failure)

    // METHODS //

    init {
        // Abstract members called from this base init (getRegionEnum, updateUI) run before the
        // subclass's own property initializers, so their overrides cannot rely on subclass fields
        // that are set by initializers.
        this.mode = mode
        userInfo = mUserInfo
        this.referenceId = referenceId
        this.vehicleInfo = vehicleInfo
        this.vinWayType = vinWayType
        // createLayout must come before createScrollView, which adds contentLayout as its child;
        // the field creators then append to contentLayout.
        createNavigationBack()
        createNavigationTitle(50)
        createLayout()
        createScrollView()
        // The order of the create calls is the top-to-bottom order of the fields in contentLayout.
        // A null region goes to the else branch.
        when (getRegionEnum()) {
            // enable appropriate fields and set order
            RegionAndCountry.RegionEnum.NAS, RegionAndCountry.RegionEnum.OCEAN -> {
                createStreetAddress()
                createCity()
                createState()
                createZip()
            }
            RegionAndCountry.RegionEnum.ASIA -> {

                // Japan lists the fields in reverse order
                if (getDestinationCountry() === RegionAndCountry.CountryEnum.JAPAN) {
                    // For Japan the stack reads zip, state, city, street address, from top to
                    // bottom.
                    createZip()
                    createState()
                    createCity()
                    createStreetAddress()
                } else if (getDestinationCountry() === RegionAndCountry.CountryEnum.AUSTRALIA) {
                    createStreetAddress()
                    createCity()
                    createState()
                    createZip()
                } else {
                    createStreetAddress()
                    createCity()
                    createState()
                    createZip()
                }
            }
            RegionAndCountry.RegionEnum.ASEAN -> {
                createStreetAddress()
                createCity()
                createState()
                createZip()
            }
            // set country field at the end
            else -> {
                // Fallback layout: street, apartment, zip, city, a free-text state and a country
                // picker, so no state list is needed here.
                createStreetAddress()
                createStreetAddressTwo()
                createZip()
                createCity()
                createStateEditable()
                createCountry()
            }
        }
        // The button is created after the fields and updateUI runs last, so the subclass can reach
        // every view.
        createNext()
        updateUI()
    }

    protected abstract fun updateUI()
    /**
     * Sets the title text from mode. MODE_ACCOUNT_CREATED reuses the register title, and any other
     * mode value keeps whatever text the base method set.
     */
    override fun createNavigationTitle(marginTop: Int) {
        super.createNavigationTitle(marginTop)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        when (mode) {
            MODE_REGISTER -> {
                mNavTitle.setText(getString(R.string.finish_profile_nav_title))
            }
            MODE_SET_ACCOUNT -> {
                mNavTitle.setText(getString(R.string.confirm))
            }
            MODE_EDIT_ACCOUNT -> {
                mNavTitle.setText(getString(R.string.edit_profile))
            }
            MODE_ACCOUNT_CREATED -> {
                mNavTitle.setText(getString(R.string.finish_profile_nav_title))
            }
        }
    }

    /**
     * A typed state field used only by the fallback region branch, unlike createState, which opens
     * a picker. Both assign stateLayout.
     */
    private fun createStateEditable() {
        stateLayout = TextInputLayout(mainActivity())
        stateLayout!!.hint = MMCTextUtils.toUpperCaseOrNull(getString(R.string.state))
        stateLayout!!.setLayoutParams(RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT))
        val eBox = CustomEditTextBox(mainActivity())
        eBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        eBox.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        // containsKey is true even when the key maps to null, and in that case setText receives
        // null.
        if (userInfo.containsKey("state")) eBox.setText(userInfo.get("state"))
        stateLayout!!.addView(eBox)
        setEventListeners(eBox, stateLayout, true)
        contentLayout!!.addView(stateLayout)
    }

    private fun createStreetAddressTwo() {
        streetAddressTwoLayout = TextInputLayout(mainActivity())
        streetAddressTwoLayout!!.hint = MMCTextUtils.toUpperCaseOrNull(getString(R.string.apartment_or_unit))
        streetAddressTwoLayout!!.setLayoutParams(RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT))
        val eBox = CustomEditTextBox(mainActivity())
        eBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        eBox.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        if (userInfo.containsKey("street_address_two")) eBox.setText(userInfo.get("street_address_two"))
        streetAddressTwoLayout!!.addView(eBox)
        setEventListeners(eBox, streetAddressTwoLayout, true)
        contentLayout!!.addView(streetAddressTwoLayout)
    }

    private fun clearFocusFor(eBox: EditText) {
        val nextId = eBox.getId()
    }

    /**
     * Checks token, email and password in that order; each must be non-null and non-blank after
     * trimming. Only the first failure is logged before returning, so a blank token hides any
     * email or password problem. For example, a password of three spaces trims to length 0 and
     * logs "Invalid password.".
     */
    private fun validateCredentials() {
        val token = userInfo.get("token")
        if (token == null || token.trim().length == 0) {
            DLog.logInfo(logTag, "Invalid token.")
            return
        }
        val email = userInfo.get("email_address")
        if (email == null || email.trim().length == 0) {
            DLog.logInfo(logTag, "Invalid email.")
            return
        }
        val pw = userInfo.get("password")
        if (pw == null || pw.trim().length == 0) {
            DLog.logInfo(logTag, "Invalid password.")
            return
        }
    }

    private fun createCity() {
        cityLayout = TextInputLayout(mainActivity())
        cityLayout!!.hint = MMCTextUtils.toUpperCaseOrNull(getString(R.string.city))
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT)
        cityLayout!!.setLayoutParams(params)
        val eBox = CustomEditTextBox(mainActivity())
        eBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        eBox.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        if (userInfo.containsKey("city")) eBox.setText(userInfo.get("city"))
        cityLayout!!.addView(eBox)
        setEventListeners(eBox, cityLayout, true)
        contentLayout!!.addView(cityLayout)
    }

    /**
     * A vertical LinearLayout that wraps its content height; the surrounding ScrollView does the
     * scrolling once the fields are taller than it.
     */
    private fun createLayout() {
        contentLayout = LinearLayout(mainActivity())
        contentLayout!!.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout!!.orientation = LinearLayout.VERTICAL
    }

    /**
     * The button first gets the create text from createRedButton, and the mode switch then
     * replaces it. MODE_ACCOUNT_CREATED has no branch, so it keeps the create text.
     */
    private fun createNext() {
        nextButton = createRedButton(getString(R.string.finish_profile_create_text))
        when (mode) {
            MODE_REGISTER -> {
                nextButton!!.text = getString(R.string.finish_profile_create_text)
            }
            MODE_SET_ACCOUNT -> {
                nextButton!!.text = getString(R.string.confirmation)
            }
            MODE_EDIT_ACCOUNT -> {
                nextButton!!.text = getString(R.string.save)
            }
        }

        // Position Next button
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60))
        // The 20dp side margins match the scroll view's, so the button and the fields line up.
        val buttonMarginPx = dpToPx(20)
        layoutParams.setMargins(buttonMarginPx, 0, buttonMarginPx, 0)
        nextButton!!.setLayoutParams(layoutParams)

        // Add button to the content view
        contentView().addView(nextButton)
        // The button is placed by absolute Y so that its bottom sits BUTTON_MARGIN above mSH. For
        // example, with mSH 2000 and 3 px per dp, Y = 2000 - 180 - 60 = 1760 and the bottom edge
        // is at 1940.
        nextButton!!.setY((mSH - BUTTON_HEIGHT - BUTTON_MARGIN).toFloat())
        nextButton!!.setOnClickListener(this)
    }

    /**
     * The scroll view height comes from scrollViewHeight, and resetViewsAsOriginal later rebuilds
     * the same parameters.
     */
    private fun createScrollView() {
        scrollView = ScrollView(mainActivity())
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, scrollViewHeight)
        val buttonMarginPx = dpToPx(20)
        params.setMargins(buttonMarginPx, 0, buttonMarginPx, 0)
        scrollView!!.setLayoutParams(params)
        scrollView!!.addView(contentLayout)
        scrollView!!.setY(dpToPx(mMainItemMarginTop).toFloat())
        scrollView!!.setVerticalFadingEdgeEnabled(true)
        // It starts at alpha 0, so it stays invisible until an animation changes its alpha.
        scrollView!!.setAlpha(0f)
        contentView().addView(scrollView)
    }

    /**
     * The picker version of the state field is not focusable, so touching it opens no keyboard.
     * Its choices come from pickerItems, which the subclass fills; an empty list shows a failure
     * popup instead of the picker.
     */
    private fun createState() {
        stateLayout = TextInputLayout(mainActivity())
        stateLayout!!.hint = getString(R.string.state)
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT)
        stateLayout!!.setLayoutParams(params)
        val eBox = CustomEditTextBox(mainActivity())
        eBox.isFocusable = false
        eBox.maxLines = 1

        if (userInfo.containsKey("state")) eBox.setText(userInfo.get("state"))

        // set Chevron
        if (mode != MODE_SET_ACCOUNT) eBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(
            R.drawable.selector_graphic_arrow_42dp), null)
        // Touch decides the outcome. In MODE_ACCOUNT_CREATED every event is consumed and nothing
        // opens. Otherwise only ACTION_UP opens the picker, and every other event returns false.
        eBox.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (mode == MODE_ACCOUNT_CREATED) {
                    // don't allow if account already set
                    return true
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // Show state picker
                    if (pickerItems.size <= 0) {
                        // The popup is posted with runOnUiThread, and returning true consumes the
                        // touch so no picker opens.
                        mainActivity().runOnUiThread{
                            showFailurePopup(mainActivity(), getString(R.string.no_nz_states), null)
                        }
                        return true
                    }
                    // If the keyboard shift is active, this hides the keyboard and clears the flag
                    // first. The shift call that follows sees false and restores the scroll view
                    // height before the picker appears.
                    if (mainActivity().sectionInitialized) {
                        hideKeyboard()
                        mainActivity().sectionInitialized = false
                        shiftSectionViewsOnKeyboardAppearDisappear(stateLayout)
                    }
                    if (getDestinationCountry() === RegionAndCountry.CountryEnum.THAILAND &&
                        pickerItems.contains(getString(R.string.bangkok))) {
                            // This moves the item in place, so pickerItems keeps the new order for
                            // later touches. For example, ["A", "Bangkok", "C"] becomes
                            // ["Bangkok", "A", "C"].
                            pickerItems.remove(getString(R.string.bangkok))
                            pickerItems.add(0, getString(R.string.bangkok))        // make Bangkok first item
                        }
                    showPickerView(mainActivity(), getString(R.string.finish_profile_text_2), pickerItems,
                        object : IPickerSelectionCallback {
                            override fun onItemSelected(item: String?, index: Int) {
                                // A null or empty selection leaves the current text unchanged.
                                if (item?.isEmpty()==false) eBox.setText(item)
                            }
                            override fun onSelectionCancelled() {}
                        })
                }
                // Returning false lets the view's own touch handling continue after the picker is
                // requested.
                return false
            }
        })
        stateLayout!!.addView(eBox)
        // In MODE_ACCOUNT_CREATED no listeners are attached. Otherwise singleLine is false, so
        // focus, click and editor actions update the flag without shifting, while a back press
        // still shifts because that handler ignores singleLine.
        if (mode != MODE_ACCOUNT_CREATED) setEventListeners(eBox, stateLayout, false)
        contentLayout!!.addView(stateLayout)
    }

    private fun createStreetAddress() {
        streetAddressLayout = TextInputLayout(mainActivity())
        streetAddressLayout!!.hint = MMCTextUtils.toUpperCaseOrNull(getString(R.string.street_address))
        streetAddressLayout!!.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT)
        val eBox = CustomEditTextBox(mainActivity())
        eBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        eBox.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        if (userInfo.containsKey("street_address")) eBox.setText(userInfo.get("street_address"))
        streetAddressLayout!!.addView(eBox)
        setEventListeners(eBox, streetAddressLayout, true)
        contentLayout!!.addView(streetAddressLayout)
    }

    /**
     * No hint is set here. The zip field uses IME_ACTION_DONE, so the keyboard shows a done action
     * instead of next.
     */
    private fun createZip() {
        zipLayout = TextInputLayout(mainActivity())
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT)
        zipLayout!!.setLayoutParams(params)
        val eBox = CustomEditTextBox(mainActivity())
        eBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        eBox.setImeOptions(EditorInfo.IME_ACTION_DONE)
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        // allow only alphanumeric input, ahead of the existing filters
        val zipFilters: ArrayList<InputFilter> = ArrayList(
            Arrays.asList<InputFilter>(*eBox.getFilters()))
        // The alphanumeric filter goes in at index 0, so it runs before whatever filters the box
        // already has; TextView applies filters in array order.
        zipFilters.add(0, AlphaNumericInputFilter(true))
        eBox.setFilters(zipFilters.toTypedArray<InputFilter>())

        if (userInfo.containsKey("zip")) eBox.setText(userInfo.get("zip"))
        zipLayout!!.addView(eBox)
        eBox.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mainActivity().sectionInitialized = true
                    shiftSectionViewsOnKeyboardAppearDisappear(zipLayout)
                }
                return false
            }
        })
        setEventListeners(eBox, zipLayout, true)
        contentLayout!!.addView(zipLayout)
    }

    /**
     * The back button is disabled and its listener is removed before navigating, so repeated taps
     * cannot start a second section change. onDidAppear of the next section is what re-enables a
     * back button.
     */
    private fun onClickBack() {
        mBtnNavBack.setOnClickListener(null)
        mBtnNavBack.setEnabled(false)
        mBtnNavBack.setClickable(false)
        when (mode) {
            MODE_REGISTER -> {
                navigateToEnterAccountSetup()
            }
            MODE_SET_ACCOUNT -> {
                onClickBackConfirm()
            }
            MODE_EDIT_ACCOUNT -> {
                onClickBackEdit()
            }
        }
    }

    private fun onClickBackConfirm() {
    }

    /**
     * Edit mode returns to account settings without passing any of the entered address values.
     */
    private fun onClickBackEdit() {
        changeSection(AccountSettingsSection(mainActivity()))
    }

    /**
     * Next is disabled before dispatching to block a double submit; onDidAppear re-enables it.
     * Register, edit and account-created modes go to the subclass's onClickNextNormal, and
     * set-account mode runs validateCredentials.
     */
    private fun onClickNext() {
        nextButton!!.isEnabled = false
        nextButton!!.isClickable = false
        when (mode) {
            MODE_REGISTER -> {
                onClickNextNormal()
            }
            MODE_SET_ACCOUNT -> {
                validateCredentials()
            }
            MODE_EDIT_ACCOUNT -> {
                onClickNextNormal()
            }
            MODE_ACCOUNT_CREATED ->                 // account is already created.
                onClickNextNormal()
        }
    }

    protected abstract fun onClickNextNormal()
    /**
     * Rebuilds the scroll view parameters exactly as createScrollView does (scrollViewHeight and
     * 20dp side margins), which undoes the height reduction made by shiftViewsUp.
     */
    private fun resetViewsAsOriginal() {
        val scrollViewParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, scrollViewHeight)
        scrollViewParams.setMargins(dpToPx(20), 0,
            dpToPx(20), 0)
        scrollView!!.setLayoutParams(scrollViewParams)
    }

    /**
     * Every handler here sets sectionInitialized before calling the shift method, which reads that
     * flag to choose between shrinking and restoring. singleLine false skips shifting on editor
     * actions, focus and click, but the back-press handler always shifts.
     */
    private fun setEventListeners(eBox: CustomEditTextBox, layoutToShift: View?, singleLine: Boolean) {
        eBox.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var cleared = false
                // Done means the keyboard is closing, so the flag is cleared and the scroll view
                // is restored. cleared stops the next-action branch from clearing focus a second
                // time.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mainActivity().sectionInitialized = false
                    if (singleLine) shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift)
                    clearFocusFor(eBox)
                    cleared = true
                }
                // clear focus of current field
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next moves to another field with the keyboard still open, so the flag stays
                    // true and the view shifts for this field.
                    mainActivity().sectionInitialized = true
                    if (singleLine) shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift)
                    if (!cleared) clearFocusFor(eBox)
                }
                return false
            }
        })
        // Gaining focus marks the keyboard as up and shifts; losing focus only clears focus and
        // leaves the layout alone.
        eBox.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mainActivity().sectionInitialized = true
                if (singleLine) shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift)
            } else {
                clearFocusFor(eBox)
            }
        }
        eBox.setOnClickListener{
            mainActivity().sectionInitialized = true
            if (singleLine) shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift)
        }
        // A back press while editing clears the flag and restores the layout whatever singleLine
        // is. ctrl is force-unwrapped and must not be null.
        eBox.setBackPressedListener { ctrl ->
            mainActivity().sectionInitialized = false
            shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift)
            clearFocusFor(ctrl!!)
        }
    }

    /**
     * A true flag means keyboard visible and shrinks via shiftViewsUp, which requires a non-null
     * layoutToShift. A false flag restores the original height and ignores layoutToShift.
     */
    private fun shiftSectionViewsOnKeyboardAppearDisappear(layoutToShift: View?) {
        if (mainActivity().sectionInitialized) {
            shiftViewsUp(layoutToShift!!)
        } else {
            resetViewsAsOriginal()
        }
    }

    /**
     * Computed on each read. For example, with mSH 2000 and 3 px per dp, 2000 - 300 - 60 - 180 =
     * 1460 px.
     */
    protected val scrollViewHeight: Int
        get() = mSH - dpToPx(100) - BUTTON_MARGIN - BUTTON_HEIGHT

    /**
     * It returns early when the field's bottom, plus the notch height, fits within mSH2; getY here
     * is relative to contentLayout. For example, Y 1200 plus height 240 plus a 0 notch gives 1440,
     * which exceeds an mSH2 of 1300, so the shrink is posted.
     */
    private fun shiftViewsUp(layoutToShift: View) {

        // Do nothing if we're within bounds.
        if (layoutToShift.getY() + layoutToShift.height + dpToPx(mNotchHeight) <= mSH2) return
        // The work is posted to run after the current event, then re-reads the scroll view's
        // current layout parameters.
        scrollView!!.post(object : Runnable {
            override fun run() {

                // Up shift occurs by scrollable view matching screen height - keyboard height and pinning the beginning.
                val params: RelativeLayout.LayoutParams = scrollView!!.getLayoutParams() as RelativeLayout.LayoutParams

                // Shift the scrollview and its contents up.
                if (params.height > mSH2) {
                    // It only shrinks while the current height exceeds mSH2. The new height, mSH2
                    // minus the field height, is below mSH2, so later calls do nothing until
                    // resetViewsAsOriginal restores it.
                    val newParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mSH2 - layoutToShift.height)
                    newParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
                    scrollView!!.layoutParams = newParams
                    // For example, mSH2 1300 and field height 240 give a height of 1060, and at 3
                    // px per dp the scroll target is 1060 - 60 = 1000.
                    val y = mSH2 - layoutToShift.height
                    scrollView!!.smoothScrollTo(0, y - dpToPx(20))
                }
            }
        })
    }

    /**
     * A non-focusable country picker used only by the fallback region branch. Its choices are the
     * keys of countryMap, whose iteration order is not defined because it is a HashMap.
     */
    private fun createCountry() {
        countryLayout = TextInputLayout(mainActivity())
        countryLayout!!.hint = MMCTextUtils.toUpperCaseOrNull(getString(R.string.country))
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, FIELD_HEIGHT)
        countryLayout!!.setLayoutParams(params)
        val eBox = CustomEditTextBox(mainActivity())
        eBox.isFocusable = false
        eBox.maxLines = 1
        eBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        // The saved countryName is only filled in when the shared service reports no user.
        if (AtspService2.sharedInstance().user() == null && userInfo.containsKey("countryName")) eBox.setText(userInfo.get("countryName"))

        // set Chevron
        if (mode != MODE_SET_ACCOUNT) eBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(
            R.drawable.selector_graphic_arrow_42dp), null)
        eBox.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (mode == MODE_ACCOUNT_CREATED) {
                    //  don't allow if account is already created.
                    return true
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // If country map is empty, cancel
                    if (countryMap!!.size <= 0) {
                        // An empty countryMap shows a failure popup and consumes the touch;
                        // countryMap is force-unwrapped here, so it must not be null.
                        mainActivity().runOnUiThread{
                            showFailurePopup(mainActivity(), getString(R.string.no_ca_states), null)                        }
                        return true
                    }

                    // Show country picker
                    if (mainActivity().sectionInitialized) {
                        hideKeyboard()
                        mainActivity().sectionInitialized = false
                        shiftSectionViewsOnKeyboardAppearDisappear(countryLayout)
                    }
                    // The key set is copied into a new list each time the picker opens, so later
                    // changes to countryMap show up on the next touch.
                    showPickerView(mainActivity(), getString(R.string.finish_profile_text_1), ArrayList(countryMap!!.keys),
                        object : IPickerSelectionCallback {
                            override fun onItemSelected(item: String?, index: Int) {
                                if (item?.isEmpty()==false) eBox.setText(item)
                            }
                            override fun onSelectionCancelled() {}
                        })
                }
                return false
            }
        })
        countryLayout!!.addView(eBox)

        // singleLine false: focus, click and editor actions on the country box update the flag
        // without shifting the scroll view.
        setEventListeners(eBox, countryLayout, false)
        contentLayout!!.addView(countryLayout)
    }

    /**
     * Passes the same userInfo map on, so values entered earlier in registration carry back into
     * account setup.
     */
    open fun navigateToEnterAccountSetup() {
        changeSection(EnterAccountSetupSection(mainActivity(), userInfo, referenceId, vehicleInfo, vinWayType))
    }

    // Popup callback that restarts the VIN flow once dismissed
    private fun checkFailedReasonAndStartOver(): IPopupCallback {
        return object : IPopupCallback() {
            override fun onPopupDismissed() {
                changeSection(VinInstructionsSection(mainActivity(), VinInstructionsSection.VinWayType.CREATE))
            }
        }
    }

    // OVERRIDES //
    override fun onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false)
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, false, false, 500, 50)
        animate(nextButton, 100, 500, 1.0f, 1.0f, 1, false)
        animate(footerView, 150, 500, 1.0f, 1.0f, 1, false)
    }

    override fun onAnimateDisappear() {
        animate(mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true)
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        slide(scrollView, Section.SlideDir.U, 50, true, true, 500, 50)
        animate(nextButton, 100, 500, 0.0f, 0.0f, 0, true)
        animate(footerView, 150, 500, 0.0f, 0.0f, 0, true)
    }

    /**
     * Reverses the disabling done in createNavigationBack and onClickNext, so back and next only
     * respond once the appear transition has finished.
     */
    override fun onDidAppear() {

        // Enable user interaction
        mBtnNavBack.setEnabled(true)
        mBtnNavBack.setClickable(true)
        nextButton!!.isEnabled = true
        nextButton!!.isClickable = true
    }

    override fun onDidDisappear() {
        // Override not needed
    }

    override fun onWillDisappear() {
        // Override not needed
    }

    /**
     * Back starts disabled here and is only enabled by onDidAppear. This section is the single
     * click listener for both back and next.
     */
    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.setEnabled(false)
        mBtnNavBack.setClickable(false)
        mBtnNavBack.setOnClickListener(this)
    }

    /**
     * Identity comparison tells the back button apart from next, because both share this listener.
     */
    override fun onClick(view: View) {
        if (view === nextButton) {
            onClickNext()
        } else if (view === mBtnNavBack) onClickBack()
    }

    /**
     * Opening the FAQ hides the keyboard, so the scroll view is returned to its full height.
     */
    override fun onClickButtonFaq() {
        hideKeyboard()
        resetViewsAsOriginal()
    }

    companion object {
        private const val logTag = "EnterProfileSectionEU"

        /**
         * Enumerates the mode this section is rendered in.
         */
        private const val MODE_REGISTER = 0
        /**
         * Mode values are compared against the mode int passed to the constructor; a value outside
         * 0..3 matches no branch in any of the mode switches.
         */
        private const val MODE_SET_ACCOUNT = 1
        private const val MODE_EDIT_ACCOUNT = 2
        private const val MODE_ACCOUNT_CREATED = 3

        // UI Macros
        private val FIELD_HEIGHT = Utility.dpToPx(80).toInt()
        private val ROW_HEIGHT = Utility.dpToPx(80).toInt()
        /**
         * These pixel sizes are computed once, with Utility.dpToPx, when the companion is first
         * initialized, and are shared by every instance.
         */
        private val BUTTON_HEIGHT = Utility.dpToPx(60).toInt()
        private val BUTTON_MARGIN = Utility.dpToPx(20).toInt()
        private val generatedViewId = View.generateViewId()
    }
}
