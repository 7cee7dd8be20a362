/*
 * Shows an info screen in which the continue button asks the view model to validate a package,
 * using a boolean read from the fragment's arguments. The view model reports back through two
 * LiveData streams that are observed from onCreate. A successful validation moves on through the
 * navigation graph. An error opens a services dialog whose callbacks either leave to the service
 * activity or call getVehicle on the view model. Any non-null vehicle posted on vehiclesStatus
 * opens the store front, and only an OK result from it returns to the service activity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentConnectedGarageInfoBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.ConnectedGarageInfoViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.ConnectedGarageInfoViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.sections.service.presentation.resource.ServicesAndroidResources
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.OrientationType
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesDialog
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ConnectedGarageInfoFragment : BaseFragment<FragmentConnectedGarageInfoBinding>(FragmentConnectedGarageInfoBinding::inflate) {
    /**
     * Built lazily on first access, which is the observe call in onCreate, so requireContext is
     * attached by then; it gets the resources, a list copy of the user's vehicles and the selected
     * vehicle from AppData.
     */
    private val viewModel: ConnectedGarageInfoViewModel by viewModels {
        ConnectedGarageInfoViewModelFactory(
            ServicesAndroidResources(requireContext().resources),
            AtspService.sharedInstance().user().vehicles.toList(),
            AppData.getInstance().selectedVehicle,
        )
    }

    /**
     * The cast requires the host activity to be a ServiceActivity, otherwise it throws
     * ClassCastException.
     */
    private fun returnToServiceActivity() = (activity as ServiceActivity).superOnBackPressed()

    private fun openStoreFront(vehicle: Vehicle) {
        val intent = Intent(activity, StoreFrontActivity::class.java)
        // The store front receives the vehicle's index as computed by the view model rather than
        // the vehicle itself, plus a flag that marks entry from the service flow.
        intent.putExtra(StoreFrontActivity.vehicleIntentKey, viewModel.getVehicleIndex(vehicle))
        intent.putExtra(StoreFrontActivity.viaServiceFlowIntentKey, true)
        // Request code 1 must match the check in onActivityResult, or a finished store front visit
        // will not close this flow.
        startActivityForResult(intent, 1)
    }

    private fun onValidatePackageClicked(view: View) {
        // Missing arguments and a missing key both fall back to false.
        val arg = arguments?.getBoolean("EXTRA_ARGUMENT") ?: false
        viewModel.validatePackage(arg)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful store front visit leaves the service flow.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) returnToServiceActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as lifecycle owner, so the observers are added
        // once per fragment rather than again each time the view is recreated.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.connected_garage_info_message)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners(view)
    }

    private fun observeViewModel() {
        viewModel.validatePackageStatus.observe(this) {
            when (it) {
                is ResultAPI.OnSuccess -> {
                    // The generated directions action decides which destination follows this
                    // screen.
                    val action = ConnectedGarageInfoFragmentDirections.actionOpenNextScreen()
                    findNavController().navigate(action)
                }
                is ResultAPI.OnError -> {
                    // The first callback leaves to the service activity and the second calls
                    // getVehicle on the view model.
                    showServicesDialog(
                        it.exception.message.orDefault(),
                        getString(R.string.service_scheduling_oops_explanation_title),
                        getString(R.string.service_scheduling_oops_explanation_garage_button),
                        R.drawable.ic_warning_red,
                        OrientationType.VERTICAL,
                        ContextCompat.getColor(requireContext(), R.color.midnight),
                        { returnToServiceActivity() },
                        { viewModel.getVehicle() },
                    )
                }
            }
        }

        viewModel.vehiclesStatus.observe(this) {
            // Null emissions are ignored, so only a real vehicle opens the store front.
            it?.let { vehicle -> openStoreFront(vehicle) }
        }
    }

    protected fun setupListeners(view: View) {
        binding.continueButton.setOnClickListener { onValidatePackageClicked(it) }
    }

    companion object
}
