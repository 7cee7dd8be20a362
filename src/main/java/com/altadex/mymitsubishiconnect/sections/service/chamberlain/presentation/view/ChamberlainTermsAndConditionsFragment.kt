/*
 * Shows the Chamberlain terms and conditions as HTML and then either returns to settings or sends
 * the user through the storefront. Observers are registered in onCreate. onViewCreated then reads
 * the settings flag and asks the view model for the terms in the current language. A successful
 * result is rendered as HTML, and an error shows a dialog that leaves the screen. Outside
 * settings, the button asks for the vehicle, which opens StoreFrontActivity with request code 1.
 * An OK result from that activity moves on to the next navigation destination.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentChamberlainTermsAndConditionsBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.models.StorefrontService
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.ChamberlainTermsAndConditionsViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.ChamberlainTermsAndConditionsViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity
import com.altadex.mymitsubishiconnect.share.presentation.extensions.navigateSafely
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ChamberlainTermsAndConditionsFragment :
    BaseFragment<FragmentChamberlainTermsAndConditionsBinding>(
        FragmentChamberlainTermsAndConditionsBinding::inflate
    ) {
    /**
     * Set in onViewCreated before setupViews reads it, and it controls both the button label and
     * what a button click does.
     */
    private var isFromSettingsScreen: Boolean = false
    private val languageComponent: LanguageComponent by lazy { LanguageComponentProvider.getComponent() }
    /**
     * The factory is built lazily on first access, so the vehicle list copied with toList reflects
     * the user's vehicles at that moment.
     */
    private val viewModel: ChamberlainTermsAndConditionsViewModel by viewModels {
        ChamberlainTermsAndConditionsViewModelFactory(
            vehicles = AtspService2.sharedInstance().user().vehicles.toList(),
            parametersProvider = VehicleParametersProvider().createParametersProvider(),
            (UseCaseProvider()).getTermsAndConditionsUrl(),
            (UseCaseProvider()).getTermsAndConditions()
        )
    }

    private fun readSettingsArgument() {
        // Falls back to false when there are no arguments or the key is absent.
        isFromSettingsScreen = arguments?.getBoolean("fromSettingsScreen") ?: false
    }

    private fun observeViewModel() {
        // The fragment, not viewLifecycleOwner, is the lifecycle owner because observers are added
        // in onCreate, before any view exists; null emissions are ignored.
        viewModel.vehiclesStatus.observe(this) {
            it?.let {
                startStoreFront(it)
            }
        }
        viewModel.termsConditionsStatus.observe(this) { result ->
            hideLoading()
            when (result) {
                is ResultAPI.OnSuccess -> {
                    // The payload is cast to String, so a non-String result would throw here.
                    showTermsHtmlOnFragment(result.data as String)
                }

                is ResultAPI.OnError -> {
                    // The dialog's primary action pops this fragment, so the user is not left on
                    // an empty terms screen.
                    showServicesInfoDialog(
                        getString(R.string.general_error),
                        primaryAction = { findNavController().popBackStack() }
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onViewCreated adds each observer once per fragment
        // instance, even when the view is recreated.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is only read after the super call above.
        showMessage(R.string.chamberlain_terms_and_conditions_title)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readSettingsArgument()
        setupViews(view)
    }

    private fun setupViews(view: View) {
        showLoading(R.string.network_status_retrieving_vehicle_status)
        if (isFromSettingsScreen) {
            // From settings the button becomes OK, because it only navigates back.
            binding.actionButton.text = getString(android.R.string.ok)
        }
        binding.actionButton.setOnClickListener { onContinueClicked(it) }
        // The terms are requested by language code, and the answer is delivered through
        // termsConditionsStatus.
        viewModel.getTermsAndConditionsUrl(languageComponent.language.getLanguageCode())
    }

    private fun showTermsHtmlOnFragment(termsHtml: String) {
        // The flags overload of Html.fromHtml needs API 24; older devices use the deprecated
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.textView.text = Html.fromHtml(termsHtml, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            binding.textView.text = Html.fromHtml(termsHtml)
        }
    }

    private fun onContinueClicked(view: View) {
        if (isFromSettingsScreen) {
            findNavController().navigateUp()
        } else {
            // The result arrives through vehiclesStatus
            viewModel.getVehicle()
        }
    }

    private fun startStoreFront(vehicle: Vehicle) {
        val intent = Intent(activity, StoreFrontActivity::class.java)
        // Passes the index of the selected vehicle as found by AppData, not the vehicle received
        // from vehiclesStatus.
        intent.putExtra(
            StoreFrontActivity.vehicleIntentKey,
            AppData.getInstance().findSelectedVehicleIndex(AtspService2.sharedInstance().user())
        )
        val storefrontService = ServiceEnum.CHAMBERLAIN_SERVICE.run {
            StorefrontService(subcategory, serviceName)
        }
        intent.putExtra(StoreFrontActivity.serviceIntentKey, storefrontService)
        // Request code 1 must match the branch in onActivityResult, or the follow-up navigation
        // never happens.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                // Any result other than RESULT_OK leaves the user on this screen.
                if (resultCode == Activity.RESULT_OK) {
                    navigateToLinkAccount()
                }
            }
        }
    }

    private fun navigateToLinkAccount() {
        val action = ChamberlainTermsAndConditionsFragmentDirections
            .actionOpenNextScreen()
        // navigateSafely is used instead of navigate to perform the action to the next screen.
        findNavController()
            .navigateSafely(action)
    }

    companion object
}
