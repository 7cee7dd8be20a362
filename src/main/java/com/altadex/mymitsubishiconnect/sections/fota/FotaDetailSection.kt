/*
 * Shows firmware-over-the-air details for one vehicle and lets the user consent to an update. The
 * constructor builds a header layout and an update button, then sends two service calls at once: a
 * details call for installed and available firmware plus a cid, and a status call. Each callback
 * posts its view changes through runOnUiThread. The details response stores the cid in
 * installedCid, and the update button's consent call sends it later. Failed responses show popups.
 * Several of them also leave for VehicleSettingsSection, always disabling the back button first.
 */
package com.altadex.mymitsubishiconnect.sections.fota

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getModelDisplayName
import com.altadex.mymitsubishiconnect.extras.extensions.containsSpace
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import app.fota.FotaConsentCall
import app.fota.FotaDetailsCall
import app.fota.FotaStatusCall
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The vehicle passed in is used for every service call and for the image and model name. The
 * update button's visibility check instead reads AppData's selected vehicle.
 */
class FotaDetailSection @SuppressLint("WrongViewCast") constructor(mainActivity: MainActivity2,vehicle: Vehicle) : Section(mainActivity) {

    private val vehicle: Vehicle
    private lateinit var versionText: MMCTextView
    private lateinit var descriptionText: MMCTextView
    private lateinit var statusText: MMCTextView
    private lateinit var detailContainer: View
    private var actionButton: Button? = null
    /**
     * Stays null until a details response with at least one installed entry arrives. After that it
     * holds the response cid, which may be an empty string.
     */
    private var installedCid: String? = null

    /**
     * Views are created before the requests are sent because the callbacks write to the lateinit
     * text views and to actionButton. A response handled before createVehicleHeader ran would
     * throw UninitializedPropertyAccessException.
     */
    init {

        this.vehicle = vehicle

        createNavigationBack()
        createNavigationTitle(50)
        createVehicleHeader()
        createUpdateButton()
        requestInstalledFirmware()
        requestUpdateStatus()
    }

    private fun createVehicleHeader() {

        detailContainer = View.inflate(mainActivity(), R.layout.fota_vehicle, null)
        // The header starts fully transparent. onAnimateAppear slides it in.
        detailContainer.alpha = 0f
        // Positioning waits for layout. The header is then placed at x 0 and y mMainItemMarginTop
        // dp, converted to pixels.
        onLayout(detailContainer) { positionHeader(detailContainer, this) }
        val vehicleImage = detailContainer.findViewById<ImageView>(R.id.vehicle_image)
        mainActivity().vehicleView.loadVehicleImage(vehicleImage, vehicle, "vehicle_side", false)
        val scrollView = detailContainer.findViewById<ScrollView>(R.id.scroll_view_detail)
        // The cast requires the scroll view's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. The height is fixed at 120 dp.
        onLayout(scrollView) { setScrollHeight(scrollView, this) }
        val modelText = detailContainer.findViewById<MMCTextView>(R.id.selected_model_name)
        modelText.text = vehicle.getModelDisplayName(detailContainer.context)
        versionText = detailContainer.findViewById(R.id.example_title)
        // The three texts start empty and are filled only by the details and status callbacks.
        versionText.text = ""
        descriptionText = detailContainer.findViewById(R.id.example_description)
        descriptionText.text = ""
        statusText = detailContainer.findViewById(R.id.example_version)
        statusText.text = ""
        contentView().addView(detailContainer)
    }

    private fun positionHeader(view: View, section: FotaDetailSection) {
        view.x = section.dpToPx(0).toFloat()
        view.y = section.dpToPx(section.mMainItemMarginTop).toFloat()
    }

    private fun setScrollHeight(scrollView: ScrollView, section: FotaDetailSection) {
        val layoutParams = scrollView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = section.dpToPx(120)
        scrollView.layoutParams = layoutParams
    }

