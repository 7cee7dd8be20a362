/*
 * Builds the Contact Us help screen: a header with a styled subtitle, up to three full-width red
 * buttons stacked upward from a fixed phone-button position, and a cancellation notice. The
 * report-stolen button and the notice are skipped for JP vehicles. The phone and support buttons
 * first use the number or web URL stored on the selected vehicle, and call SupportUrlDownloader
 * when that value is missing. Every view starts shrunk or transparent and is shown by
 * onAnimateAppear. The back button stays disabled until onDidAppear.
 */
package com.altadex.mymitsubishiconnect.sections.help

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.LinkSupportManager
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.help.reportstolenvehicle.view.ReportStolenVehicleActivity
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.tools.SupportUrlDownloader
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Locale

open class ContactUsSection(mainActivity: MainActivity2) : Section(mainActivity) {
    private val logTag = "ContactUsSection"

    /**
     * Topmost button. It sits above the report-stolen button when that exists, otherwise above the
     * phone button.
     */
    private var supportButton: Button? = null

    private var phoneButton: Button? = null

    /**
     * Stays null for JP vehicles, so the support button stacks directly on the phone button.
     */
    private var reportStolenButton: Button? = null

    private var headerView: View? = null

    /**
     * Stays null for JP vehicles, like reportStolenButton.
     */
    private var cancellationMessage: TextView? = null

    /**
     * The phone button must exist before the other buttons, because their layout blocks read
     * phoneButton.y. The support button comes last so that its block can see whether
     * reportStolenButton was created.
     */
    init {
        createNavigationBack()
        createNavigationTitle(50)
        createHeader()
        createPhoneButton()

        if (!AppData.getInstance().selectedVehicle.isJPVehicle) {
            createReportStolenButton()
            createCancellationMessage()
        }

        createSupportButton()
    }

    private fun createHeader() {
        val vContent = contentView()
        // Inflate Header view
        headerView = (mainActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.subsection_header, vContent, false)
        headerView?.setId(MainActivity2.generatedViewId)
        headerView?.setTag(MainActivity2.generatedViewId)
        // Starts transparent; onAnimateAppear fades it in.
        headerView?.setAlpha(0f)

        val tvSubTitle = headerView?.findViewById<TextView>(R.id.lblSubtitle)
        // A multiplier of 0.65 with no added spacing packs the subtitle lines tighter than the
        // font's default.
        tvSubTitle?.setLineSpacing(0f, 0.65f)

        // Both lengths are character counts, used below as span ends on the subtitle_3 text.
        val iSubTitleFirstNumber = getString(R.string.lbl_contact_us_subtitle_1).length
        val iSubTitleSecondNumber = getString(R.string.lbl_contact_us_subtitle_3).length

        val typefaceBold =
            FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf")

        val spSubtitle = SpannableStringBuilder(getString(R.string.lbl_contact_us_subtitle_3))
        // Shrinks the first length(subtitle_1)+1 characters to 65% size. For example, a
        // 12-character subtitle_1 shrinks indices 0 to 12 (13 characters). setSpan rejects an end
        // past the text length, so subtitle_3 must be longer than subtitle_1.
        spSubtitle.setSpan(
            RelativeSizeSpan(0.65f),
            0,
            iSubTitleFirstNumber + 1,
            0
        )
        // The end equals the text's own length, so the whole subtitle_3 text is bold.
        // SPAN_EXCLUSIVE_INCLUSIVE would also make bold any text appended at the end.
        spSubtitle.setSpan(
            CustomTypefaceSpan("", typefaceBold),
            0,
            iSubTitleSecondNumber,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        tvSubTitle?.text = spSubtitle

        // WindowInsets.Type exists only from API 30. On older versions, or when the decor view has
        // no insets yet, the inset stays 0.
        var iTopInset = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = mainActivity().window.decorView.rootWindowInsets
            val statusBarInsets = insets?.getInsets(WindowInsets.Type.systemGestures())

            if (statusBarInsets != null) {
                // Takes the bottom edge of the system-gesture insets.
                iTopInset = statusBarInsets.bottom
            }
        }

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Example: a 56 px bottomTabHeight, a 20 px inset and 48 dp at density 3 (144 px) give a
        // 220 px top margin.
        params.topMargin =
            mainActivity().resources.getDimension(R.dimen.bottomTabHeight).toInt() + iTopInset + dpToPx(
                48
            )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)

