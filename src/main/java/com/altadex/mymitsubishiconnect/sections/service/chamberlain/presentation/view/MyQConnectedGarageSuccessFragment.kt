package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentLinkYourAccountBinding
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

/**
 * Tells that the garage-door account is linked; its button goes on to the door list.
 */
class MyQConnectedGarageSuccessFragment : BaseFragment<FragmentLinkYourAccountBinding>(FragmentLinkYourAccountBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessage(R.string.garage_control_header)
        binding.titleText.text = getString(R.string.garage_control_header)
        binding.descriptionText.text = getString(R.string.text_select_garage_door)
        binding.button.text = getString(R.string.button_continue_label)
        binding.button.setOnClickListener {
            findNavController().navigate(
                MyQConnectedGarageSuccessFragmentDirections.actionMyQConnectedGarageSuccessFragmentToGarageDoorListFragment(true)
            )
        }
    }
}