    private fun onBackClicked(section: FotaDetailSection, view: View) {

        // Disabling first blocks repeat taps while the section change runs.
        section.mBtnNavBack.isEnabled = false
        section.changeSection(VehicleSettingsSection(section.mainActivity(),  null))
    }

    private fun requestInstalledFirmware() {

        mainActivity().showProgress(getString(R.string.loading))

        AtspService2.sharedInstance().send(
            FotaDetailsCall(vehicle, Utility.getPreferredLanguage(mainActivity(), "en_US"))
        ) { onFirmwareResponse(this, it) }
    }

    private fun onFirmwareResponse(section: FotaDetailSection, map: HashMap<String, Any?>) {

        // Progress is dismissed before any check, so every exit path below clears it.
        section.mainActivity().dismissProgress()

        if (map.containsKey("atsp_service_error")) {
            section.mainActivity().runOnUiThread { showServiceError(section) }
            return
        }

        // The response must belong to the vehicle that was asked for
        if (!(map["target"] as? String).equals(section.vehicle.vin(), ignoreCase = false)) {
            section.mainActivity().runOnUiThread { showVinMismatch(section) }
            DLog.logDebug("fota", "wrong vin")
            return
        }
        // A missing cid becomes "". A value that is not a String throws ClassCastException from
        // the cast.
        val cid = map["cid"] as String? ?: ""
        val installedArray = map["installed"] as JSONArray?
        val availableArray = map["available"] as JSONArray?

        val available:JSONObject?
        if (installedArray == null || installedArray.length() == 0) {
            // An empty or missing installed list counts as not found, and the screen leaves.
            section.mainActivity().runOnUiThread { showFirmwareNotFound(section) }
        } else {
            // Only the first element of each array is read. Any further entries are ignored.
            val installed: JSONObject? = if (installedArray.length() > 0) installedArray[0] as JSONObject? else null
            available   = if (availableArray != null && availableArray.length() > 0) availableArray[0] as JSONObject? else null
            // installedCid is set here even when cid is "". The consent call then sends the empty
            // string.
            section.installedCid = cid
            section.mainActivity().runOnUiThread { populateFirmwareInfo(cid, available, section, installed) }
        }
    }

    private fun showServiceError(section: FotaDetailSection) {

        val message = section.getString(R.string.generic_error)
        section.showFailurePopup(section.mainActivity(), message, null)
        // The version text is overwritten just before the section is replaced.
        section.versionText.text = section.getString(R.string.firmware_not_available)
        section.mBtnNavBack.isEnabled = false
        section.changeSection(VehicleSettingsSection(section.mainActivity(),  null))
    }

    /**
     * Unlike the other failures, a VIN mismatch keeps the user on this screen.
     */
    private fun showVinMismatch(section: FotaDetailSection) {

        val message = section.getString(R.string.firmware_not_associated)
        section.showFailurePopup(section.mainActivity(), message, null)
    }

    private fun showFirmwareNotFound(section: FotaDetailSection) {

        val message = section.getString(R.string.firmware_not_associated)
        section.showFailurePopup(section.mainActivity(), message, null)
        DLog.logDebug("FOTA", "installed firmware not found.")
        section.mBtnNavBack.isEnabled = false
        section.changeSection(VehicleSettingsSection(section.mainActivity(),  null))
    }

