/*
 * Builds the account cancellation screen as a Section: a navigation title and back button, an
 * inflated confirmation layout with a cancel button and a contact line whose link opens support,
 * and a bold instruction title placed above that layout. Views start transparent and are placed in
 * onLayout callbacks, and onAnimateAppear slides and fades them in; the back and cancel buttons
 * stay disabled until onDidAppear. Tapping cancel opens a confirmation dialog whose confirm sends
 * a PointEvaluator request through AtspService2, and the reply is handled on the UI thread by
 * showing an error popup or a logout dialog. Declining returns to SettingsSection.
 */
package com.altadex.mymitsubishiconnect.sections.factoryreset

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.SupportUrl
import com.valrira.atsp.service.model.UserAccount
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.dialog.FactoryResetDialog
import request.PointEvaluator

class CancelAccountSection(mainActivity2: MainActivity2) : Section(mainActivity2) {
    private lateinit var mLayoutInstruction: View
    private lateinit var mTvInstructionTitle: MMCTextView
    private lateinit var mBtnCancelAccount: MMCButton

    /**
     * Order matters: setupCancelLayout assigns mLayoutInstruction, which positionInstructionTitle
     * reads for its Y, so the instruction title is set up after it.
     */
    init {
        createNavigationTitle(50)
        createNavigationBack()
        setupCancelLayout()
        setupInstructionTitle()
    }

