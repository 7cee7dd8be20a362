/*
 * Shows a hub screen with the same connected garage message as the info screen. Its only listener
 * is on the terms and conditions button, which navigates onward through the generated directions
 * action. The hub has no view model and holds no state of its own.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentConnectedGarageInfoHubBinding
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

class ConnectedGarageInfoHubFragment : BaseFragment<FragmentConnectedGarageInfoHubBinding>(FragmentConnectedGarageInfoHubBinding::inflate) {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Reuses the message string of ConnectedGarageInfoFragment, so both screens change
        // together when that resource changes.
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

    protected fun setupListeners(view: View) {
        binding.termsAndConditionsButton.setOnClickListener {
            // Navigation is resolved at click time from whichever NavController hosts this
            // fragment.
            val action = ConnectedGarageInfoHubFragmentDirections.actionOpenNextScreen()
            findNavController().navigate(action)
        }
    }
}
