/*
 * Shows a screen with two lists, upcoming appointments and favorite dealers, plus a find-dealer
 * entry, and acts as the View side of a presenter contract. onCreateView binds the views and
 * creates the presenter, and onViewCreated asks it to load. The presenter answers through
 * showServices and showRecommendedServices, and each of these hides its section title and list
 * when the list is empty. Tapping a row or the find-dealer group replaces the host activity's
 * content container with a detail or search fragment and pushes that change on the back stack.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentDealerServicesBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.DealerServicesProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.FavoriteDealerAdapter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.UpcomingAppointmentsAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.MMCTextView
import kotlin.properties.Delegates

class DealerServicesFragment : BaseFragment<FragmentDealerServicesBinding>(FragmentDealerServicesBinding::inflate), DealerServicesContract.View {

    /**
     * Assigned in onCreateView, so load, dispose and the dealer search callback all depend on
     * onCreateView having run first.
     */
    private lateinit var presenter: DealerServicesContract.Presenter

    // RecyclerView elements
    private lateinit var upcomingAppointmentsRecyclerView: RecyclerView
    private lateinit var favoriteDealersRecyclerView: RecyclerView

    private lateinit var upcomingAppointmentsSectionTextView: MMCTextView
    private lateinit var favoriteDealersSectionTextView: MMCTextView

    private lateinit var findDealerViewGroup: View

    /**
     * Created lazily on its first access, which happens in initUpcomingAppointmentsView; tapping a
     * row opens the detail fragment for that appointment.
     */
    private val upcomingAppointmentsAdapter: UpcomingAppointmentsAdapter by lazy {
        UpcomingAppointmentsAdapter { appointmentViewModel ->
            showFragment(UpcomingAppointmentFragment.newInstance(appointmentViewModel) as BaseFragment<ViewBinding>)
        }
    }

    /**
     * The first callback opens the dealer's info screen. The second runs a presenter search with
     * the dealer id, or with dealerCode when the id is null or empty, in which case dealerCode
     * must be non-null or the !! throws.
     */
    private val favoriteDealerAdapter: FavoriteDealerAdapter by lazy {
        FavoriteDealerAdapter({ dealerFXViewModel ->
            showFragment(DealerInfoFragment.newInstance(dealerFXViewModel) as BaseFragment<ViewBinding>)
        }, { dealerFXViewModel ->
            presenter.search(if (!dealerFXViewModel.id.isNullOrEmpty()) dealerFXViewModel.id else dealerFXViewModel.dealerCode!!)
        })
    }

    companion object {
        fun newInstance(): DealerServicesFragment = DealerServicesFragment()
    }

    /**
     * Order matters: super.onCreateView must inflate the binding before initViews reads
     * binding.root, and the presenter is created only after its target views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showMessage(R.string.service_appointment)
        super.onCreateView(inflater, container, savedInstanceState)
        initViews(binding.root)
        presenter = DealerServicesProvider().createPresenter(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits until the view exists, because the presenter's results write straight into
        // the bound views.
        presenter.load()
    }

    override fun showServices(appointments: List<AppointmentViewModel>) {
        // The list is handed over even when it is empty, so rows from an earlier load are replaced
        // rather than left on screen.
        upcomingAppointmentsAdapter.setItems(appointments.toMutableList())
        if (appointments.isEmpty()) {
            upcomingAppointmentsSectionTextView.visibility = View.GONE
            upcomingAppointmentsRecyclerView.visibility = View.GONE
        } else {
            upcomingAppointmentsSectionTextView.visibility = View.VISIBLE
            upcomingAppointmentsRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun showRecommendedServices(dealerList: List<DealerFxViewModel>) {
        favoriteDealerAdapter.setItems(dealerList)
        if (dealerList.isEmpty()) {
            hideFavoriteDealers()
        } else {
            showFavoriteDealers()
        }
    }

    /**
     * The presenter is disposed only when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    private fun onFindDealerClicked(view: View) {
        showFragment(FindDealerFragment.newInstance() as BaseFragment<ViewBinding>)
    }

    // Replaces the host activity's fragment container content and adds the transaction to the back stack
    private fun showFragment(fragment: BaseFragment<ViewBinding>) {
        // The fragment must be attached to an AppCompatActivity here; a null or different activity
        // makes this cast throw.
        val hostActivity = activity as AppCompatActivity
        // notNull throws if the value is read before it is set; both branches below set it right
        // away.
        var frameLayoutId: Int by Delegates.notNull()
        // Inside MainActivity2 the fragment goes into the first child of fragment_container, so
        // that child must exist and have an id; other hosts use section_contentview.
        frameLayoutId = if (hostActivity is MainActivity2) {
            hostActivity.findViewById<RelativeLayout>(R.id.fragment_container).getChildAt(0).id
        } else {
            hostActivity.findViewById<FrameLayout>(R.id.section_contentview).id
        }
        val transaction: FragmentTransaction = hostActivity.supportFragmentManager.beginTransaction()
        transaction.replace(frameLayoutId, fragment)
        // The back stack entry is named after the new fragment's class, and pressing back returns
        // to this screen.
        transaction.addToBackStack(fragment::class.simpleName)
        transaction.commit()
    }

    private fun hideFavoriteDealers() {
        favoriteDealersSectionTextView.visibility = View.GONE
        favoriteDealersRecyclerView.visibility = View.GONE
    }

    private fun showFavoriteDealers() {
        favoriteDealersSectionTextView.visibility = View.VISIBLE
        favoriteDealersRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Called from onCreateView once the binding is inflated; this first access creates both lazy
     * adapters.
     */
    protected fun initViews(view: View) {
        initUpcomingAppointmentsView(view)
        initFavoriteDealersView(view)
        findDealerViewGroup = view.findViewById(R.id.findDealerViewGroup)
        findDealerViewGroup.setOnClickListener(::onFindDealerClicked)
    }

    private fun initUpcomingAppointmentsView(view: View) {
        upcomingAppointmentsRecyclerView = view.findViewById(R.id.appointments_recycler_view)
        upcomingAppointmentsSectionTextView = view.findViewById(R.id.upcomingAppointmentsSectionTextView)
        setupRecyclerView(upcomingAppointmentsRecyclerView)
        upcomingAppointmentsRecyclerView.adapter = upcomingAppointmentsAdapter
    }

    private fun initFavoriteDealersView(view: View) {
        favoriteDealersSectionTextView = view.findViewById(R.id.favoriteDealersSectionTextView)
        favoriteDealersRecyclerView = view.findViewById(R.id.favoriteDealersRecyclerView)
        setupRecyclerView(favoriteDealersRecyclerView)
        favoriteDealersRecyclerView.adapter = favoriteDealerAdapter
    }

    /**
     * Both lists get the same setup: a fixed size, no nested scrolling, a vertical linear layout
     * and a divider between rows.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView) {
        with(recyclerView) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        }
    }

    /**
     * The contract's progress calls map onto the loading helpers of the base fragment.
     */
    override fun hideProgressBar() {
        super.hideLoading()
    }

    override fun showProgressBar() {
        super.showLoading(R.string.loading)
    }
}