    private fun setupCancelLayout() {
        mainActivity().let {
            val inflater = LayoutInflater.from(it)
            val layout = inflater.inflate(R.layout.layout_confirm_cancel, null)
            layout.setAlpha(0.0f)
            contentView().addView(layout)
            // Positioning waits for layout because it needs the measured width and height, which
            // are zero before the first layout pass.
            onLayout(layout) {
                positionLayoutView(
                    layout
                )
            }
            mBtnCancelAccount = layout.findViewById<MMCButton>(R.id.cancel_button)
            val tvContact = layout.findViewById<TextView>(R.id.tv_contact)
            mLayoutInstruction = layout

            // Disabled until onDidAppear enables it, so taps during the appear animation do
            // nothing.
            mBtnCancelAccount.setEnabled(false)
            mBtnCancelAccount.setOnClickListener(this::onCancelButtonClick)

            val contactText = getString(R.string.cancel_account_contact_us)
            val linkText = getString(R.string.cancel_account_contact_us_link)
            // The default start skips contactText plus the joining space, matching the appended
            // form below; e.g. a 10-character contactText gives linkStart 11, with end at the full
            // message length.
            var linkStart = contactText.length + 1
            val end: Int
            var message: String = contactText
            // Link the FAQ phrase if the text has it, else append the link text
            if (message.contains("よくある質問", true)) {
                // When the phrase is present, only its characters become the link, linkText is not
                // shown, and linkStart is overwritten by the phrase's first index.
                linkStart = message.indexOf("よくある質問")
                end = linkStart + "よくある質問".length
            } else {
                message = "$contactText $linkText"
                end = message.length
            }
            val ss = SpannableString(message)

            val spannable = SpannableString(message)
            val color = mainActivity().getColor(R.color.red)
            // Tapping the span calls contactSupport; updateDrawState paints it red and drops the
            // default underline.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    contactSupport()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(Color.RED)
                    ds.setUnderlineText(false)
                }
            }, linkStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // LinkMovementMethod routes touches to the ClickableSpan; without it the text shows
            // but the link does not respond.
            tvContact.setMovementMethod(LinkMovementMethod.getInstance())
            tvContact.setClickable(true)
            tvContact.text = spannable
        }

    }

    private fun positionLayoutView(layout: View) {
        val h: Int = layout.getHeight()
        // Centers the layout vertically, then shifts it down 50dp; e.g. mSH 1000 and a height of
        // 400 give 300 plus dpToPx(50).
        val posY: Float = (mSH - h) / 2 + dpToPx(50).toFloat()
        val posX: Float = ((mSW - layout.getWidth()) / 2).toFloat()
        layout.setX(posX)
        layout.setY(posY)
    }

    private fun onCancelButtonClick(view: View) {
        showConfirmDialog()
    }

    private fun setupInstructionTitle() {
        val tv = MMCTextView(mainActivity())
        val rlp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tv.setLayoutParams(rlp)
        tv.setMaxLines(2)
        tv.setGravity(Gravity.CENTER_HORIZONTAL)
        tv.setText(R.string.factory_reset_cancel_account_instruction_title_jp)
        tv.setTextColor(Color.BLACK)
        tv.setTypeface(null, Typeface.BOLD)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
        tv.setAlpha(0.0f)
        contentView().addView(tv)
        onLayout(tv) {
            positionInstructionTitle(
                tv
            )
        }
        mTvInstructionTitle = tv
    }

    private fun positionInstructionTitle(tvInstruction: MMCTextView) {
        tvInstruction.setX(((mSW - tvInstruction.getWidth()) / 2).toFloat())
        // Places the title's bottom 25dp above the top of the confirmation layout, so the result
        // depends on mLayoutInstruction already having its Y.
        val y: Float =
            mLayoutInstruction.getY() - tvInstruction.getHeight() - dpToPx(25)
        tvInstruction.setY(y)
    }

    protected override fun createNavigationBack() {
        super.createNavigationBack()
        // Back starts disabled and is re-enabled in onDidAppear; setting the listener here
        // replaces any the base class set, sending taps to onNavBackClick.
        mBtnNavBack.setEnabled(false)
        mBtnNavBack.setOnClickListener(this::onNavBackClick)
    }

    private fun onNavBackClick(view: View) {
        changeSection { createSettingsSection() }
    }

    private fun createSettingsSection(): Section {
        // Disables back again while the section change runs, so a second tap cannot start another
        // change.
        mBtnNavBack.setEnabled(false)
        return SettingsSection(mainActivity())
    }

    protected override fun createNavigationTitle(top: Int) {
        super.createNavigationTitle(top)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
        mNavTitle.setText(getString(R.string.factory_reset_cancel_account_title_jp))
    }

    override fun getClassName(): String {
        return "CancelAccountSection"
    }

    override fun onAnimateAppear() {
        val up = Section.SlideDir.U
        // Appearance is staggered: title and back button at 0ms, instruction title at 50ms, layout
        // at 100ms and cancel button at 150ms, each running 500ms.
        slide(mNavTitle, up, 50, false, false, 500, 0)
        animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false)

        slide(mTvInstructionTitle, up, 50, false, false, 500, 50)
        slide(mLayoutInstruction, up, 50, false, false, 500, 100)
        mBtnCancelAccount.animate().setStartDelay(150).setDuration(500)
            .alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer()
    }

    override fun onAnimateDisappear() {
        val up = Section.SlideDir.U
        slide(mNavTitle, up, 50, true, true, 500, 0)
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true)
        slide(mTvInstructionTitle, up, 50, true, true, 500, 50)
        slide(mLayoutInstruction, up, 50, true, true, 500, 100)
        // The cancel button fades out while growing to 1.5x and is removed from its parent only in
        // the end action, so it stays visible for the whole animation.
        mBtnCancelAccount.animate().setStartDelay(150).setDuration(500)
            .alpha(0.0f).scaleX(1.5f).scaleY(1.5f).withLayer().withEndAction {
                removeCancelButton()
            }
    }

    private fun removeCancelButton() {
        removeViewFromParent(mBtnCancelAccount)
    }

    override fun onWillAppear() {}

    override fun onDidAppear() {
        mBtnNavBack.setEnabled(true)
        mBtnCancelAccount.setEnabled(true)
    }

    override fun onWillDisappear() {}

    override fun onDidDisappear() {}

    private fun showConfirmDialog() {
        // Disabled so a second tap cannot open another dialog; it is re-enabled only after a
        // failed cancel request.
        mBtnCancelAccount.setEnabled(false)
        val dialog = FactoryResetDialog.newInstance(343)
        dialog.setListener(object : FactoryResetDialog.FactoryResetListener {
            // Confirm submits the request; cancel leaves this screen for SettingsSection right
            // away.
            override fun onConfirm(dialog: FactoryResetDialog) {
                dialog.dismiss()
                submitCancelRequest()
            }

            override fun onCancel(dialog: FactoryResetDialog) {
                dialog.dismiss()
                changeSection(SettingsSection(mainActivity()))
            }
        })
        showDialog(dialog)
    }

    private fun contactSupport() {
        // With help enabled the help center opens. Otherwise the selected vehicle's support link
        // is used, and a null at any step (vehicle, SupportUrl, SupportInfo or link) or an empty
        // link falls back to downloading it.
        if (AppData.getInstance().isHelpEnabled(mainActivity())) {
            mainActivity().let { ZendeskUtility.showHelpCenter(it) }
        } else {
            val v: Vehicle? = AppData.getInstance().getSelectedVehicle()
            val supportUrl: SupportUrl? =
                if (v != null) v.getSupportUrl() else null
            val link: SupportUrl.SupportInfo? =
                if (supportUrl != null) supportUrl.getSupportInfo() else null
            val url: String? = if (link != null) link.getLink() else null
            if (!TextUtils.isEmpty(url)) {
                openUrlExternally(url!!)
            } else {
                loadSupportUrl()
            }
        }
    }

    private fun loadSupportUrl() {
        // The progress indicator is dismissed inside the download callback before the link check,
        // so it closes whether or not a link came back.
        mainActivity().showProgress(getString(R.string.general_loading))
        mainActivity().let {
            SupportUrlDownloader.download(it) { supportUrl: SupportUrl ->
                mainActivity().dismissProgress()
                val url: String? = supportUrl.getSupportInfo()?.getLink()
                // A download result without a link shows the contact error popup instead of
                // opening anything.
                if (url == null) {
                    showFailurePopup(
                        mainActivity(),
                        getString(R.string.contact_us_error),
                        null
                    )
                } else {
                    openUrlExternally(url)
                }
            }
        }
    }

    private fun submitCancelRequest() {
        val user: UserAccount = AtspService2.sharedInstance().user()
        val vehicle: Vehicle? = AppData.getInstance().selectedVehicle
        // The vehicle count is read before the request is sent and passed along, so the logout
        // choice uses the count from before cancellation.
        val vehicleCount: Int = user.getVehicles().size
        // With no selected vehicle, nothing is sent and no progress is shown.
        if (vehicle != null) {
            val cancelReq: PointEvaluator = PointEvaluator(user, vehicle, false)
            mainActivity().showProgress(getString(R.string.general_loading))
            // The reply is handed to runOnUiThread because onCancelResponse updates views and
            // shows dialogs.
            AtspService2.sharedInstance().send(cancelReq) { response ->
                mainActivity().runOnUiThread { onCancelResponse(response, vehicleCount) }
            }
        }
    }

    private fun onCancelResponse(response: HashMap<String, Any>, count: Int) {
        mainActivity().dismissProgress()
        // Failure is detected only by the atsp_service_error key; on failure the cancel button is
        // re-enabled so the request can be retried.
        if (response.containsKey("atsp_service_error")) {
            showFailurePopup(
                mainActivity(),
                getString(R.string.factory_reset_cancel_account_error),
                null
            )
            mBtnCancelAccount.setEnabled(true)
        } else {
            // True only when the account had exactly one vehicle: a count of 1 gives logout(true,
            // true), while a count of 3 gives logout(false, false).
            val logoutAll = count == 1
            showLogoutDialog(logoutAll)
        }
    }

    private fun showLogoutDialog(logoutAll: Boolean) {
        val dialog = FactoryResetDialog.newInstance(454)
        dialog.setListener(object : FactoryResetDialog.FactoryResetListener {
            override fun onConfirm(dialog: FactoryResetDialog) {
                dialog.dismiss()
                logout(logoutAll, logoutAll)
            }
        })
        val secureStorage = AtspService2.sharedInstance().secureStore()
        secureStorage.get("USER_STATE")
        showDialog(dialog)
    }
}
