/*
 * Shows a list of MyQ subscriptions and a button that moves on to the next navigation destination.
 * On view creation the fragment wires the button, asks the view model to fetch subscriptions under
 * a loading indicator, and sets up the list. When `subscriptionsList` emits, the items go to the
 * adapter and the loader is hidden. The view model is built by a factory from a use case that
 * `UseCaseProvider` supplies.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentPurchaseMyqBinding
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQSubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter.MyQSubscriptionsAdapter
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.MyQSubscriptionsViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.ViewModelFactory
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

class PurchaseMyqFragment
    : BaseFragment<FragmentPurchaseMyqBinding>(
    FragmentPurchaseMyqBinding::inflate
) {

    // The factory lambda runs only on first access to `viewModel`, in `loadSubscriptions`, so
    // `useCaseProvider` (declared below) has its lazy delegate ready by then.
    private val viewModel by viewModels<MyQSubscriptionsViewModel> {
        ViewModelFactory(
            useCaseProvider.getMyQSubscriptions(requireContext())
        )
    }

    private val useCaseProvider by lazy { UseCaseProvider() }

    // The item callback is empty, so tapping a row does nothing.
    private val adapter by lazy { MyQSubscriptionsAdapter(context) { } }

    private fun navigateToTerms(view: View) {
        val action = PurchaseMyqFragmentDirections.actionDefault()
        findNavController().navigate(action)
    }

    // The loading indicator shown here is cleared only when the list emits, in
    // `showSubscriptions`.
    private fun loadSubscriptions() {
        viewModel.getMyQSubscriptions()
        showLoading(R.string.loading)
        // Tying the observer to `viewLifecycleOwner` removes it when the view is destroyed.
        viewModel.subscriptionsList.observe(viewLifecycleOwner) { subscriptionList ->
            showSubscriptions(subscriptionList)
        }
    }

    private fun showSubscriptions(subscriptionList: List<MyQSubscriptionModel>) {
        adapter.updateItems(subscriptionList)
        hideLoading()
    }

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(context)
            // The qualified `this` is required because inside `with` a bare `adapter` means the
            // RecyclerView's own property.
            adapter = this@PurchaseMyqFragment.adapter
        }
    }

    protected fun setupClickListeners(view: View) {
        binding.button.setOnClickListener {
            navigateToTerms(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call runs before `binding.root` is read.
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.errorTitle)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base `onViewCreated` runs only after all setup.
        setupClickListeners(view)
        loadSubscriptions()
        setupRecyclerView()
        super.onViewCreated(view, savedInstanceState)
    }
}