    // Without a cid the installed (or available) firmware is shown and updating is hidden;
    // with a cid the available firmware is shown
    private fun populateFirmwareInfo(cid: String
                                     , available:JSONObject?, section: FotaDetailSection
                                     , installed: JSONObject?) {

        // This branch fails only when cid is empty and both entries are null. An empty cid with
        // one entry present falls through to the branches below.
        if (cid.isEmpty() && ((available == null) && installed== null)) {

            val message = section.getString(R.string.fota_failure)
            section.showFailurePopup(section.mainActivity(), message, null)
        }
        else if (cid.isEmpty() && available==null) {

            // Here cid is empty and available is null, so the first branch guarantees that
            // installed is non-null. isNull is true for a missing key or a JSON null, and either
            // case shows "". For example, installed {"version":"1.2"} shows 1.2 with an empty
            // description.
            val version = if (installed!!.isNull("version")) "" else installed.optString("version")
            section.versionText.text = version

            val description = if (installed.isNull("description")) "" else installed.optString("description")
            section.descriptionText.text = description

            section.actionButton!!.visibility = View.GONE
        }

        else if  (cid.isEmpty() && available != null) {

            // has() is false only for a missing key. A "version" key holding JSON null passes and
            // shows "".
            if (!available.has("version")) {

                val message = section.getString(R.string.fota_failure)
                section.showFailurePopup(section.mainActivity(), message, null)

            } else {

                val version = if (available.isNull("version")) "" else available.optString("version")
                section.versionText.text = version

                val description = if (available.isNull("description")) "" else available.optString("description")
                section.descriptionText.text = description

                section.actionButton!!.visibility = View.GONE
            }
        }
        else {
            // This branch has a cid. A missing available entry, or one without "version", fails and
            // also hides the update button.
            if (available == null || !available.has("version")) {

                val message = section.getString(R.string.fota_failure)
                section.showFailurePopup(section.mainActivity(), message, null)
                section.actionButton!!.visibility = View.GONE
                DLog.logDebug("FOTA", "FOTA version not found")
                return
            }
            // With a cid and a usable available entry, the button keeps the visibility set in
            // createUpdateButton.
            val availableVersion = if (available!!.isNull("version")) "" else available.optString("version")
            section.versionText.text = availableVersion

            val availableDescription = if (available.isNull("description")) "" else available.optString("description")
            section.descriptionText.text = availableDescription
        }
    }

    /**
     * No progress indicator is shown for this call. It runs alongside the details call, and its
     * responses may arrive in either order.
     */
    private fun requestUpdateStatus() {

        AtspService2.sharedInstance().send(
            FotaStatusCall(vehicle, Utility.getPreferredLanguage(mainActivity(), "en_US"))
        ) { onStatusResponse(this, it) }
    }

    private fun onStatusResponse(section: FotaDetailSection, map: HashMap<String, Any?>) {
        // Service errors are dropped silently, so statusText stays empty.
        if (!map.containsKey("atsp_service_error")) {
            section.mainActivity().runOnUiThread { showUpdateStatus(section, map) }
        }
    }

    private fun showUpdateStatus(section: FotaDetailSection, map: HashMap<String, Any?>) {
        // A missing status becomes the string "null" and displays as "NULL". For example,
        // "pending" displays as "PENDING".
        val status = map["status"].toString()
        section.statusText.text = status.uppercase(Locale.getDefault())
    }

    private fun createUpdateButton() {
        actionButton = MMCButton(mainActivity())
        actionButton!!.id = View.generateViewId()
        // The button spans the parent minus 20dp on each side.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(60))
        // The button spans the parent minus 20 dp on each side, at a fixed height of 60 dp.
        layoutParams.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        actionButton!!.layoutParams = layoutParams
        actionButton!!.background = getDrawable(R.drawable.dark_gray_c)
        actionButton!!.setTypeface(null, Typeface.BOLD)
        actionButton!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        actionButton!!.setTextColor(Color.WHITE)
        actionButton!!.text = mainActivity().resources.getString(R.string.update)

        contentView().addView(actionButton)

        // The vertical position is mSH minus 100 dp, in pixels. The button starts shrunk to 0.1
        // scale and transparent until the appear animation runs.
        actionButton!!.y = (mSH - dpToPx(100)).toFloat()
        actionButton!!.scaleX = 0.1f
        actionButton!!.scaleY = 0.1f
        actionButton!!.alpha = 0f

        actionButton!!.setOnClickListener { onUpdateClicked(this, it) }

        // The button is hidden unless the selected vehicle's model is NS. populateFirmwareInfo can
        // also hide it, and nothing in this class shows it again.
        if (AppData.getInstance().selectedVehicle.modelEnum() !== OperationCode.NS) {
            actionButton!!.visibility = View.GONE
        }
    }

