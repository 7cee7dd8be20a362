/*
 * Shows a searchable list of dealers and hands user actions to a presenter that calls back into
 * this view. The presenter is built lazily on first use from FindDealerProvider with this view and
 * its resources. onCreateView wires the search field, clear button and list through inflateViews,
 * so the adapter exists before onViewCreated asks the presenter to load dealers. Search text goes
 * to presenter.search, row taps to showDealerDetails and favourite taps to selectDealer. The
 * presenter answers through showDealers, showSelectedDealer, showCountry, showError and the
 * progress methods.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentFindDealerBinding
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FindDealerContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.FindDealerProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.DealersAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import kotlin.properties.Delegates

class FindDealerFragment :
    BaseFragment<FragmentFindDealerBinding>(FragmentFindDealerBinding::inflate),
    FindDealerContract.View {
    private lateinit var dealersRecyclerView: RecyclerView
    private lateinit var dealersAdapter: DealersAdapter
    /**
     * Lazy, so the presenter is created on first use, which happens from inflateViews during
     * onCreateView.
     */
    private val presenter: FindDealerContract.Presenter by lazy {
        FindDealerProvider().createPresenter(this, this.resources)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.fx_service_choose_dealer)
        // Must run before onViewCreated, because loading dealers may call showDealers, which needs
        // the lateinit adapter.
        inflateViews(binding.root)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadDealers()
    }

    override fun showDealers(dealers: List<DealerFxViewModel>) {
        // Copies into a new mutable list, because the adapter takes a MutableList.
        dealersAdapter.setItems(dealers.toMutableList())
    }

    override fun showError(error: Throwable) {
        // The dialog is shown only while the fragment is attached; if the error has no message,
        // the dialog text is null.
        activity?.let {
            val dialog =
                ServicesDialog
                    .Builder(it)
                    .setDialogText(error.message)
                    .setPrimaryButtonText(getString(R.string.app_ok))
                    .build()
            dialog.setPrimaryAction {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun showProgressBar() {
        super.showLoading(R.string.fx_service_loading)
    }

    override fun hideProgressBar() {
        super.hideLoading()
    }

    override fun showSelectedDealer(dealer: DealerFxViewModel) {
        // The cast requires the fragment to be attached to an AppCompatActivity.
        val activity = activity as AppCompatActivity
        val fragment = DealerInfoFragment.newInstance(dealer)

        // MainActivity2 hosts fragments in the first child of its container view
        var frameLayoutId by Delegates.notNull<Int>()
        frameLayoutId =
            if (activity is MainActivity2) {
                activity.findViewById<RelativeLayout>(R.id.section_contentview).getChildAt(0).id
            } else {
                // Any other host must use a FrameLayout with id section_contentview as the
                // container itself.
                activity.findViewById<FrameLayout>(R.id.section_contentview).id
            }

        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction =
            fragmentManager.beginTransaction()

        fragmentTransaction.replace(frameLayoutId, fragment)
        // The back stack entry is named after DealerInfoFragment, so Back returns to this dealer
        // list.
        fragmentTransaction.addToBackStack(fragment::class.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * The country argument is not read. Any country swaps the list and frame container for a text
     * and a button.
     */
    override fun showCountry(country: RegionAndCountry.CountryEnum?) {
        binding.frameContainer.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.textView.visibility = View.VISIBLE
        binding.button.visibility = View.VISIBLE
        binding.button.setOnClickListener {
            val url = this.getString(R.string.fx_service_portugal_url)
            // ACTION_VIEW with a parsed URI lets the system pick an app, usually a browser, to
            // open the URL from resources.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    protected fun inflateViews(view: View) {
        val editText = view.findViewById<EditText>(R.id.mainTextFragmentEditTextId)
        val clearButton = view.findViewById<ImageButton>(R.id.clearSearchImageButton)
        editText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // INVISIBLE, not GONE, keeps the button's space, so the field does not shift
                    // as text comes and goes.
                    clearButton.visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    // Runs on every edit, including the clear from the button, so clearing also
                    // searches with an empty string.
                    presenter.search(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }
            },
        )
        clearButton.setOnClickListener { editText.text.clear() }
        // Method references send row and favourite taps straight to the presenter without extra
        // state here.
        dealersAdapter =
            DealersAdapter(
                rowListener = presenter::showDealerDetails,
                favoriteListener = presenter::selectDealer,
            )
        dealersRecyclerView = view.findViewById(R.id.dealersRecyclerView)
        dealersRecyclerView.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = dealersAdapter
            recyclerView.addItemDecoration(
                DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL),
            )
        }
    }

    companion object {
        fun newInstance(): FindDealerFragment = FindDealerFragment()
    }
}
