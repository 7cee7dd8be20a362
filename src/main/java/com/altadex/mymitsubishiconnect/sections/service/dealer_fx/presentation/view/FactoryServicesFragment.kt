/*
 * Runs a screen where the user picks an odometer interval on a wheel and toggles factory services
 * in a list. User actions go to a presenter, and the presenter calls back into the view methods
 * here. The order of steps matters: onCreateView binds the views and wires the adapter and click
 * listeners, then onViewCreated starts the presenter. The later callbacks showIntervals and
 * showServices rely on the fields set up in that first step. showLoading moves on by replacing the
 * host container with RecommendedServicesFragment.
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
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentFactoryServicesBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.OdometerIntervalsViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FactoryServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.FactoryServicesProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.SelectableItemsAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import com.altadex.mymitsubishiconnect.views.wheelViewPager.WheelViewPager
import kotlin.properties.Delegates

class FactoryServicesFragment : BaseFragment<FragmentFactoryServicesBinding>(FragmentFactoryServicesBinding::inflate), FactoryServicesContract.View {

    companion object {
        fun newInstance() = FactoryServicesFragment()
    }

    /**
     * Built on first access, with this fragment passed in as the view the presenter reports back
     * to.
     */
    private val presenter by lazy { FactoryServicesProvider().createPresenter(this) }

    /**
     * These lateinit fields are assigned in bindViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wheelViewPager: WheelViewPager
    private lateinit var mFactoryServicesRecyclerView: RecyclerView
    private lateinit var nextButton: MMCButton
    private lateinit var mFactoryServicesAdapter: SelectableItemsAdapter


    override fun onDestroy() {
        super.onDestroy()
        presenter.load()
    }

    private fun setupRecyclerView() {
        // Each item the user taps in the list is passed to presenter.toggleService.
        mFactoryServicesAdapter = SelectableItemsAdapter(context) { presenter.toggleService(it) }
        mFactoryServicesRecyclerView.adapter = mFactoryServicesAdapter
        mFactoryServicesRecyclerView.setHasFixedSize(true)
        // With nested scrolling off, the list does not take part in nested scrolling with any
        // scrolling parent.
        mFactoryServicesRecyclerView.isNestedScrollingEnabled = false
        mFactoryServicesRecyclerView.layoutManager = LinearLayoutManager(mFactoryServicesRecyclerView.context)
        // The divider orientation is read back from the layout manager, which is vertical because
        // no orientation was given.
        mFactoryServicesRecyclerView.addItemDecoration(
            DividerItemDecoration(
                mFactoryServicesRecyclerView.context,
                (mFactoryServicesRecyclerView.layoutManager as LinearLayoutManager).orientation
            )
        )
    }

    private fun setupNextButton() {
        nextButton.setOnClickListener {
            presenter.start()
        }
    }

    /**
     * The wheel gets the descriptions in list order, so a wheel position indexes straight back
     * into intervals; position 2 maps to intervals[2].
     */
    override fun showIntervals(intervals: List<OdometerIntervalsViewModel>) {
        val odometerStrings = intervals.map { it.odometerDescription }
        wheelViewPager.setAdapter(odometerStrings)
        wheelViewPager.onItemSelectedListener = { position ->
            presenter.selectInterval(intervals[position])
        }
        // first throws NoSuchElementException if the list is empty or if no interval has next set.
        wheelViewPager.scrollToItem(intervals.first { it.next }.odometerDescription)
    }

    /**
     * Despite its name, this replaces the host container with RecommendedServicesFragment and adds
     * it to the back stack under its simple class name, so Back returns here.
     */
    override fun showLoading() {
        (activity as AppCompatActivity).let {
            val fragment = RecommendedServicesFragment.newInstance()
            // notNull throws if read before assignment; both branches below assign it.
            var frameLayoutId: Int by Delegates.notNull()
            // MainActivity2 hosts the fragment container inside a RelativeLayout
            frameLayoutId = if (it is MainActivity2) {
                // Uses the id of the first child of default_fl as the container to replace.
                it.findViewById<RelativeLayout>(R.id.default_fl).getChildAt(0).id
            } else {
                it.findViewById<FrameLayout>(R.id.section_contentview).id
            }
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.replace(frameLayoutId, fragment)
            transaction.addToBackStack(fragment::class.simpleName)
            transaction.commit()
        }
    }

    override fun showServices(factoryServices: List<SelectableItem>) {
        // Replaces the list's items with the given services.
        mFactoryServicesAdapter.setItems(factoryServices)
    }

    override fun showTitle(message: String) {
        // Does nothing while the fragment has no activity; otherwise it shows the message in a
        // dialog whose only button closes it.
        activity?.let {
            val dialog = ServicesDialog.Builder(it)
                .setDialogText(message)
                .setPrimaryButtonText(getString(R.string.ok_continue))
                .build()
            dialog.setPrimaryAction { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * The two setup calls come last because they use the fields assigned just above.
     */
    protected fun bindViews(view: View) {
        wheelViewPager = view.findViewById(R.id.wheel_view_pager)
        mFactoryServicesRecyclerView = view.findViewById(R.id.recyclerView)
        nextButton = view.findViewById(R.id.next_button)
        setupRecyclerView()
        setupNextButton()
    }

    override fun showProgressBar() {
        // super refers to BaseFragment's loading overlay, not this class's showLoading, which
        // navigates away.
        super.showLoading(R.string.loading_please_wait)
    }

    override fun hideProgressBar() {
        super.hideLoading()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The contact_dealer_only message is shown each time the view is created.
        showMessage(R.string.contact_dealer_only)

        // binding.root is read only after the base call has run.
        bindViews(binding.root)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started only after bindViews has run in onCreateView, so view callbacks from the
        // presenter find the lateinit fields set: the intervals load, Next keeps the chosen services.
        presenter.confirm()
    }
}
