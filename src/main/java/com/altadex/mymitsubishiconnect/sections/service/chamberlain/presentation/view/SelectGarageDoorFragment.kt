/*
 * Shows one garage door passed in through navigation arguments: its name, an image picked from its
 * state string, and a single button. If the door is not already selected, the button asks the view
 * model to make it the default and shows a loading screen. Otherwise it simply goes back. A
 * success result navigates to the selected-door screen with the returned model, and an error opens
 * an info dialog. The observer is registered in onCreate, and readArguments must fill the fields
 * before setupViews reads them in onViewCreated.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentSelectGarageDoorBinding
import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectGarageDoorViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectGarageDoorViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class SelectGarageDoorFragment : BaseFragment<FragmentSelectGarageDoorBinding>(FragmentSelectGarageDoorBinding::inflate) {

    /**
     * The lateinit fields are assigned only in readArguments, so reading them earlier would throw.
     */
    private lateinit var garageName: String
    private var selected: Boolean = false
    private lateinit var serialNumber: String
    private lateinit var deviceState: String

    private var fromSettingsScreen: Boolean = false

    /**
     * Built lazily on first access, which is observeGarageStatus in onCreate; the factory calls
     * requireContext, so the fragment must already be attached.
     */
    private val viewModel: SelectGarageDoorViewModel by viewModels {
        SelectGarageDoorViewModelFactory(
            UseCaseProvider().selectGarageDoor(requireContext()),
            UseCaseProvider().getCurrentToken(requireContext()),
            VehicleParametersProvider().createParametersProvider(),
            resources.let(::GarageDoorManager)
        )
    }

    private fun readArguments() {
        this.garageName = arguments?.getString("garageName").orDefault()
        this.selected = arguments?.getBoolean("isSelected").booleanOrDefault()
        this.serialNumber = arguments?.getString("serialNumber").orDefault()
        this.deviceState = arguments?.getString("deviceState").orDefault()
        this.fromSettingsScreen = arguments?.getBoolean("fromSettingsScreen").booleanOrDefault()
    }

    /**
     * Passes the six model fields as navigation arguments, then clears service state after the
     * navigate call.
     */
    private fun navigateToSelectedGarageDoor(garageDoorModel: GarageDoorModel) {
        SelectGarageDoorFragmentDirections.actionToSelectedGarageDoor(
            garageDoorModel.garageName,
            garageDoorModel.isSelected,
            garageDoorModel.serialNumber,
            garageDoorModel.deviceState,
            garageDoorModel.canRemoteOpen,
            garageDoorModel.canRemoteClose
        ).also { action -> findNavController().navigate(action) }
        clearServiceState()
    }

    /**
     * The action is picked by comparing the button's current text with the set-default string.
     * setupViews assigns that text only when selected is false, so for an already-selected door
     * the button pops the back stack.
     */
    private fun onActionButtonClick(v: View) {
        this.apply {
            if (binding.button.text == getString(R.string.ServiceButtonSetDefault)) {
                showLoading(R.string.LoadingScreenDescription)
                // Sends the serial number read from the arguments; the loading screen stays up
                // until the observer receives a result.
                viewModel.selectGarageDoor(serialNumber)
            } else {
                findNavController().popBackStack()
            }
        }
    }

    private fun observeGarageStatus() {
        // Every emission hides the loading screen; success data is cast to GarageDoorModel, and
        // other result types do nothing further.
        viewModel.selectGaragesStatus.observe(this) { result ->
            hideLoading()
            when (result) {
                is ResultAPI.OnSuccess -> navigateToSelectedGarageDoor(result.data as GarageDoorModel)
                is ResultAPI.OnError -> showServicesInfoDialog(result.error.message.orDefault())
                else -> Unit
            }
        }
    }

    private fun setupViews(view: View) {
        binding.secondTextView.text = garageName
        // When selected is false, this branch also sets the button text that onActionButtonClick
        // later checks.
        binding.textView.text =
            if (selected) getString(R.string.ServiceTextTwo)
            else {
                binding.button.text = getString(R.string.ServiceButtonSetDefault)
                getString(R.string.ServiceTextOne)
            }
        // The image is reset before the state-specific resource is set.
        binding.imageView.setImageResource(0)
        // Exact string match on deviceState: "stopped" gives garage_door_4 and "closed" gives
        // garage_door_1. "open" and any other value, including the default used for a missing
        // argument, give garage_door_2.
        when (deviceState) {
            "stopped" -> {
                binding.imageView.setImageResource(R.drawable.garage_door_4)
            }

            "closed",
            -> {
                binding.imageView.setImageResource(R.drawable.garage_door_1)
            }

            "open" -> {
                binding.imageView.setImageResource(R.drawable.garage_door_2)
            }

            else -> {
                //default image
                binding.imageView.setImageResource(R.drawable.garage_door_2)
            }
        }
        binding.button.setOnClickListener(::onActionButtonClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeGarageStatus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass inflates the binding and its returned view is discarded. The title
        // message and state clearing run in that order, and binding.root is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState).also {
            showMessage(R.string.TitleServiceScreen)
        }.also { clearServiceState() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // readArguments runs after the superclass call and before setupViews, which needs the
        // lateinit fields.
        super.onViewCreated(view, savedInstanceState).also { readArguments() }
        setupViews(view)
    }

    companion object
}
