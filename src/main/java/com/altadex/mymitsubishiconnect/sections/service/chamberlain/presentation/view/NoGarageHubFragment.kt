package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentLinkYourAccountBinding
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

/**
 * Shown when the linked garage-door account has no doors; the settings stay reachable, without
 * choosing a door.
 */
class NoGarageHubFragment : BaseFragment<FragmentLinkYourAccountBinding>(FragmentLinkYourAccountBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessage(R.string.garage_control_header)
        binding.titleText.text = getString(R.string.garage_control_header)
        binding.descriptionText.text = getString(R.string.gd_must_add_mobilink)
        binding.button.text = getString(R.string.go_to_settings)
        binding.button.setOnClickListener {
            findNavController().navigate(NoGarageHubFragmentDirections.actionToMyQSettings(true))
        }
    }
}