    private fun onUpdateClicked(section: FotaDetailSection, view: View) {

        // The consent flag is always true. The cid is whatever the details response stored, or
        // null if no response has been handled yet.
        section.mainActivity().showProgress(section.getString(R.string.loading))

        AtspService2.sharedInstance().send(
            FotaConsentCall(section.vehicle, true,  section.installedCid)
        ) { handleInstallResult(section, it) }
    }

    private fun handleInstallResult(section: FotaDetailSection, map: HashMap<String, Any?>) {

        // Progress is dismissed off the posted block, before the result is shown.
        section.mainActivity().dismissProgress()

        section.mainActivity().runOnUiThread { showInstallResult(map, section) }
    }

    private fun showInstallResult(map: HashMap<String, Any?>, section: FotaDetailSection) {

        // A missing status, or a false one, counts as failure. A non-Boolean value throws
        // ClassCastException from the cast.
        if (map["status"] as Boolean? == true) {

            val message = section.getString(R.string.update_successful)
            section.showSuccessPopup(section.mainActivity(), message, null)
            section.mBtnNavBack.isEnabled = false
            // Only a successful update leaves the screen. A failure keeps it so the user can
            // retry.
            section.changeSection(VehicleSettingsSection(section.mainActivity(),  null))
        } else {

            val message = section.getString(R.string.update_failure)
            section.showFailurePopup(section.mainActivity(), message, null)
        }
    }

    override fun createNavigationBack() {
        super.createNavigationBack()
        // The back button starts disabled and is enabled only in onDidAppear, so it cannot fire
        // during the appear transition.
        mBtnNavBack.isEnabled = false
        mBtnNavBack.setOnClickListener { onBackClicked(this         , it) }
    }

    override fun createNavigationTitle(titleMargin: Int) {
        super.createNavigationTitle(titleMargin)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        mNavTitle.text = mainActivity().resources.getString(R.string.firmware_update_title)
        mNavTitle.maxLines = navTitleMaxLines()
    }

    override fun getClassName(): String {
        return "FotaDetailSection"
    }

    override fun navTitleMaxLines(): Int {

        // A title containing a space may wrap to 3 lines. Otherwise it is kept to 1 line.
        return if (mNavTitle.containsSpace()) 3
        else 1
    }

    override fun onAnimateAppear() {

        animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false)
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        slide(detailContainer, Section.SlideDir.U, 50, false, false, 500, 0)
        animate(actionButton, 0, 500, 1f, 1f, 1, false)
    }

    override fun onAnimateDisappear() {

        // Mirrors onAnimateAppear on the same four views, using 25 instead of 50 for the slides
        // and 1.5 instead of 1 for the button's scale values.
        animate(mBtnNavBack, 0, 500, 0f, 0f, 0, true)
        slide(mNavTitle, Section.SlideDir.U, 25, true, true, 500, 0)
        slide(detailContainer, Section.SlideDir.U, 25, true, true, 500, 0)
        animate(actionButton, 0, 500, 1.5f, 1.5f, 0, true)
    }

    override fun onDidAppear() {
        mBtnNavBack.isEnabled = true
    }

    override fun onWillAppear() {

        val backgroundView = mainActivity().backgroundView
        // The shared background and vehicle views are reset, and the navigation buttons are
        // hidden, before this section shows.
        backgroundView.reset()
        mainActivity().hideNavigationButtons()
        mainActivity().vehicleView.reset()
    }

    /**
     * No cleanup is done when the section leaves.
     */
    override fun onDidDisappear() {}

    override fun onWillDisappear() {}
}
