package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentLinkYourAccountBinding
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQUnlinkAccountViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQUnlinkAccountViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Unlinks the garage-door account from the vehicle and forgets its tokens; the service screen
 * closes once the user has read the outcome.
 */
class MyQUnlinkAccountFragment : BaseFragment<FragmentLinkYourAccountBinding>(FragmentLinkYourAccountBinding::inflate) {

    private val viewModel: MyQUnlinkAccountViewModel by viewModels {
        val useCases = UseCaseProvider()
        MyQUnlinkAccountViewModelFactory(
            MyQChamberlainResourceManager(requireContext()),
            useCases.unlink(requireContext()),
            useCases.getCurrentToken(requireContext()),
            VehicleParametersProvider().createParametersProvider(),
            useCases.deleteToken(requireContext())
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessage(R.string.garage_control_header)
        binding.titleText.text = getString(R.string.garage_control_header)
        binding.button.text = getString(R.string.button_confirm)
        binding.button.setOnClickListener {
            showLoading(R.string.general_loading)
            viewModel.unLinkAccount()
        }
        viewModel.unlinkStatus.observe(viewLifecycleOwner) { result ->
            hideLoading()
            when (result) {
                is ResultAPI.OnSuccess -> showServicesInfoDialog(result.data) {
                    (activity as ServiceActivity).superOnBackPressed()
                }
                is ResultAPI.OnError -> showServicesInfoDialog(result.error.message.orEmpty())
            }
        }
    }
}