        headerView?.layoutParams = params
        vContent.addView(headerView)
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        // Stays disabled until onDidAppear enables it.
        mBtnNavBack?.isEnabled = false
        mBtnNavBack?.setOnClickListener { view: View ->
            mBtnNavBack!!.isEnabled = false
            changeSection(HelpSection(mainActivity()))
        }
    }

    override fun createNavigationTitle(topMargin: Int) {
        super.createNavigationTitle(topMargin)
        mNavTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        // Locale.ROOT keeps the upper-casing independent of the device locale.
        mNavTitle?.text = mainActivity().resources.getString(R.string.project_el_ui_mymmc_title_contact_us).uppercase(
            Locale.ROOT)
    }

    private fun createReportStolenButton() {
        reportStolenButton = createRedButtonInTwoLines()
        val button = reportStolenButton
        button!!.id = View.generateViewId()
        button.text = mainActivity().resources.getString(R.string.lbl_report_stolen)
        contentView().addView(button)
        // Once the height is known, places this button 20 dp above the phone button. Example:
        // phone y=1500, height 150 px and 20 dp = 60 px give y=1290.
        onLayout(reportStolenButton) {
            val bottomOffset = dpToPx(20)
            reportStolenButton!!.y =
                phoneButton!!.y - reportStolenButton!!.height - bottomOffset
        }
        // Opens ReportStolenVehicleActivity as a separate activity on top of the main one.
        button.setOnClickListener { view: View? ->
            mainActivity().startActivity(
               Intent(
                   mainActivity(),
                   ReportStolenVehicleActivity::class.java
               )
            )
        }
    }

    private fun createSupportButton() {
        supportButton = createRedButtonInTwoLines()
        supportButton!!.id = View.generateViewId()
        supportButton!!.text = mainActivity().resources.getString(R.string.lbl_connect_support)
        contentView().addView(supportButton)
        onLayout(supportButton) {
            // Support button is the top most button. Either place it on top of
            // Report stolen button if visible or place it on phone button.
            val topButton: View? = reportStolenButton ?: phoneButton
            val topMargin = dpToPx(20)
            // If both candidate buttons were null this would measure from y=0. Example:
            // report-stolen y=1290, height 150 and 60 px margin give y=1080.
            supportButton!!.y =
                (topButton?.y ?: 0f) - supportButton!!.height - topMargin
        }
        supportButton!!.scaleX = 0.1f
        supportButton!!.scaleY = 0.1f
        supportButton!!.alpha = 0f
        supportButton!!.setOnClickListener { onSupportClicked(it) }
    }

    private fun onSupportClicked(view: View?) {
        val linkSupportManager = LinkSupportManager
        val vehicle = AppData.getInstance().selectedVehicle
        // A missing vehicle or URL becomes an empty string before trimming, so the empty check
        // below sends it to the download path.
        val url = linkSupportManager.trimToFrenchSegment(vehicle?.supportUrl?.web?.url ?: "")
        DLog.logDebug(logTag, "contactUsUrl:: $url")

        if (!TextUtils.isEmpty(url)) {
            openUrlExternally(url)
        } else {
            // Action 1 opens the downloaded web URL in an external browser.
            fetchSupportUrl(1)
        }
    }

    // Action: 0: Call Phone Number; 1: Launch with default browser
    private fun fetchSupportUrl(iAction: Int) {
        // Progress is shown before the download and dismissed first in the callback, whichever
        // action follows.
        mainActivity().showProgress(getString(R.string.full_screen_loading))

        SupportUrlDownloader.download(
            mainActivity()
        ) { supportUrl ->
            mainActivity().dismissProgress()

            // Action values other than 0 and 1 only dismiss the progress.
            when (iAction) {
                0 -> {
                    val phone = supportUrl.phone?.number

                    // A download without a phone number shows the support-failure popup instead of
                    // dialing.
                    if (phone == null) {
                        showFailurePopup(
                            mainActivity(), getString(R.string.error_dialog_support_fail_message),
                            null
                        )
                    } else {
                        makePhoneCall(phone)
                    }
                }

                1 -> {
                    val url: String? = supportUrl.web?.url

                    DLog.logDebug(logTag, "contactUsUrl:: $url")
                    // A missing web URL shows the same failure popup as a missing phone number.
                    if (url == null) {
                        showFailurePopup(
                            mainActivity(), getString(R.string.error_dialog_support_fail_message),
                            null
                        )
                    } else {
                        openUrlExternally(url)
                    }
                }
            }
        }
    }

    private fun createPhoneButton() {
        phoneButton = createRedButtonInTwoLines()
        phoneButton!!.setId(View.generateViewId())
        phoneButton!!.setText(mainActivity().resources.getString(R.string.lbl_call_customer_service))
        contentView().addView(phoneButton)
        // Set directly rather than in a layout block, at 100 dp above mSH. The other buttons stack
        // upward from this y.
        phoneButton!!.y = (mSH - dpToPx(100)).toFloat()
        phoneButton!!.setOnClickListener { onPhoneClicked(it) }
    }

    private fun onPhoneClicked(view: View?) {
        val phone = AppData.getInstance().selectedVehicle?.supportUrl?.phone?.number

        // Dials the stored number directly. Only when any part of the chain is null does it
        // download with action 0.
        phone?.let {
            makePhoneCall(it)
        } ?: fetchSupportUrl(0)
    }

    private fun createCancellationMessage() {
        cancellationMessage = MMCTextView(mainActivity())
        val params: ViewGroup.MarginLayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(60))
        params.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        cancellationMessage!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        cancellationMessage!!.setTextColor(Color.GRAY)
        cancellationMessage!!.gravity = Gravity.CENTER
        cancellationMessage!!.text = getString(R.string.account_cancellation_in_process)
        contentView().addView(cancellationMessage, params)
        cancellationMessage!!.scaleX = 0.1f
        cancellationMessage!!.scaleY = 0.1f
        cancellationMessage!!.alpha = 0f

        onLayout(cancellationMessage) {
            // Uses half of mSH whatever the button positions are; for example, mSH 2000 gives
            // y=1000.
            cancellationMessage!!.y = (mSH / 2).toFloat()
        }
    }

    override fun getClassName(): String {
        return "ContactUsSection"
    }

    /**
     * Each button starts at 10% scale and fully transparent, so it stays hidden until
     * onAnimateAppear. maxLines 2 lets a long label wrap onto a second line.
     */
    override fun createRedButtonInTwoLines(): MMCButton? {
        val button = MMCButton(mainActivity())
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        val marginHorizontal = mainActivity().resources.getDimension(R.dimen.section_margin_horizontal)
            .toInt()

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.setMargins(marginHorizontal, 0, marginHorizontal, 0)
        button.layoutParams = layoutParams
        button.isEnabled = true
        button.setTypeface(null, Typeface.BOLD)
        button.maxLines = 2
        button.gravity = Gravity.CENTER
        button.background = getDrawable(R.drawable.btn_elev1_background_red)
        button.setTextColor(
            ContextCompat.getColor(
                mainActivity(),
                R.color.mainButtonPrimaryTextCTA
            )
        )
        button.scaleX = 0.1f
        button.scaleY = 0.1f
        button.alpha = 0f

        // Set font size to button text
        val textSize = mainActivity().resources.getDimension(R.dimen.button_text_size)
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // again.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        // Set padding around button text
        val paddingButton = mainActivity().resources.getDimension(R.dimen.button_padding)
            .toInt()
        // Horizontal padding only; top and bottom padding are zero.
        button.setPadding(paddingButton, 0, paddingButton, 0)
        return button
    }

    override fun onAnimateAppear() {
        // Every view uses the same 0 and 500 timing arguments, so all of them appear together;
        // only the title slides.
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        this.slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        animate(headerView, 0, 500, 1f, 1f, 1, false)
        animate(reportStolenButton, 0, 500, 1f, 1f, 1, false)
        animate(supportButton, 0, 500, 1f, 1f, 1, false)
        animate(phoneButton, 0, 500, 1f, 1f, 1, false)
        animate(cancellationMessage, 0, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {
        // The buttons take 1.5 in the two float arguments, the back button 0.5, and the header and
        // message 1.
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true)
        this.slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        animate(supportButton, 0, 500, 1.5f, 1.5f, 0, true)
        animate(reportStolenButton, 0, 500, 1.5f, 1.5f, 0, true)
        animate(phoneButton, 0, 500, 1.5f, 1.5f, 0, true)
        animate(headerView, 0, 500, 1f, 1f, 0, true)
        animate(cancellationMessage, 0, 500, 1f, 1f, 0, true)
    }

    override fun onDidAppear() {
        // Re-enables the back button that was disabled at creation and on click.
        mBtnNavBack!!.isEnabled = true
    }

    override fun onDidDisappear() {
    }

    override fun onWillAppear() {
    }

    override fun onWillDisappear() {
    }
}
