/*
 * Shows a selectable list of service concerns and a free-text field for other concerns, and
 * submits them through a presenter. The presenter answers presenter.refresh() through
 * showConcerns, which fills the adapter and the text field. Tapping an item forwards it to
 * presenter.select, and Submit sends the field's text to presenter.search. showEmpty swaps the
 * host activity's content container to FactoryServicesFragment, and showError shows the exception
 * message in a dialog.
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
import com.altadex.mymitsubishiconnect.databinding.FragmentCustomerConcernsBinding
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.CustomerConcernsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.CustomerConcernsProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.SelectableItemsAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog
import kotlin.properties.Delegates

class CustomerConcernsFragment : BaseFragment<FragmentCustomerConcernsBinding>(FragmentCustomerConcernsBinding::inflate),
    CustomerConcernsContract.View {
    private val presenter by lazy { CustomerConcernsProvider().createPresenter(this) }

    /**
     * Every clicked item is cast to DealerServiceViewModel, so the adapter may only hold items of
     * that type.
     */
    private val adapter: SelectableItemsAdapter by lazy {
        SelectableItemsAdapter(context) { presenter.select(it as DealerServiceViewModel) }
    }

    companion object {
        fun newInstance() = CustomerConcernsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        showMessage(R.string.analytics_service_web)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        binding.btnCCSubmit.setOnClickListener(::onSubmitClicked)

        // Called after the RecyclerView has its adapter, so the items from showConcerns have a
        // list to appear in.
        presenter.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls presenter.load() when the fragment is destroyed, not when its view is.
        presenter.load()
    }

    private fun onSubmitClicked(view: View) =
        presenter.search(binding.etCCOther.text.toString())

    private fun setupRecyclerView() {
        binding.rvServices.apply {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(context)
            adapter = this@CustomerConcernsFragment.adapter
        }
    }

    override fun showProgressBar() =
        showLoading(R.string.general_loading)

    override fun hideProgressBar() =
        hideLoading()

    override fun showConcerns(concerns: List<SelectableItem>, otherConcerns: String) {
        // Replaces the adapter's items with the presenter's list, and overwrites the text field
        // with the stored other concerns.
        adapter.setItems(concerns)
        binding.etCCOther.setText(otherConcerns)
    }

    override fun showEmpty() {
        (activity as AppCompatActivity).apply {
            val fragment = FactoryServicesFragment.newInstance()

            // Delegates.notNull throws if the value is read before it is set; here it is set on
            // the next line.
            var activityLayout: Int by Delegates.notNull()
            // In MainActivity2 the target is the first child of layout_main; any other host uses
            // section_contentview.
            activityLayout =
                if (this is MainActivity2)
                    (findViewById<RelativeLayout>(R.id.layout_main).getChildAt(0)).id
                else
                    findViewById<FrameLayout>(R.id.section_contentview).id

            supportFragmentManager.beginTransaction()
                .replace(activityLayout, fragment)
                .addToBackStack(fragment::class.simpleName)
                .commit()
        }
    }

    override fun showError(exception: Throwable) {
        activity?.let {
            ServicesDialog.Builder(it)
                .setDialogText(exception.message)
                .setPrimaryButtonText(getString(R.string.button_ok))
                .build()
        }?.apply {
            setPrimaryAction { dismiss() }
            show()
        }
    }
}
