/*
 * Runs the screen for removing the current vehicle, where a radio group decides whether its data
 * is kept or wiped. The init block builds the nav title and back button, then inflates the layout
 * and binds its views. Binding also starts a subscription fetch, and the non-dealer bundle names
 * it returns are shown as a bullet list on the UI thread. The remove button stays disabled until
 * an option is picked; tapping it opens a confirmation dialog, and confirming sends a
 * PointEvaluator built from the user, the vehicle and the wipe choice. An error response shows a
 * failure popup and re-enables the button, while success opens a further dialog leading to logout.
 */
package com.altadex.mymitsubishiconnect.sections.factoryreset

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.call.services.GetSubscriptionsCall
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.dialog.FactoryResetDialog
import com.altadex.mymitsubishiconnect.views.dialog.FactoryResetDialog.FactoryResetListener
import request.PointEvaluator

/**
 * Section that presents the factory reset / vehicle removal flow.
 */
class FactorySettingsSection(mainActivity2: MainActivity2, private val vehicle: Vehicle) :
    Section(mainActivity2) {
    /**
     * Starts disabled, shrunk and transparent; any radio change enables it, opening the
     * confirmation disables it, and a failed request enables it again.
     */
    private lateinit var btnRemoveVehicle: MMCButton
    private lateinit var contentLayout: View
    private lateinit var viewInstructionBody: View
    /**
     * Filled inside the network callback and read in the runOnUiThread block that follows it.
     */
    private val allPackageNames = ArrayList<String>()
    private lateinit var rvSubscription: TextView
    private lateinit var layoutActivePackages: LinearLayout
    /**
     * Stays false until the remove_data option is checked; it selects the dialog type and is
     * copied when the request is built.
     */
    private var wipeData = false
    private lateinit var imvVehicle: AppCompatImageView
    private lateinit var tvInstructionTitle: MMCTextView

    // -------------------------------------------------------------------------
    // Bind helpers
    // -------------------------------------------------------------------------
    private fun bindSubscriptionViews(view: View) {
        // The progress shown here is dismissed in the UI-thread block of the fetch callback.
        mainActivity().showProgress(getString(R.string.we_appreciate_your_patience))
        rvSubscription = view.findViewById(R.id.tvSubscription)
        layoutActivePackages = view.findViewById(R.id.layoutActivePackages)
        fetchSubscriptions()
    }

    /**
     * Fetch the active subscription packages of the vehicle and list their
     * bundle names, leaving out dealer packages.
     */
    private fun fetchSubscriptions() {
        // Without a signed-in user no call is sent.
        val user = AtspService.sharedInstance().user() ?: return

        // get active subscriptions
        val getSubscriptionCall = GetSubscriptionsCall(
            user.accessToken(),
            vehicle.vin()
        )

        // The response is parsed in the callback, but all view changes are posted through
        // runOnUiThread.
        AtspService.sharedInstance().send(getSubscriptionCall) { response ->
            var subscriptions: ArrayList<*>? = null
            // Parsing happens only when there is no service error and a subscriptions entry
            // exists; otherwise the progress is still dismissed.
            if (!response.containsKey("atsp_service_error") &&
                response.containsKey("subscriptions")
            ) {
                subscriptions = response["subscriptions"] as ArrayList<*>
                val count = subscriptions.size
                var index = 0
                while (index < count) {
                    val subscription = subscriptions[index] as Map<*, *>
                    val packageInfo = subscription["package"] as Map<*, *>
                    // Example: a package with type Dealer is skipped, one with type Basic and
                    // bundleName Y adds Y, and one without a bundleName is skipped.
                    if ("Dealer" != packageInfo["type"].toString() && (packageInfo["bundleName"] != null)) {
                        allPackageNames.add(packageInfo["bundleName"].toString())
                    }
                    index++
                }
            }
            mainActivity().runOnUiThread {
                mainActivity().dismissProgress()
                // The packages layout is shown only when at least one name was collected.
                if (allPackageNames.isNotEmpty()) {
                    layoutActivePackages.setVisibility(View.VISIBLE)
                    rvSubscription.setText(buildBulletList(allPackageNames))
                }
            }
        }
    }

    override fun onWillAppear() {}
    /**
     * Back was disabled in createNavigationBack, so it becomes usable only once the section has
     * appeared.
     */
    override fun onDidAppear() {
        mBtnNavBack.setEnabled(true)
    }

    override fun onWillDisappear() {}
    override fun onDidDisappear() {}
    override fun onAnimateAppear() {
        // Start delays step from 0 ms on the title to 150 ms on the body, with the button at 200
        // ms, so items enter top to bottom.
        val dir = Section.SlideDir.U
        slide(mNavTitle, dir, 50, false, false, 500, 0)
        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        slide(imvVehicle, dir, 50, false, false, 500, 50)
        slide(tvInstructionTitle, dir, 50, false, false, 500, 100)
        slide(viewInstructionBody, dir, 50, false, false, 500, 150)
        btnRemoveVehicle
            .animate()
            .setStartDelay(200)
            .setDuration(500L)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .withLayer()
    }

    override fun onAnimateDisappear() {
        val dir = Section.SlideDir.U
        slide(mNavTitle, dir, 50, true, true, 500, 0)
        animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true)
        slide(imvVehicle, dir, 50, true, true, 500, 50)
        slide(tvInstructionTitle, dir, 50, true, true, 500, 100)
        slide(viewInstructionBody, dir, 50, true, true, 500, 150)
        // The button grows to 1.5 while fading out; it and the content are removed from their
        // parents when their animations end.
        btnRemoveVehicle
            .animate()
            .setStartDelay(200)
            .setDuration(500L)
            .alpha(0f)
            .scaleX(1.5f)
            .scaleY(1.5f)
            .withLayer()
            .withEndAction { removeViewFromParent(btnRemoveVehicle) }
        contentLayout
            .animate()
            .setStartDelay(200)
            .setDuration(500L)
            .alpha(0f)
            .withLayer()
            .withEndAction { removeViewFromParent(contentLayout) }
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        mBtnNavBack.setEnabled(false)
        // A tap disables back again inside changeSection and opens VehicleSettingsSection with a
        // null argument.
        mBtnNavBack.setOnClickListener {
            changeSection {
                mBtnNavBack.setEnabled(false)
                VehicleSettingsSection(mainActivity(), null)
            }
        }
    }

    override fun createNavigationTitle(paddingTop: Int) {
        super.createNavigationTitle(paddingTop)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        mNavTitle.text = getString(R.string.remove_vehicle)
    }

    override fun getClassName(): String {
        return "FactorySettingsSection"
    }

    private fun bindVehicleImage(view: View) {
        imvVehicle = view.findViewById(R.id.imvVehicle)
        imvVehicle.run {
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Alpha 0 keeps the image hidden until onAnimateAppear slides it in.
            mainActivity().vehicleView.loadVehicleImage(this, vehicle, "vehicle_side", false)
            alpha = 0f
        }
    }

    private fun bindInstructionTitle(view: View) {
        tvInstructionTitle = view.findViewById(R.id.tvInstructionTitle)
        tvInstructionTitle.run {
            alpha = 0f
            maxLines = 2
        }
    }

    private fun bindInstructionBody(view: View) {
        viewInstructionBody = view.findViewById(R.id.viewInstructionBody)
        viewInstructionBody.run {
            alpha = 0f
            // The body stays hidden at alpha 0 until its slide in onAnimateAppear.
            findViewById<MMCTextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
            findViewById<RadioGroup>(R.id.radio_group)
                .setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.keep_data -> {
                            wipeData = false
                        }

                        R.id.remove_data -> {
                            wipeData = true
                        }
                    }
                    // Checking either option enables removal, so the user must choose before
                    // removing.
                    btnRemoveVehicle.setEnabled(true)
                }
        }
        val user = AtspService.sharedInstance().user()
        val msg = viewInstructionBody.findViewById<TextView>(R.id.tvMessage)
        // The message depends on whether the user has more than one vehicle; a null user gets the
        // last-vehicle text.
        if (user != null && user.vehicles.size > 1) {
            msg.text = getString(R.string.dialogVehicleDeleteHasOtherVehicle)
        } else {
            msg.text = getString(R.string.dialogVehicleDeleteLastVehicle)
        }
    }

    private fun bindRemoveButton(view: View) {
        btnRemoveVehicle = view.findViewById(R.id.btnRemoveVehicle)
        btnRemoveVehicle.run {
            isEnabled = false
            setOnClickListener { showResetConfirmation() }
            scaleX = 0.1f
            scaleY = 0.1f
            alpha = 0f
        }
    }

    /**
     * bindSubscriptionViews runs after the other views are bound, and its fetch may complete
     * before or after the layout below.
     */
    private fun createContent() {
        contentLayout = LayoutInflater
            .from(mainActivity()).inflate(R.layout.section_factory_settings, null, false)
        bindVehicleImage(contentLayout)
        bindInstructionTitle(contentLayout)
        bindInstructionBody(contentLayout)
        bindRemoveButton(contentLayout)
        bindSubscriptionViews(contentLayout)

        contentView().addView(contentLayout)
        // Places the content 20 dp below the title and fills the rest of mSH; with mSH 2000, title
        // y 100 and 20 dp = 60 px, y is 160 and height is 1840.
        onLayout(contentLayout) {
            val dpToPx = dpToPx(20)
            contentLayout.y = (mNavTitle.y + dpToPx)
            val layoutParams = contentLayout.layoutParams
            layoutParams.height = mSH - mNavTitle.y.toInt() - dpToPx
            contentLayout.layoutParams = layoutParams
        }
    }

    /**
     * The title must exist before createContent, because the layout callback positions content
     * from mNavTitle.y.
     */
    init {
        createNavigationTitle(50)
        createNavigationBack()
        createContent()
    }

    /**
     * Build a bullet-pointed list using a BulletSpan.
     */
    private fun buildBulletList(items: List<String?>): CharSequence {
        // The items are joined by newlines, so each line's span range must count its separator.
        val builder = SpannableString(java.lang.String.join("\n", items))
        // go through each line in the list and span it with a BulletSpan
        var start = 0
        for (i in items.indices) {
            // Every line except the last includes its newline; for ["Ab","Cde"] the text is
            // "Ab\nCde", spanned 0..3 and 3..6.
            val end = start + items[i]!!.length + if (i == items.size - 1) 0 else 1

            // Each line gets its own BulletSpan with a 16 px gap and no span flags.
            builder.setSpan(BulletSpan(16), start, end, 0)

            start = end
        }
        return builder
    }

    private fun showResetConfirmation() {
        // Disabling the button blocks a second dialog; it is re-enabled only after a failed
        // request.
        btnRemoveVehicle.setEnabled(false)
        val type: Int
        if (wipeData) {
            // The dialog type passed to newInstance depends only on wipeData.
            type = 121
        } else {
            type = 232
        }

        val factoryResetDialog = FactoryResetDialog.newInstance(type)
        factoryResetDialog.setListener(object : FactoryResetListener {
            override fun onCancel(dialog: FactoryResetDialog) {
                dialog.dismiss()
                // Cancelling leaves this section for VehicleSettingsSection instead of returning
                // to the choice.
                changeSection(VehicleSettingsSection(mainActivity(), null))
            }

            override fun onConfirm(dialog: FactoryResetDialog) {
                dialog.dismiss()
                // The dialog is dismissed before the request starts, and the request shows its own
                // progress.
                sendRemoveVehicleRequest()
            }
        })

        showDialog(factoryResetDialog)
    }

    private fun sendRemoveVehicleRequest() {
        mainActivity().showProgress(getString(R.string.we_appreciate_your_patience))

        // The wipe flag and vehicle count are captured before sending, so the callback uses their
        // values from request time.
        val wipe = wipeData
        val user = AtspService.sharedInstance().user()
        val removeVehicleCall = PointEvaluator(user, vehicle, wipe)
        val vehicleCount = user.vehicles.size

        AtspService.sharedInstance().send(removeVehicleCall) { response ->
            mainActivity().runOnUiThread {
                mainActivity().dismissProgress()
                if (response.containsKey("atsp_service_error")) {
                    val error = response["atsp_service_error"] as? Error
                    // Error detail MTS0062 gets its own message; any other error, or a missing
                    // detail, gets the generic one.
                    if ("MTS0062" == error?.errorDetail) {
                        showFailurePopup(
                            mainActivity(),
                            getString(R.string.errorCompleteServiceCheckout),
                            null
                        )
                    } else {
                        showFailurePopup(
                            mainActivity(),
                            getString(R.string.errorUnableToRemoveVehicle),
                            null
                        )
                    }
                    // Re-enabling lets the user retry with the current choice.
                    btnRemoveVehicle.setEnabled(true)
                } else {
                    // The flag is true only when data is kept and exactly one vehicle existed:
                    // wipe false with count 1 gives true, while wipe true or count 2 gives false.
                    showLogoutPrompt(!(wipe || vehicleCount != 1))
                }
            }
        }
    }

    private fun showLogoutPrompt(logout: Boolean) {
        // A fixed type code, independent of the wipe choice.
        val dialog = FactoryResetDialog.newInstance(565)
        dialog.setListener(object : FactoryResetListener {
            override fun onCancel(dialog: FactoryResetDialog) {
                super.onCancel(dialog)
            }

            override fun onConfirm(dialog: FactoryResetDialog) {
                dialog.dismiss()
                // The flag from sendRemoveVehicleRequest is passed as both arguments of logout.
                logout(logout, logout)
            }
        })

        // USER_STATE is removed from the secure store before the dialog is shown, whatever the
        // user then answers.
        AtspService.sharedInstance().secureStore().remove("USER_STATE")

        showDialog(dialog)
    }
}
