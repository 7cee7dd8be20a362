/*
 * Loads the garage door list through a view model and decides, from two launch flags and the
 * loaded data, whether to go back, open the already-selected door, or show the list. The observer
 * is registered in onCreate, and the flags are read in onViewCreated just before the request is
 * made, so both exist before any result arrives. Tapping a row opens the select-door screen and
 * passes along the settings flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentGarageDoorListBinding
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter.SelectGarageDoorAdapter
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.GarageDoorListViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.GarageDoorListViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.presentation.extensions.navigateSafely
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GarageDoorListFragment : BaseFragment<FragmentGarageDoorListBinding>(FragmentGarageDoorListBinding::inflate) {

    /**
     * The factory lambda runs only on first access to viewModel, which is the observe call in
     * onCreate, so requireContext() is valid there. Each use case gets its own new
     * UseCaseProvider.
     */
    private val viewModel: GarageDoorListViewModel by viewModels {
        val getGarageDoorListUseCase = UseCaseProvider().getGarageDoorList(requireContext())
        val getCurrentTokenUseCase = UseCaseProvider().getCurrentToken(requireContext())
        val selectGarageDoorUseCaseProvider = UseCaseProvider().selectGarageDoor(requireContext())
        val vehicleParametersProvider = VehicleParametersProvider().createParametersProvider()
        val garageDoorManger = GarageDoorManager(resources)

        GarageDoorListViewModelFactory(
            getGarageDoorListUseCase,
            getCurrentTokenUseCase,
            selectGarageDoorUseCaseProvider,
            vehicleParametersProvider,
            garageDoorManger
        )
    }

    /**
     * Lazy, so the adapter is built on first use in setupRecyclerView. The click lambda reads
     * fromSettingsScreen when a row is tapped, not when the adapter is created.
     */
    private val adapter: SelectGarageDoorAdapter by lazy {
        SelectGarageDoorAdapter { garageDoor ->
            val action = GarageDoorListFragmentDirections.actionGarageDoorListFragmentToSelectGarageDoorFragment(
                garageDoor.garageName,
                garageDoor.isSelected,
                garageDoor.serialNumber,
                garageDoor.deviceState,
                fromSettingsScreen
            )
            findNavController().navigate(action)
        }
    }

    /**
     * Both flags stay false until readArguments runs in onViewCreated.
     */
    private var fromSettingsScreen = false
    private var fromSuccessScreen = false

    private fun readArguments() {
        // The elvis covers a null arguments bundle, and getBoolean itself gives false for a
        // missing key.
        fromSettingsScreen = arguments?.getBoolean("fromSettingsScreen") ?: false
        fromSuccessScreen = arguments?.getBoolean("fromSuccessScreen") ?: false
    }

    private fun setupRecyclerView(){
        with(binding.recyclerView){
            this.setHasFixedSize(true)
            this.addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = this@GarageDoorListFragment.adapter
        }
    }

    private fun navigateToNoGarageDoor(){
        val action = GarageDoorListFragmentDirections.actionGarageDoorListFragmentBack()
        findNavController().navigateSafely(action)
    }

    private fun navigateToSelectedGarageDoor(garageModel: GarageDoorModel){
        val action = GarageDoorListFragmentDirections.actionGarageDoorListFragmentToSelectedGarageDoorFragment(
            garageModel.garageName,
            garageModel.isSelected,
            garageModel.serialNumber,
            garageModel.deviceState,
            garageModel.canRemoteOpen,
            garageModel.canRemoteClose
        )
        findNavController().navigate(action)
        // Runs after navigate has been called.
        clearServiceState()
    }

    private fun observeGarages() {
        viewModel.garagesStatus.observe(this) {
            // Runs for every emission, so loading is hidden even for states that fall into the
            // else branch below.
            hideLoading()
            when (it) {
                is ResultAPI.OnSuccess -> {
                    // find returns the first selected door, or null if none is flagged.
                    val selectedGarageDoor = it.data.find { garageDoor -> garageDoor.isSelected }
                    // The branch order decides the case. For example, with fromSettingsScreen true
                    // and a selected door present, the second test fails and the list is shown.
                    // With fromSuccessScreen true and an empty list, the screen goes back before
                    // any selection is checked.
                    if(fromSuccessScreen && it.data.isEmpty()) {
                        navigateToNoGarageDoor()
                    } else if(!fromSettingsScreen && selectedGarageDoor != null){
                        // A door is already selected: go straight to its detail screen
                        navigateToSelectedGarageDoor(selectedGarageDoor)
                    } else {
                        // This branch is also reached for an empty list whenever fromSuccessScreen
                        // is false, so the adapter gets an empty list.
                        showMessage(R.string.gd_must_add_mobilink)
                        adapter.updateItems(it.data)
                    }

                }

                is ResultAPI.OnError -> {
                    // The error message is passed through orDefault before the dialog is shown.
                    showServicesInfoDialog(it.error.message.orDefault())
                }

                else -> Unit
            }
        }
    }

    protected fun onViewReady(view: View) {
        setupRecyclerView()
        // The settings shortcut is added only when this screen was not itself opened from
        // settings, which avoids a settings-to-list-to-settings loop.
        if(!fromSettingsScreen) {
            showBackButton(R.drawable.ic_toys_settings_24dp){
                val action = GarageDoorListFragmentDirections.actionGarageDoorListFragmentToMyQSettingsFragment(true)
                findNavController().navigate(action)
                clearServiceState()
            }
        }
        // The loading indicator is cleared by hideLoading in the observer once garagesStatus
        // emits.
        showLoading(R.string.loading)
        viewModel.getGarageDoorList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, before the view exists, means the observer is in place before
        // onViewReady starts the request.
        observeGarages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onViewReady, because that method and the result observer both branch on
        // the flags this sets.
        readArguments()
        onViewReady(view)
    }

    companion object
}
