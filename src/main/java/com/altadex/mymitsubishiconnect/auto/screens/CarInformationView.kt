/*
 * Fills the vehicle information screen: it sets the title, inflates the layout, then shows the
 * vehicle image, model year with make, model name, service expiry date, and the last update time
 * when VSR data exists. The image comes from a drawable Uri, with a generated bitmap as the
 * fallback. The expiry date is read from subscriptions already stored on the selected vehicle;
 * this class does not fetch them.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import com.valrira.atsp.service.model.Subscription
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import com.altadex.mymitsubishiconnect.extras.extensions.getLocale
import com.altadex.mymitsubishiconnect.views.VehicleView
import java.util.ArrayList
import java.util.Date

class CarInformationView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {
    fun showView() {
        val actionStrip = mainCarContext().carUiController.statusBarController
        actionStrip.setTitle(mainCarContext().getString(R.string.append_wireless_vehicle_status))
        // The layout must be set before the findViewById calls below, because they search the new
        // content.
        mainCarContext().setContentView(mainCarContext().layoutInflater.inflate(R.layout.auto_car_info, null) as View)
        val carImageView = mainCarContext().findViewById<ImageView>(R.id.car_image)
        // Fetch vehicle image
        val vehicleImageUri: Uri = AutoConstants.getCarImageURIForVehicle(
            mainCarContext(),
            mainCarContext().selectedVehicle, false
        )
        // If the DocumentFile is null or reports that it does not exist, the side-view bitmap from
        // VehicleView is used instead.
        val vehicleImageDocumentFile =
            DocumentFile.fromSingleUri(mainCarContext().baseContext, vehicleImageUri)
        if (vehicleImageDocumentFile != null && vehicleImageDocumentFile.exists()) {
            carImageView.setImageURI(vehicleImageUri)
        } else {
            carImageView.setImageBitmap(
                VehicleView.getBitmapByVehicle(
                    mainCarContext().baseContext, mainCarContext().selectedVehicle, "vehicle_side", true, false
                )
            )
        }
        val vehicleYearText = mainCarContext().findViewById<TextView>(R.id.car_info_vehicle_year)
        val modelText = mainCarContext().findViewById<TextView>(R.id.car_info_vehicle_model)
        val serviceExpDateText = mainCarContext().findViewById<TextView>(R.id.car_info_service_sub_date)
        val vchTimeText = mainCarContext().findViewById<TextView>(R.id.car_info_vch_time)
        val vchTextOnCardText =
            mainCarContext().findViewById<TextView>(R.id.car_info_vch_text_on_card)
        // A selected vehicle is required; the !! operator throws when there is none.
        vehicleYearText.text =
            mainCarContext().selectedVehicle!!.modelYear() + " " + mainCarContext().selectedVehicle!!.make()
        modelText.text =
            with(VehicleExt) { mainCarContext().selectedVehicle!!.getModelDisplayName(mainCarContext()) }
        serviceExpDateText.text = getVehicleServiceExpiryDate()
        // The time and its label are shown or hidden together.
        if (mainCarContext().isVSRDataForSelectedVehicle()) {
            vchTimeText.visibility = View.VISIBLE
            vchTextOnCardText.visibility = View.VISIBLE
            vchTimeText.text = mainCarContext().getLastUpdateTime()
        } else {
            vchTimeText.visibility = View.GONE
            vchTextOnCardText.visibility = View.GONE
        }
    }

    /**
     * Get the expiry date of the active service subscription for the selected vehicle
     */
    @SuppressLint("RestrictedApi")
    private fun getVehicleServiceExpiryDate(): String {
        val vehicle = mainCarContext().selectedVehicle
        val subs = vehicle?.subscriptions()
        // A missing vehicle, or null or empty subscriptions, gives an empty string.
        if (subs == null || subs.isEmpty()) {
            return ""
        }
        val activeSubs: MutableList<Subscription> = ArrayList<Subscription>()
        val inactiveSubs: MutableList<Subscription> = ArrayList<Subscription>()
        // Statuses are compared exactly and case-sensitively; any other status is ignored.
        for (sub in subs) {
            if ("ACTIVE" == sub.status()) {
                activeSubs.add(sub)
            } else if ("PURCHASE_SCHEDULED" == sub.status()) {
                inactiveSubs.add(sub)
            }
        }
        // Only active subscriptions count; scheduled ones alone still give an empty string.
        if (activeSubs.isEmpty()) {
            return ""
        }
        val formatForServiceExpiry =
            mainCarContext().getString(R.string.format_vehicle_service_expiry)
        // Falls back to today when the first active subscription has no expiry date
        val expiryDate =
            if ((activeSubs[0].expiryDate() != null)) activeSubs[0].expiryDate() else Date()
        val expectedLocale = mainCarContext().getLocale()
        // The pattern comes from a string resource and the locale from the activity.
        val formattedExpiryDate = MMCSimpleDateFormat.init(
            formatForServiceExpiry,
            expectedLocale
        ).format(expiryDate ?: Date())
        return formattedExpiryDate
    }
}
