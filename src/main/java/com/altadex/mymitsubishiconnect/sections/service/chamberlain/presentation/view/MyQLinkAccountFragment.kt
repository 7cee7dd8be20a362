package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentLinkYourAccountBinding
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.AuthorizeProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQAuthorizeResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQAuthorizationModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQLinkAccountViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQLinkAccountViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration

/**
 * Links the garage-door account to the vehicle: finds the vehicle's id at the garage-door service,
 * signs in to the account there, stores its tokens and links the account to the vehicle.
 */
class MyQLinkAccountFragment : BaseFragment<FragmentLinkYourAccountBinding>(FragmentLinkYourAccountBinding::inflate) {

    private val viewModel: MyQLinkAccountViewModel by viewModels {
        val useCases = UseCaseProvider()
        MyQLinkAccountViewModelFactory(
            AuthorizeProvider(),
            MyQAuthorizeResourceManager(resources),
            useCases.getNewToken(requireContext()),
            useCases.saveToken(requireContext()),
            VehicleParametersProvider().createParametersProvider(),
            useCases.getConsumerVid(),
            useCases.saveConsumerLink(),
            useCases.getUserConsumerVid()
        )
    }

    /** The vehicle's id at the garage-door service, known once the consumer lookup succeeds. */
    private var vid = ""

    /** Opens the sign-in page; kept for the fragment's life and disposed when it is destroyed. */
    private var authorizationService: AuthorizationService? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessage(R.string.chamberlain_myq_sign_in_sign_up_app_name)
        binding.titleText.text = getString(R.string.chamberlain_myq_sign_in_sign_up_app_name)
        binding.descriptionText.text = getString(R.string.chamberlain_myq_auth_terms_text)
        binding.button.text = getString(R.string.chamberlain_myq_sign_in_sign_up_sign_in_btn)
        binding.button.setOnClickListener {
            showLoading(R.string.general_loading)
            viewModel.getUserConsumerVid()
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getConsumerVidStatus().observe(viewLifecycleOwner) { result ->
            when (result) {
                is ResultAPI.OnSuccess -> {
                    vid = result.data.consumer.vinPair.vid
                    viewModel.loadAuthorize(vid)
                }
                is ResultAPI.OnError -> showError(result.error)
            }
        }
        viewModel.getAuthorizeStatus().observe(viewLifecycleOwner, ::signIn)
        viewModel.getLoginStatus().observe(viewLifecycleOwner) { result ->
            when (result) {
                is ResultAPI.OnSuccess -> viewModel.saveConsumerLink(result.data.token)
                is ResultAPI.OnError -> showError(result.error)
            }
        }
        viewModel.getConsumerLinkStatus().observe(viewLifecycleOwner) { result ->
            hideLoading()
            when (result) {
                is ResultAPI.OnSuccess ->
                    findNavController().navigate(MyQLinkAccountFragmentDirections.actionOpenNextScreen())
                is ResultAPI.OnError -> showError(result.error)
            }
        }
    }

    /** Opens the garage-door account's sign-in page; its answer comes back in onActivityResult. */
    private fun signIn(model: MyQAuthorizationModel) {
        val configuration = AuthorizationServiceConfiguration(Uri.parse(model.authorizeUri), Uri.parse(model.tokenUri))
        val request = AuthorizationRequest.Builder(
            configuration, model.clientId, model.responseType, Uri.parse(model.redirectUri)
        )
            .setScope(model.scope)
            .setResponseMode(model.responseMode)
            .setCodeVerifier(model.codeChallenge)
            .setAdditionalParameters(model.additionalParameters)
            .build()
        val service = authorizationService ?: AuthorizationService(requireContext()).also { authorizationService = it }
        startActivityForResult(service.getAuthorizationRequestIntent(request), SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SIGN_IN) return
        val code = data?.let { AuthorizationResponse.fromIntent(it) }?.authorizationCode
        if (resultCode == Activity.RESULT_OK && code != null) {
            viewModel.loadToken(code, vid)
        } else {
            hideLoading()
        }
    }

    override fun onDestroy() {
        authorizationService?.dispose()
        authorizationService = null
        super.onDestroy()
    }

    private fun showError(error: Throwable) {
        hideLoading()
        showServicesInfoDialog(error.message ?: getString(R.string.generic_error_message))
    }

    companion object {
        private const val SIGN_IN = 3
    }
}
