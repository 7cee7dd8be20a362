/*
 * Shows a dialog explaining where to find the VIN, choosing one layout section from the stored
 * region and country preferences. bindViews reveals the matching section and wires the secondary
 * button to dismiss, and onResume sizes the window relative to the screen.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.views.MMCButton

class VinLocationDialog : BaseDialog() {

    override fun getLayoutResId(): Int {
        return R.layout.layout_vin_location_dialog
    }

    override fun bindViews() {
        super.bindViews()
        // Nothing is bound if the fragment has no view yet.
        view?.let {
            val layoutUK = it.findViewById<View>(R.id.layoutUk)
            val layoutJapan = it.findViewById<View>(R.id.layoutJapan)
            val layoutOceania = it.findViewById<View>(R.id.layoutOceania)
            val layoutThailand = it.findViewById<View>(R.id.layoutThailand)
            val layoutEurope = it.findViewById<View>(R.id.layoutEurope)
            val layoutIndonesia = it.findViewById<View>(R.id.layoutIndonesia)
            val secondaryCtaBtn = it.findViewById<MMCButton>(R.id.secondaryCtaBtn)

            // EU, OCEAN and ASEAN each map to their own section. ASIA splits into Japan, Thailand,
            // or the UK section for any other country. Any other or missing region also shows the
            // UK section.
            when (AppData.getInstance().getStringPref(it.context, "region")) {
                "EU" -> layoutEurope.visibility = View.VISIBLE
                "ASIA" -> {
                    val country = AppData.getInstance().getStringPref(it.context, "country")
                    if (country == RegionAndCountry.CountryEnum.JAPAN.value)
                        layoutJapan.visibility = View.VISIBLE
                    else if (country == RegionAndCountry.CountryEnum.THAILAND.value)
                        layoutThailand.visibility = View.VISIBLE
                    else
                        layoutUK.visibility = View.VISIBLE
                }

                "OCEAN" -> layoutOceania.visibility = View.VISIBLE
                "ASEAN" -> layoutIndonesia.visibility = View.VISIBLE
                else -> layoutUK.visibility = View.VISIBLE
            }

            // The safe call skips wiring when the layout has no view with this id.
            secondaryCtaBtn?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The size is set on every resume, so it is recalculated when the dialog comes back. For
     * example, a 1080 by 2400 pixel screen gives a 972 by 2112 pixel window.
     */
    override fun onResume() {
        super.onResume()
        val displayMetrics = requireContext().resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.90).toInt()  // 90% width
        val dialogHeight = (displayMetrics.heightPixels * 0.88).toInt()

        dialog?.window?.setLayout(dialogWidth, dialogHeight)
    }
}
