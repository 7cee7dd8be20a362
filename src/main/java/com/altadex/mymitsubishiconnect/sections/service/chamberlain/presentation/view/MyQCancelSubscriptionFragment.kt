/*
 * Shows the details of the user's MyQ subscription and lets them cancel it, reporting outcomes in
 * info dialogs. Observers on two view-model streams are registered in onCreate. Once the view
 * exists, setupView shows a loading indicator and requests the subscription details. The details
 * result fills the header, the trial line and the date-range text. A tap on the cancel button
 * shows the loader again and asks the view model to cancel, while unlinkStatus results show a
 * dialog or close the screen through the host ServiceActivity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentMyQCancelSubscriptionBinding
import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.extras.formatDate
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.MyQChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQCancelSubscriptionViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQCancelSubscriptionViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.share.presentation.extensions.applyTextSpans
import com.altadex.mymitsubishiconnect.share.presentation.model.BoldSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.TextSpanData
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * [BaseFragment] used for the MyQ subscription cancellation
 */
class MyQCancelSubscriptionFragment : BaseFragment<FragmentMyQCancelSubscriptionBinding>(FragmentMyQCancelSubscriptionBinding::inflate) {
    /**
     * The factory runs lazily on first access, which is in onCreate. requireContext therefore
     * needs the fragment to be attached by then, and each use case comes from a separate
     * UseCaseProvider instance.
     */
    private val viewModel: MyQCancelSubscriptionViewModel by viewModels {
        MyQCancelSubscriptionViewModelFactory(
            resourcesManager = MyQChamberlainResourceManager(requireContext()),
            unlinkUseCase = UseCaseProvider().unlink(context = requireContext()),
            getCurrentTokenUseCase = UseCaseProvider().getCurrentToken(context = requireContext()),
            parametersProvider = VehicleParametersProvider().createParametersProvider(),
            deleteTokenUseCase = UseCaseProvider().deleteToken(requireContext()),
            getMyQSubscriptionsUseCase = UseCaseProvider().getMyQSubscriptions(requireContext()),
            cancelSubscriptionsUseCase = UseCaseProvider().cancelSubscriptions()
        )
    }

    /*-------------------------*/
    /*-  Life cycle methods   -*/
    /*-------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, with the fragment itself as lifecycle owner, puts both observers in
        // place before setupView starts the details request in onViewCreated.
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by super is discarded, and binding.root is returned as this fragment's
        // view instead.
        super.onCreateView(inflater, container, savedInstanceState)

        showMessage(R.string.serviceMyQCancelSub)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView(view = view)
    }

    /*---------------------*/
    /*-  Private methods  -*/
    /*---------------------*/

    /**
     * Observes the [MyQCancelSubscriptionViewModel] property values, to react to/handle state changes accordingly.
     */
    private fun observeViewModel() {
        viewModel.unlinkStatus.observe(this) {
            // Both outcomes hide the loader first, so the spinner shown by setupView or
            // onCancelClicked never stays up after a result.
            hideLoading()
            when (it) {
                is ResultAPI.OnSuccess -> {
                    // Closing the dialog goes through the host's superOnBackPressed. The cast
                    // requires the fragment to be hosted by ServiceActivity, otherwise it throws
                    // ClassCastException.
                    showServicesInfoDialog(
                        message = it.data,
                        primaryAction = {
                            (context as ServiceActivity).superOnBackPressed()
                        }
                    )
                }

                is ResultAPI.OnError -> {
                    // A GenericException leaves the screen at once with no dialog. Any other
                    // exception shows its message, or the orDefault value when the message is
                    // null.
                    if (it.exception is UseCaseException.GenericException) {
                        (activity as ServiceActivity).superOnBackPressed()
                    } else {
                        showServicesInfoDialog(message = it.exception.message.orDefault())
                    }
                }
            }
        }
        viewModel.subscriptionStatus.observe(this) { result ->
            hideLoading()
            // An error here only shows a dialog and keeps the screen open, so the cancel button
            // stays usable.
            when (result) {
                is ResultAPI.OnSuccess -> this.bindSubscription(model = result.data)
                is ResultAPI.OnError -> {
                    showServicesInfoDialog(message = result.exception.message.orDefault())
                }
            }
        }
    }

    protected fun setupView(view: View) {
        showLoading(R.string.loading)
        viewModel.getSubscriptionDetails()
        // The method reference fits View.OnClickListener's single View parameter.
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    //region Callbacks

    private fun onCancelClicked(view: View) {
        // Each tap shows the loader again and sends another cancelSubscription request.
        showLoading(R.string.loading)
        viewModel.cancelSubscription()
    }

    //endregion

    //region UI methods

    private fun bindSubscription(model: SubscriptionModel) {
        //region Header
        binding.serviceTitle.text = model.service?.name
        // A null service sets null text on both views, so they show empty text.
        binding.serviceDescription.text = model.service?.shortDescription
        //endregion

        //region Description
        //- trial expired case
        if (model.isTrailExpired.booleanOrDefault()) {
            // A null isTrailExpired falls to booleanOrDefault's default before choosing between
            // hiding the trial line and showing it with the days part in bold.
            binding.subscriptionTrial.visibility = View.GONE
        } else {
            //- trial in progress case
            binding.subscriptionTrial.applyTextSpans(
                textSpanData = TextSpanData(
                    fullText = getString(R.string.MyQplanTrialRates),
                    spans = listOf(BoldSpanData(text = getString(R.string.MyQplanTrialRatesDays)))
                )
            )
        }

        // The escaped dollar signs keep "${start}" and "${end}" as literal placeholders rather
        // than Kotlin templates. For a resource like "from ${start} to ${end}", each placeholder
        // becomes the matching date formatted with serviceFormatDate. A date that formats to null
        // becomes the orDefault value.
        val subscriptionDescription = getString(R.string.MyQCancelDesc)
            .replace(oldValue = "\${start}", newValue = model.startDate.formatDate(getString(R.string.serviceFormatDate)).orDefault())
            .replace(oldValue = "\${end}", newValue = model.expiryDate.formatDate(getString(R.string.serviceFormatDate)).orDefault())
        binding.cancelDesc.text = subscriptionDescription
        //endregion
    }

    //endregion
}
