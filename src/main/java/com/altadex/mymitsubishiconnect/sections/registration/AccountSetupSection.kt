/*
 * A registration step that collects a password for an email address already held in the shared
 * mUserInfo map. The init block builds a title, an email field, password and confirm rows, a
 * requirements note and a continue button, and places each at a fixed vertical offset inside the
 * section's content view. The fields start transparent and slide in during onAnimateAppear, which
 * also refills both passwords when returning from PinEntrySection. Text watchers show per-field
 * icons, and the confirm field is enabled only once the password passes PasswordValidator.
 * validateInputs stores the email and password in mUserInfo before moving on to PinEntrySection,
 * and the back button opens a profile section chosen by region.
 */
package com.altadex.mymitsubishiconnect.sections.registration

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.R.string as lang
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.EmailValidator
import com.altadex.mymitsubishiconnect.extras.PasswordValidator
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.normalizeAtSign
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSection
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionEU
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionID
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionPH
import com.altadex.mymitsubishiconnect.sections.registration.profile.EnterProfileSectionVN
import com.altadex.mymitsubishiconnect.views.FontFitTextView
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * mUserInfo is shared with the sections before and after this one: it is read for the email
 * prefill and the restored password, written on success, and passed on as is. sourceClassName
 * defaults to "", which never matches PinEntrySection.TAG, so no restore happens unless a caller
 * passes that tag.
 */
