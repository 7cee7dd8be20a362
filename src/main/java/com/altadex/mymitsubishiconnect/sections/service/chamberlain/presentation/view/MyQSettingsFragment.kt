/*
 * Shows the MyQ settings screen as a vertical list whose rows come from the view model, and turns
 * each tapped row into a navigation action or a browser link. onCreate starts observing
 * settingsStatus before any view exists. onViewCreated then reads the fragment argument, builds
 * the list and asks the view model for settings minus any disabled rows. Each in-app navigation
 * calls clearServiceState only after navigate has been issued.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentMyQSettingsBinding
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter.MyQSettingsAdapter
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQSettingsViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQSettingsViewModelFactory
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

class MyQSettingsFragment : BaseFragment<FragmentMyQSettingsBinding>(FragmentMyQSettingsBinding::inflate) {

    /**
     * Filled by readArguments; disabledOptions reads it, so it must be set before
     * setupRecyclerView runs.
     */
    private var disableSelectGarageDoorOption: Boolean = false

    /**
     * The viewModels delegate is lazy, so requireContext in the factory is only evaluated on first
     * access in onCreate, once the fragment is attached.
     */
    private val viewModel: MyQSettingsViewModel by viewModels {
        MyQSettingsViewModelFactory(MyQChamberlainResourceManager(requireContext()))
    }

    // Settings rows are told apart by their displayed title
    private val adapter by lazy {
        // Titles are resolved with getString on each click, so the model's title must come from
        // the same string resources in the current locale; a title matching no branch is ignored.
        MyQSettingsAdapter(requireContext()) { model ->
            when (model.title) {
                getString(R.string.text_select_garage_door) -> {
                    selectGarageDoor()
                }
                getString(R.string.text_link_account) -> {
                    navigateToLinkAccount()
                }
                getString(R.string.text_connect_your_hub) -> {
                    navigateToHubWebView()
                }
                getString(R.string.text_chamberlain_tc) -> {
                    navigateToChamberlainTerms()
                }
                getString(R.string.mitsu_myq_subscription_title) -> {
                    navigateToSubscription()
                }
                getString(R.string.text_troubleshoot) -> {
                    openUrl()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.text_settings)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer uses the fragment, not the view lifecycle, as owner, so it is registered
        // once and stays active across view recreation, reusing the same lazily built adapter.
        observeSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initViews leads to disabledOptions, which depends on the flag read here.
        readArguments()
        initViews(view)
    }

    fun initViews(view: View) {
        setupRecyclerView()
    }

    private fun observeSettings() {
        viewModel.settingsStatus.observe(this) {
            adapter.updateSettings(it)
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    LinearLayoutManager.VERTICAL
                )
            )
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyQSettingsFragment.adapter
        }
        // Runs on every view creation; the result arrives through the observer registered in
        // observeSettings, which hands it to the adapter.
        viewModel.getSettings(disabledOptions())

    }

    /**
     * With the flag true the list holds one entry, the select-garage-door title; with it false the
     * list is empty and no row is filtered.
     */
    private fun disabledOptions(): List<String> {
        val list = mutableListOf<String>()
        if (disableSelectGarageDoorOption)
            list.add(getString(R.string.text_select_garage_door))

        return list
    }

    private fun navigateToLinkAccount() {
        findNavController()
            .navigate(MyQSettingsFragmentDirections.actionOpenFirstScreen())
        clearServiceState()
    }

    private fun navigateToChamberlainTerms() {
        findNavController()
            .navigate(
                MyQSettingsFragmentDirections
                    .actionMyQSettingsFragmentToChamberlainTermsAndConditionsFragment(
                        true
                    )
            )
        clearServiceState()
    }

    private fun navigateToHubWebView() {
        findNavController()
            .navigate(MyQSettingsFragmentDirections.actionOpenSecondScreen())
        clearServiceState()
    }

    private fun selectGarageDoor() {
        findNavController()
            .navigate(
                MyQSettingsFragmentDirections
                    .actionMyQSettingsFragmentToSelectGarageDoorFragment(true)
            )
        clearServiceState()
    }

    private fun navigateToSubscription() {
        findNavController()
            .navigate(MyQSettingsFragmentDirections.actionOpenThirdScreen())
        clearServiceState()
    }

    private fun openUrl() {
        // If no activity can open the troubleshooting URL, startActivity throws, the exception is
        // caught, and the tap has no visible effect.
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.text_myQ_troubleshoot_url)))
            )
        } catch (e: Exception) {
        }
    }

    private fun readArguments() {
        // Null arguments give false through the elvis operator, and a missing key also yields
        // false from getBoolean.
        disableSelectGarageDoorOption =
            arguments?.getBoolean("disableSelectGarageDoorOption") ?: false
    }

    companion object {
    }
}
