/*
 * Shows the transport option strings handed over by TimeSlotsFragment as a single-choice list and
 * passes the user's pick to a presenter. The strings travel in the fragment arguments, reach the
 * presenter in onCreate, and come back as SelectableItems through showOptions after onViewCreated
 * has set up the list and called confirm. The button calls load. The presenter's showLoading
 * callback replaces this screen with ConfirmAppointmentFragment on the back stack, and the
 * presenter is disposed in onDestroy.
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
import com.altadex.mymitsubishiconnect.databinding.FragmentTransportOptionsBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TransportOptionsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.TransportOptionsProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.SingleSelectableItemsAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

class TransportOptionsFragment :
    BaseFragment<FragmentTransportOptionsBinding>(FragmentTransportOptionsBinding::inflate),
    TransportOptionsContract.View {

    private val presenter: TransportOptionsContract.Presenter by lazy {
        // Needs resources, which a fragment can only supply once attached; onCreate is the first
        // place it is used.
        TransportOptionsProvider().createPresenter(this, resources)
    }
    private val adapter: SingleSelectableItemsAdapter by lazy {
        SingleSelectableItemsAdapter {
            // Items given to showOptions must be DealerServiceViewModel instances, because this
            // cast throws for any other SelectableItem that is clicked.
            presenter.selectOption(it as DealerServiceViewModel)
        }
    }

    companion object {
        fun newInstance(transportOptions: ArrayList<String>) = TransportOptionsFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one read in onCreate.
                putStringArrayList("transport_options", transportOptions)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no such key the fallback is an empty list, so the presenter always
        // gets a non-null list.
        val items = arguments?.getStringArrayList("transport_options") ?: arrayListOf()
        presenter.setOptions(items)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.schedule_message_confirm)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        binding.button.setOnClickListener {
            presenter.load()
        }

        // Runs after setupRecyclerView, so any options the presenter pushes back through
        // showOptions reach a list that already has its adapter and layout manager.
        presenter.confirm()
    }

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(this.context)
            adapter = this@TransportOptionsFragment.adapter
        }
    }

    override fun showProgressBar() = showLoading(R.string.general_loading)

    override fun hideProgressBar() = hideLoading()

    override fun showOptions(options: List<SelectableItem>) {
        adapter.setItems(options)
    }

    override fun showLoading() {
        // Navigates to ConfirmAppointmentFragment, using the same container choice as
        // TimeSlotsFragment: the first child of rl_container under MainActivity2, otherwise
        // section_contentview.
        val appCompatActivity = activity as AppCompatActivity
        val nextFragment = ConfirmAppointmentFragment.newInstance()
        // MainActivity2 hosts fragments in the first child of the container
        val frameLayoutID = if (appCompatActivity is MainActivity2) {
            (appCompatActivity.findViewById<RelativeLayout>(R.id.rl_container)).getChildAt(0).id
        } else {
            (appCompatActivity.findViewById<FrameLayout>(R.id.section_contentview)).id
        }
        // With this back-stack entry, Back returns to the transport options list.
        appCompatActivity.supportFragmentManager.beginTransaction().apply {
            replace(frameLayoutID, nextFragment)
            addToBackStack(nextFragment::class.simpleName)
        }.commit()
    }
}