class AccountSetupSection(
    mainActivity: MainActivity2,
    private val mUserInfo: MutableMap<String, String?>,
    private val sourceClassName: String? = ""
) :
    Section(mainActivity) {
    /**
     * These views are assigned by the create methods called from init, and later code dereferences
     * them with !!, so every listener and method below assumes init has completed.
     */
    private var emailLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var confirmLayout: TextInputLayout? = null
    private var passwordToggle: ToggleButton? = null
    private var confirmToggle: ToggleButton? = null
    private var noteText: TextView? = null
    private var passwordRow: ConstraintLayout? = null
    private var confirmRow: ConstraintLayout? = null
    private var nextButton: Button? = null

    /**
     * Only the region is read from this component, in navigateToProfile.
     */
    private val language = LanguageComponentProvider.getComponent()
    /**
     * Loaded once at construction and shown at the end of the email field by its text watcher.
     */
    private val validIcon: Drawable = getDrawable(R.drawable.ic_mmc_icon_checked)
    private val invalidIcon: Drawable = getDrawable(R.drawable.ic_mmc_icon_warning)

    companion object {
        // One row height shared by the email, password and confirm rows: 70dp converted to pixels
        // once for the class.
        private val rowHeight: Int = Utility.dpToPx(70).toInt()
        // A dp base for vertical placement. Email sits at 220dp, password at 300dp, confirm at
        // 380dp and the note at 460dp.
        private const val baseOffset = 170
    }

    /**
     * Creation order is also the order views are added to the content view. The password watcher
     * dereferences confirmLayout and confirmToggle, which exist only after createConfirmRow, but
     * that watcher fires on text edits that come after init.
     */
    init {
        createNavigationBack()
        createMiddleTitle()
        createEmailRow()
        createPasswordRow()
        createConfirmRow()
        createNoteText()
        createNext()
    }

    /**
     * The checks run in a fixed order, and only the first failure is reported. Mismatch comes
     * first, then password rules, then email format. Example: password "abc" and confirm "abd"
     * give only the mismatch popup, even if the email is also invalid.
     */
    private fun validateInputs() {
        val passValue = passwordLayout!!.editText!!.text.toString()
        val confirmValue = confirmLayout!!.editText!!.text.toString()

        if (passValue != confirmValue) {
            mainActivity().runOnUiThread {
                showFailurePopup(mainActivity(), getString(lang.alert_passwords_dont_match), null)
            }
        } else if (!PasswordValidator().isValid(passwordLayout!!.editText!!.text.toString())) {
            mainActivity().runOnUiThread {
                showFailurePopup(mainActivity(), getString(lang.alert_password_invalid), null)
            }
        } else if (!EmailValidator().isValid(emailLayout!!.editText!!.text.toString())) {
            mainActivity().runOnUiThread {
                showFailurePopup(mainActivity(), getString(lang.alert_email_address_invalid), null)
            }
        } else {
            // On success the values are read again inside the UI-thread block. The email is stored
            // normalized by normalizeAtSign, the password is stored unchanged, and this class name
            // is passed so PinEntrySection can identify where it came from.
            mainActivity().runOnUiThread {
                val emailAddress = emailLayout!!.editText!!.text.toString()
                val password = passwordLayout!!.editText!!.text.toString()
                mUserInfo["email_address"] = emailAddress.normalizeAtSign()

                mUserInfo["password"] = password

                changeSection(PinEntrySection(mainActivity(), mUserInfo, null, getClassName()))
            }
        }
    }

    /**
     * Builds the confirm row from the same layout as the password row, so both share the view ids
     * looked up below.
     */
    private fun createConfirmRow() {
        val pixelPadding = dpToPx(20)
        val rlp = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight)
        rlp.setMargins(pixelPadding, 0, pixelPadding, 0)

        val inflater =
            (mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        confirmRow = inflater.inflate(R.layout.cell_form_registration, null) as ConstraintLayout
        confirmRow!!.layoutParams = rlp

        val checkImage = confirmRow!!.findViewById<ImageView>(R.id.iv_checkmark)
        confirmToggle =
            confirmRow!!.findViewById<View>(R.id.tb_show_password) as ToggleButton?
        if (confirmToggle != null) confirmToggle!!.alpha = 0f
        confirmLayout =
            confirmRow!!.findViewById<View>(R.id.text_input_layout_registration_input) as TextInputLayout
        // Kept invisible until onAnimateAppear slides it in.
        confirmLayout!!.alpha = 0f
        confirmLayout!!.hint = getString(lang.registration_row_confirm_password)

        val confirmEntry =
            confirmRow!!.findViewById<View>(R.id.text_input_entry_registration) as MMCTextInputEditText
        confirmEntry.imeOptions = EditorInfo.IME_ACTION_DONE
        confirmEntry.maxLines = 1
        confirmEntry.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Puts a length cap at PASSWORD_MAX ahead of any filters the view already has, without
        // replacing them.
        confirmEntry.filters = confirmEntry.filters.toMutableList().apply {
            add(0, InputFilter.LengthFilter(Constants.Validation.PASSWORD_MAX.value))
        }.toTypedArray()

        contentView().addView(confirmRow)
        confirmRow!!.y = dpToPx(baseOffset + 210).toFloat()
        // The confirm entry starts disabled. The password watcher enables confirmLayout and
        // confirmToggle only while the password is valid.
        confirmEntry.isEnabled = false
        if (confirmToggle != null) confirmToggle!!.isEnabled = false

        confirmEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Icon rules: a blank password gives no icon; an empty confirm gives no icon; a
            // non-empty confirm that differs gives the close icon; an exact match gives the
            // checkmark. Example: password "Abc12345" and confirm "Abc1" give the close icon. The
            // trim removes spaces and control characters only for the blank test.
            override fun afterTextChanged(editable: Editable) {
                val strPass = passwordLayout!!.editText!!.text.toString()
                val strConfirm = editable.toString()
                if (strPass.trim { it <= ' ' }.isEmpty() || strConfirm != strPass) {
                    if (strPass.trim { it <= ' ' }.isNotEmpty() && strConfirm.isNotEmpty()) checkImage.setImageResource(
                        R.drawable.ic_close_60dp
                    ) else checkImage.setImageDrawable(null)
                } else {
                    checkImage.setImageResource(R.drawable.ic_checkmark_60dp)
                }
            }
        })

        // Done on the keyboard runs the same validation as the button. Returning false leaves the
        // action unconsumed, so the default editor handling still runs.
        confirmEntry.setOnEditorActionListener { _: TextView?, pActionId: Int, _ ->
            if (pActionId == EditorInfo.IME_ACTION_DONE) validateInputs()

            false
        }

        // Switches between plain and masked text. The cursor is then moved to the end of the
        // existing text after the transformation is swapped.
        if (confirmToggle != null) confirmToggle!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                confirmEntry.transformationMethod = HideReturnsTransformationMethod.getInstance()
                confirmEntry.setSelection(confirmEntry.text.toString().length)
            } else {
                confirmEntry.transformationMethod = PasswordTransformationMethod.getInstance()
                confirmEntry.setSelection(confirmEntry.text.toString().length)
            }
        }
    }

    /**
     * The password requirements text, centered with 32dp side margins at 460dp, starting
     * transparent for the slide-in.
     */
    private fun createNoteText() {
        noteText = MMCTextView(mainActivity())
        noteText!!.alpha = 0f
        noteText!!.gravity = Gravity.CENTER
        noteText!!.text = getString(lang.alert_password_requirements)
        val content = contentView()
        val noteParams =
            LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        noteParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        noteParams.marginEnd = dpToPx(32)
        noteParams.marginStart = dpToPx(32)
        content.addView(noteText, noteParams)
        noteText!!.y = dpToPx(baseOffset + 290).toFloat()
    }

    /**
     * The region checks run in order and the first match wins. An EU language region therefore
     * takes precedence over the activity's Indonesia, Vietnam and Philippines checks, and anything
     * else falls back to EnterProfileSection. Each branch passes the same map and the value 1.
     */
    private fun navigateToProfile() {
        when {
            language.region == RegionAndCountry.RegionEnum.EU -> {
                changeSection(
                    EnterProfileSectionEU(
                        mainActivity(),
                        mUserInfo,
                        1
                    )
                )
            }

            mainActivity().isIndonesiaRegion() -> {
                changeSection(
                    EnterProfileSectionID(
                        mainActivity(),
                        mUserInfo,
                        1
                    )
                )
            }

            mainActivity().isVietnamRegion() -> {
                changeSection(
                    EnterProfileSectionVN(
                        mainActivity(),
                        mUserInfo,
                        1
                    )
                )
            }

            mainActivity().isPhilippinesRegion() -> {
                changeSection(
                    EnterProfileSectionPH(
                        mainActivity(),
                        mUserInfo,
                        1
                    )
                )
            }

            else -> {
                changeSection(
                    EnterProfileSection(
                        mainActivity(),
                        mUserInfo,
                        1
                    )
                )
            }
        }
    }

    /**
     * Auto-fill password once the user get pushed to the PIN code section and got back.
     */
    private fun restorePasswords() {
        // A null source stops here. The default "" also restores nothing, because it fails the TAG
        // comparison below.
        if (sourceClassName == null) {
            return
        }

        // The password is set before the confirm field on purpose. Setting the password fires its
        // watcher, which clears the confirm field because the text changed and enables it if the
        // password is valid. The confirm text is set afterwards, so it survives.
        if (sourceClassName == PinEntrySection.TAG && mUserInfo.containsKey("password")) {
            passwordLayout!!.editText?.setText(mUserInfo["password"])
            confirmLayout!!.editText?.setText(mUserInfo["password"])
        }
    }

    /**
     * The label is set twice, and the continue label is the one that stays. The button is 60dp
     * tall, with y at mSH minus 60dp. A click runs validateInputs.
     */
    private fun createNext() {
        nextButton = createRedButton(getString(lang.button_next))
        nextButton!!.setText(getString(lang.button_continue_label))
        nextButton!!.scaleX = 1f
        nextButton!!.scaleY = 1f
        val btnParams = LayoutParams(
            LayoutParams.MATCH_PARENT, dpToPx(60)
        )
        btnParams.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        val relativeLayout2 = contentView()
        relativeLayout2.addView(nextButton, btnParams)
        nextButton!!.y = (mSH - Utility.dpToPx(60).toInt()).toFloat()
        nextButton!!.setOnClickListener { validateInputs() }
    }

    /**
     * Builds the password row. Its watcher controls whether the confirm row can be used.
     */
    fun createPasswordRow() {
        val pixelPadding = dpToPx(20)
        val rlp = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight)

        rlp.setMargins(pixelPadding, 0, pixelPadding, 0)

        val inflater =
            (mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        passwordRow = inflater.inflate(R.layout.cell_form_registration, null) as ConstraintLayout
        passwordRow!!.layoutParams = rlp
        val icon = passwordRow!!.findViewById<ImageView>(R.id.iv_checkmark)

        passwordToggle = passwordRow!!.findViewById<View>(R.id.tb_show_password) as ToggleButton?
        if (passwordToggle != null) passwordToggle!!.alpha = 0f
        passwordLayout =
            passwordRow!!.findViewById<View>(R.id.text_input_layout_registration_input) as TextInputLayout
        passwordLayout!!.alpha = 0f
        passwordLayout!!.hint = getString(lang.registration_row_password)

        val passwordEntry =
            passwordRow!!.findViewById<View>(R.id.text_input_entry_registration) as MMCTextInputEditText
        passwordEntry.imeOptions = EditorInfo.IME_ACTION_NEXT
        passwordEntry.maxLines = 1
        passwordEntry.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        // Next moves focus straight to the confirm entry. Returning true consumes the action so no
        // other focus search happens.
        passwordEntry.setOnEditorActionListener { _, pActionId, _ ->
            if (pActionId == EditorInfo.IME_ACTION_NEXT) {
                passwordLayout!!.editText!!.clearFocus()
                confirmLayout!!.editText!!.requestFocus()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        passwordEntry.filters = passwordEntry.filters.toMutableList().apply {
            add(0, InputFilter.LengthFilter(Constants.Validation.PASSWORD_MAX.value))
        }.toTypedArray()

        contentView().addView(passwordRow)
        // Placed at 300dp, between the email field and the confirm row.
        passwordRow!!.y = dpToPx(baseOffset + 130).toFloat()

        // When focus leaves an invalid password, the requirements popup is shown only if the back
        // button is enabled. That is true after onDidAppear and false once back has been pressed,
        // so no popup appears during entry or exit transitions.
        passwordEntry.setOnFocusChangeListener { _, hasFocus: Boolean ->
            if (!hasFocus) {
                val validator = PasswordValidator()

                if (!validator.isValid(passwordEntry.editableText.toString())) {
                    if (mBtnNavBack.isEnabled) {
                        val message = getString(lang.alert_password_requirements)
                        showInfoPopup(mainActivity(), message, null)
                    }
                }
            }
        }

        // Any real change to the password, detected by comparing with the text captured before the
        // edit, empties the confirm field so a stale confirmation must be typed again. Validity
        // then sets the icon: none when blank, close when invalid, checkmark when valid. It also
        // enables or disables the confirm row to match.
        passwordEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                previousString = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val currentString = editable.toString()
                if (previousString != currentString) {
                    confirmLayout!!.editText!!.setText("")
                }
                val validator = PasswordValidator()
                if (!validator.isValid(currentString)) {
                    if (currentString.trim { it <= ' ' }.isEmpty()) icon.setImageDrawable(null)
                    else icon.setImageResource(R.drawable.ic_close_60dp)
                    confirmLayout!!.isEnabled = false
                    confirmToggle!!.isEnabled = false
                } else {
                    icon.setImageResource(R.drawable.ic_checkmark_60dp)
                    confirmLayout!!.isEnabled = true
                    confirmToggle!!.isEnabled = true
                }
            }

            // Text captured in beforeTextChanged, held on this watcher instance and compared in
            // afterTextChanged. It starts as "".
            var previousString: String = ""

        })


        // Same show/hide behaviour as the confirm toggle, but for the password entry.
        if (passwordToggle != null) {
            passwordToggle!!.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    passwordEntry.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    passwordEntry.setSelection(passwordEntry.text.toString().length)
                } else {
                    passwordEntry.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    passwordEntry.setSelection(passwordEntry.text.toString().length)
                }
            }
        }

    }


    /**
     * Unlike the password rows, the email field is built in code rather than inflated. Its entry
     * is disabled, so the address shows here read-only and is filled from mUserInfo when present.
     */
    fun createEmailRow() {
        emailLayout = TextInputLayout(
            mainActivity()
        )
        emailLayout!!.alpha = 0f
        emailLayout!!.hint = getString(lang.registration_row_email)

        val pixelPadding = dpToPx(20)

        val linearLayoutParam = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight)
        linearLayoutParam.setMargins(pixelPadding, 0, pixelPadding, 0)
        emailLayout!!.layoutParams = linearLayoutParam
        val emailEntry = MMCTextInputEditText(
            mainActivity()
        )
        emailEntry.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailEntry.imeOptions = EditorInfo.IME_ACTION_NEXT
        emailEntry.maxLines = 1
        emailEntry.isEnabled = false
        // Next moves focus to the password entry and consumes the action. Other actions are left
        // unhandled.
        emailEntry.setOnEditorActionListener { _, pActionId, _ ->
            if (pActionId == EditorInfo.IME_ACTION_NEXT) {
                emailLayout!!.editText!!.clearFocus()
                passwordLayout!!.editText!!.requestFocus()
                true
            } else
                false
        }
        // The prefill happens before the text watcher is attached, so it sets no validity icon.
        if (mUserInfo.containsKey("email_address"))
            emailEntry.setText(mUserInfo.get("email_address"))

        emailLayout!!.addView(emailEntry)
        contentView().addView(emailLayout)
        emailLayout!!.y = dpToPx(baseOffset + 50).toFloat()
        emailEntry.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The icon sits at the end of the field: nothing when the text is blank, the warning
            // icon when EmailValidator rejects it, and the checked icon when it passes.
            override fun afterTextChanged(editable: Editable) {
                val validator = EmailValidator()

                if (!validator.isValid(editable.toString())) {
                    if (editable.toString().trim { it <= ' ' }.isEmpty())
                        emailEntry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    else
                        emailEntry.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            invalidIcon,
                            null
                        )
                } else {
                    emailEntry.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        validIcon,
                        null
                    )
                }
            }
        })
    }

    /**
     * A fitting text view sized between 20dp and 28dp is assigned before calling super, so the
     * base setup applies to this instance. Its y is set to 150dp only after layout.
     */
    override fun createMiddleTitle() {
        mMainMiddleTitle = FontFitTextView(mainActivity(), dpToPx(20), dpToPx(28))
        super.createMiddleTitle()
        mMainMiddleTitle.text = mainActivity().resources.getString(R.string.nav_page_title_account)
        val relativeLayout = contentView()
        relativeLayout.addView(mMainMiddleTitle)

        onLayout(mMainMiddleTitle) {
            val pixelSpacing = dpToPx((95 + 55))
            mMainMiddleTitle.y = pixelSpacing.toFloat()
        }
    }

    /**
     * Back starts disabled and is enabled in onDidAppear. Pressing it disables it again before
     * navigating, so repeated taps do not open more than one profile section.
     */
    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener {
            mBtnNavBack.isEnabled = false
            navigateToProfile()
        }
    }

    /**
     * Passed to PinEntrySection as the source name when moving forward.
     */
    override fun getClassName(): String {
        return "AccountSetupSection"
    }

    /**
     * Each view slides up over 500ms, with start delays growing in 50ms steps from 0 to 450ms in
     * layout order. restorePasswords runs once the slides are started.
     */
    public override fun onAnimateAppear() {
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        val dir = SlideDir.U
        val pixelDistance = 50
        val pixelDelay = 0
        slide(
            mMainMiddleTitle,
            dir,
            pixelDistance,
            false,
            false,
            500,
            pixelDelay
        )
        slide(emailLayout, dir, 50, false, false, 500, 50)
        slide(passwordLayout, dir, 0, false, false, 500, 100)
        slide(noteText as View, dir, 0, false, false, 500, 150)
        slide(passwordRow, dir, 50, false, false, 500, 200)
        slide(confirmRow, dir, 50, false, false, 500, 250)
        slide(confirmLayout, dir, 0, false, false, 500, 300)
        slide(passwordToggle, dir, 0, false, false, 500, 350)
        slide(confirmToggle, dir, 0, false, false, 500, 400)
        slide(nextButton as View, dir, 50, false, false, 500, 450)

        restorePasswords()
    }

    /**
     * Mirrors onAnimateAppear with the same distances and delays, but with both slide flags set to
     * true for the exit.
     */
    public override fun onAnimateDisappear() {
        animate(
            mBtnNavBack,
            0,
            500,
            .5f,
            .5f,
            0,
            true
        )
        val dir = SlideDir.U
        val pixelDistance = 50
        val pixelDelay = 0
        slide(
            mMainMiddleTitle,
            dir,
            pixelDistance,
            true,
            true,
            500,
            pixelDelay
        )
        slide(emailLayout, dir, 50, true, true, 500, 50)
        slide(
            passwordLayout, dir, 0, true, true, 500,
            100
        )
        slide(noteText as View, dir, 0, true, true, 500, 150)
        slide(passwordRow, dir, 50, true, true, 500, 200)
        slide(confirmRow, dir, 50, true, true, 500, 250)
        slide(confirmLayout, dir, 0, true, true, 500,
            300
        )
        slide(passwordToggle, dir, 0, true, true, 500, 350)
        slide(confirmToggle, dir, 0, true, true, 500,
            400
        )
        slide(nextButton as View, dir, 50, true, true, 500, 450)
    }

    /**
     * Enabling back here also turns on the password requirements popup on focus loss, because that
     * popup checks this flag.
     */
    public override fun onDidAppear() {
        mBtnNavBack.isEnabled = true
    }

    public override fun onDidDisappear() {}
    public override fun onWillAppear() {}
    public override fun onWillDisappear() {}

}
