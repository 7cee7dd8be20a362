/*
 * Shows a selectable list of recommended services and forwards choices to a presenter built lazily
 * from RecommendedServicesProvider. The adapter is also lazy and sends each tapped item to
 * presenter.select. onViewCreated sets up the list, makes the button call presenter.refresh, then
 * calls presenter.confirm. onDestroy calls presenter.load after the fragment is torn down. The
 * presenter calls back showServices, showEmpty (which opens TimeSlotsFragment), showError and the
 * progress methods.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentRecommendedServicesBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.RecommendedServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.RecommendedServicesProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.SelectableItemsAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import kotlin.properties.Delegates

class RecommendedServicesFragment :
    BaseFragment<FragmentRecommendedServicesBinding>(FragmentRecommendedServicesBinding::inflate),
    RecommendedServicesContract.View {
    private val presenter: RecommendedServicesContract.Presenter by lazy {
        RecommendedServicesProvider().createPresenter(this)
    }
    private val servicesAdapter: SelectableItemsAdapter by lazy {
        SelectableItemsAdapter(
            context,
            itemListener = { presenter.select(it as DealerServiceViewModel) },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.rs_service_recommended_types_title)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The list is set up before presenter.confirm, so any showServices callback finds the
        // adapter attached.
        setupRecyclerView()
        binding.button.setOnClickListener { presenter.refresh() }
        presenter.confirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the presenter is called while this view is being
        // destroyed.
        presenter.load()
    }

    override fun showServices(concerns: List<SelectableItem>) {
        // The list is passed as is, with no copy.
        servicesAdapter.setItems(concerns)
    }

    /**
     * Instead of showing an empty list, this replaces the whole screen with TimeSlotsFragment in
     * the host's content container; the cast requires an AppCompatActivity host.
     */
    override fun showEmpty() {
        val activity = activity as AppCompatActivity
        val fragment = TimeSlotsFragment.newInstance()

        // MainActivity2 hosts fragments in the first child of its container view
        var frameLayoutId by Delegates.notNull<Int>()
        frameLayoutId =
            if (activity is MainActivity2) {
                activity.findViewById<RelativeLayout>(R.id.section_contentview).getChildAt(0).id
            } else {
                // Other hosts must use a FrameLayout with id section_contentview as the container
                // directly.
                activity.findViewById<FrameLayout>(R.id.section_contentview).id
            }

        val frag =
            activity.supportFragmentManager.beginTransaction()
        frag.replace(frameLayoutId, fragment)
        // Back from TimeSlotsFragment returns to this screen.
        frag.addToBackStack(fragment::class.simpleName)
        frag.commit()
    }

    override fun showProgressBar() {
        super.showLoading(R.string.fx_service_loading)
    }

    override fun hideProgressBar() {
        super.hideLoading()
    }

    override fun showError(exception: Throwable) {
        // The dialog is shown only while the fragment is attached to an activity; a null message
        // gives empty dialog text.
        activity?.let {
            val dialog =
                ServicesDialog
                    .Builder(it)
                    .setDialogText(exception.message)
                    .setPrimaryButtonText(getString(R.string.app_ok))
                    .build()
            dialog.setPrimaryAction {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL),
            )
            // The layout manager and adapter use the RecyclerView's own context.
            layoutManager = LinearLayoutManager(context)
            adapter = servicesAdapter
        }
    }

    companion object {
        fun newInstance(): RecommendedServicesFragment = RecommendedServicesFragment()
    }
}
