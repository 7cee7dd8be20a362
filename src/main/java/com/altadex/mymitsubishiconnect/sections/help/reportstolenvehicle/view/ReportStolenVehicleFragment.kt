/*
 * Shows the selected vehicle's VIN, model, year and colour, and lets the user enter a licence
 * plate and a report number. Both entries are stored as one joined string per VIN in a map
 * preference. They are restored when the view is created. Each edit is saved after a 500 ms
 * debounce that runs on a main-looper handler. onCreateView must set binding before onViewCreated
 * calls bindVehicleData. The button opens the help centre when the region is EU, and otherwise
 * calls the support link.
 */
package com.altadex.mymitsubishiconnect.sections.help.reportstolenvehicle.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.BaseActivity
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentReportStolenVehicleBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getModelDisplayName
import com.altadex.mymitsubishiconnect.extras.getExteriorColorName

class ReportStolenVehicleFragment : Fragment() {
    /**
     * Computed once on first access; if no context is attached at that moment it stays false for
     * this fragment's lifetime.
     */
    private val zendeskEnabled: Boolean by lazy {
        context?.let { AppData.getInstance().isEu(it) } ?: false
    }
    private lateinit var binding: FragmentReportStolenVehicleBinding
    /**
     * Shared by both text watchers, so at most one save is pending at a time, and saves run on the
     * UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Resolved on first use and cached; its VIN is the key for the stored entry.
     */
    private val vehicle: Vehicle by lazy {
        AppData.getInstance().getSelectedVehicle()
    }

    private fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    private fun isZendeskEnabled(): Boolean {
        return zendeskEnabled
    }

   private fun bindVehicleData() {
        if (vehicle != null) {

            binding.thirdTextView.text = vehicle.vin()
            binding.secondTextView.text = vehicle.getModelDisplayName(requireContext())
            binding.fourthTextView.text = vehicle.modelYear()
            binding.textView.text = vehicle.getExteriorColorName(requireContext())
            // When Zendesk is enabled the number is left out, so the button shows only the spaced
            // label.
            val supportNumber =
                if (isZendeskEnabled() == true) "" else AppData.getInstance().getSupportLink() ?: ""
            binding.button.text = " " + getString(R.string.call_mmna) + " " + supportNumber
        }
        if (activity != null) {
            val stringStringMap =
                AppData.getInstance().getMapPref(requireActivity(), KEY_REPORT_SVT_DATA, HashMap<String, String>())
            val reportStolenData = stringStringMap[vehicle.vin()]
            if (reportStolenData is String) {
                // A stored "ABC|*|42" splits into ["ABC", "42"]; any value that splits into other
                // than two parts is not restored.
                val reportStolenData1 = reportStolenData.split(KEY_SEPARATOR)
                if (reportStolenData1.size == 2) {
                    // These fields are filled before the watchers below are attached, so restoring
                    // them schedules no save.
                    binding.editText.getEditText()?.setText(reportStolenData1[0])
                    binding.secondEditText.getEditText()?.setText(reportStolenData1[1])
                }
            }
        }
        // Each watcher passes both fields' current text, so every save writes the plate and the
        // report number together.
        binding.editText.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d("TAG", "beforeTextChanged: ")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                scheduleSave(
                    s.toString(),
                    binding.secondEditText.getEditText()?.text?.toString() ?: ""
                )
            }
        })

        binding.secondEditText.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                scheduleSave(
                    binding.editText.getEditText()?.text?.toString() ?: "", s.toString()
                )
            }
        })

        binding.button.setOnClickListener { view: View? ->
            if (isZendeskEnabled() == true) {
                ZendeskUtility.showHelpCenter(getBaseActivity())
            } else {
                val supportLink = AppData.getInstance().getSupportLink()
                // The call is skipped when the host activity is not a BaseActivity.
                getBaseActivity()?.makePhoneCall(supportLink)
            }
        }
    }

    @Synchronized
    private fun scheduleSave(license: String, reportNumber: String) {
        handler.removeCallbacksAndMessages(null) // Cancel existing save tasks
        handler.postDelayed({
           saveReportData(license, reportNumber)
        }, 500) // Wait 500ms after last input before saving
    }

    private fun saveReportData(license: String, reportNumber: String) {
        val reportStolenData =
            AppData.getInstance().getMapPref(requireActivity(), KEY_REPORT_SVT_DATA, HashMap<String, String>())
        // The whole map is read and written back, so entries for other VINs are kept and only this
        // VIN's entry is replaced.
        reportStolenData[vehicle.vin()] = license + KEY_SEPARATOR + reportNumber
        AppData.getInstance().setMapPref(requireContext(), KEY_REPORT_SVT_DATA, reportStolenData)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentReportStolenVehicleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindVehicleData()
    }

    companion object {
        const val KEY_REPORT_SVT_DATA: String = "KEY_REPORT_SVT_DATA"
        /**
         * Joins the plate and the report number into the single stored value per VIN.
         */
        const val KEY_SEPARATOR: String = "|*|"
        fun newInstance(): ReportStolenVehicleFragment {
            return ReportStolenVehicleFragment()
        }
    }


}
