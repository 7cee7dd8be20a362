/*
 * Lets the user enter an electricity base cost for a year and optional month, then submits it
 * through EvChargingSimulationPresenter. setUp gets the presenter and attaches this view.
 * setupView then styles the labels, orders the currency, unit, slash and value views by the
 * country's format list, and enables the button only for non-empty, non-zero input. A tap checks
 * the length against BASE_COST_MAX_LENGTH and sends a GetChargingCostPayload. On success the
 * presenter calls onGetChargeSuccess, whose popup returns RESULT_OK and closes the activity. The
 * presenter is detached in onDestroyView.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.mileagetracker.chargingcharge

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.databinding.FragmentSettingChargingChargeBinding
import com.altadex.mymitsubishiconnect.ev.data.model.payload.GetChargingCostPayload
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment
import com.altadex.mymitsubishiconnect.ev.ui.provider.PresenterProvider
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.TimezoneManager
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.countryconfig.ChargeCostFormatType
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.Section

/**
 * The defaults serve the fragment manager when it restores the fragment; EvChargingSimulationActivity
 * then replaces it with one made from its intent.
 */
class EvChargingSimulationFragment(private val year: String = "", private val month: String? = null, private val baseCode:String? = null):
    BaseFragment<FragmentSettingChargingChargeBinding>(FragmentSettingChargingChargeBinding::inflate),
    EvChargingSimulationContract.View{

    /**
     * Assigned in setUp. Any access before that, including onDestroyView's onDetach, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: EvChargingSimulationPresenter

    /**
     * totalChargingCost is not used here. The caller only receives a boolean flag, and only after
     * the user dismisses the popup.
     */
    override fun onGetChargeSuccess(totalChargingCost: Double) {
        PopupUtils.showPopup(
            context(),
            getString(R.string.KM20005_i), // message
            object : IPopupCallback() {
                override fun onPopupDismissed() {
                    // If the fragment is no longer attached when the popup closes, activity is
                    // null and neither the result nor finish takes effect.
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra(EvChargingSimulationActivity.KEY_CHARGING_COST_RESULT, true))
                    activity?.finish()
                }
            }, // popupCallback
            Section.PopUpType.SUCCESS, // popUpType
            false
        )
    }

    protected override fun setUp(view: View) {
        // The cast requires the provider to return an EvChargingSimulationPresenter, otherwise it
        // throws ClassCastException.
        presenter = PresenterProvider().getSettingChargingChargePresenter() as EvChargingSimulationPresenter
        presenter.onAttach(this, this.getViewLifecycleOwner())

        setupView()
    }

    private fun getChargingCost(){
        if(binding.editText.text.toString().isNotEmpty()){
            // Empty text sends nothing. Commas become dots, so "12,5" is sent as baseCost "12.5",
            // along with the current timezone id.
            val request = GetChargingCostPayload(
                year = year,
                month = month,
                baseCost = binding.editText.text.toString().replace(",","."),
                timezone = TimezoneManager.currentTimezoneId
            )
            presenter.getChargingCost(request)
        }
    }

    private fun isAllowedToSaveElectricityCost(eleCost: String): Boolean {
        // Dots and commas are stripped, so "12.345" or "12,345" counts 5 and passes, while
        // "123.456" counts 6 and is rejected.
        val charCountWithoutSeparator = eleCost.replace(".", "").replace(",", "").length
        return charCountWithoutSeparator <= BASE_COST_MAX_LENGTH
    }

    private fun reOrderChargeCostFormat(){
        // Children are cleared and the existing views are re-added in the configured order. A type
        // missing from the list leaves its view out, and a repeated type adds a view that already
        // has a parent, which Android rejects with an exception.
        binding.linearLayout.removeAllViews()
        val formatList = LanguageComponentProvider.getComponent().country.countryConfig.chargeCostFormatTypes
        for(format in formatList){
            when (format) {
                ChargeCostFormatType.SLASH -> binding.linearLayout.addView(binding.textView4)
                ChargeCostFormatType.CURRENCY -> binding.linearLayout.addView(binding.textView1)
                ChargeCostFormatType.UNIT -> binding.linearLayout.addView(binding.textView2)
                ChargeCostFormatType.VALUE -> binding.linearLayout.addView(binding.frameLayout)
                else -> {}
            }
        }
    }

    private fun setupView(){
        binding.textView3.typeface = FontCache.loadTypeface(this.context,"fonts/MMCOFFICE-Medium.ttf")
        // textView1 and textView2 are also substituted into textView3's text further down.
        binding.textView1.text = LanguageComponentProvider.getComponent().country.countryConfig.currency.symbol
        binding.textView2.text = Utility.getDestinationCountryName(context)
        binding.textView1.typeface = FontCache.loadTypeface(this.context,"fonts/MMCOFFICE-Medium.ttf")
        binding.editText.typeface = FontCache.loadTypeface(this.context,"fonts/MMCOFFICE-Medium.ttf")
        binding.textView4.typeface = FontCache.loadTypeface(this.context,"fonts/MMCOFFICE-Medium.ttf")
        binding.textView2.typeface = FontCache.loadTypeface(this.context,"fonts/MMCOFFICE-Medium.ttf")
        Utility.attachDecimalInputFilter(this.context,binding.editText)

        binding.editText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isInsertedStringNotEmpty = s?.isNotEmpty() == true
                // Text that does not parse counts as non-zero. "0" or "0.00" disables the button,
                // but "0,5" yields null and leaves it enabled.
                val isInputNotZero = s?.toString()?.toDoubleOrNull() != 0.0
                binding.button.isEnabled = isInsertedStringNotEmpty && isInputNotZero
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        binding.editText.minTextSize = Utility.dpToPx(30)
        // The watcher is already attached, so the prefilled value sets the button state at once. A
        // null baseCode leaves the field empty.
        binding.editText.setText(baseCode)
        binding.textView3.text = getString(R.string.KM20102_i).replace("\${currency_unit}",binding.textView1.text.toString()).replace("\${electric_unit}",binding.textView2.text.toString())
        binding.button.setOnClickListener {
            // Oversized input shows the error popup and sends no request.
            if (isAllowedToSaveElectricityCost(binding.editText.text.toString())) {
                // Valid input: call function
                getChargingCost()
            } else {
                // Show error popup
                showMoreThan5CharactersErrorPopup()
            }
        }
        binding.editText.requestFocus()
        // Runs last, after every view it re-adds has its text and font.
        reOrderChargeCostFormat()
    }

    private fun showMoreThan5CharactersErrorPopup() {
        // The popup's single button is labelled with the OK string and has no handler.
        val buttonHandlers = Pair<String, IPopupBtnClicked?>(getString(R.string.POPUP_BUTTON_OKAY), null)
        PopupUtils.showPopupWithTwoButtonTwoTextViewLinear(
            requireContext(), null, getString(R.string.KM20306_i),
            null, Section.PopUpType.NO_ICON, buttonHandlers, null, null, null
        )
    }

    override fun getAnalyticsScreenName(): String = TAG

    override fun setTitle(text: String) {}

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDetach()
    }

    override fun onBackPressed() {
        // Closes the activity with no transition and no result set.
        onAnimateDisappearThen {
            hideKeyboard()
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
    }

    override fun onAnimateDisappear() {}

    override fun onAnimateAppear() {}

    companion object {
        /**
         * Used both as the fragment tag in EvChargingSimulationActivity and as the analytics
         * screen name.
         */
        const val TAG = "SettingChargingChargeFragment"
        /**
         * Maximum number of characters in the base cost, not counting dots or commas.
         */
        const val BASE_COST_MAX_LENGTH = 5
    }
}
