/*
 * Lets the user pick an appointment date and then a time slot, acting as the view side of a
 * presenter contract. onCreateView binds the views, wires the listeners and the slot list, then
 * calls selectDate(null). The presenter answers through showDate, which clears the list and asks
 * for times, and showTimeslots then fills it. Tapping a slot enables the next button, whose click
 * calls confirm; the presenter can then call showDates to move on to TransportOptionsFragment with
 * its strings.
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
import com.altadex.mymitsubishiconnect.databinding.FragmentTimeSlotsBinding
import com.altadex.mymitsubishiconnect.extras.convertDateLocalized
import com.altadex.mymitsubishiconnect.extras.convertDateWithRegion
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TimeslotsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider.TimeslotsPresenterProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter.HourAppointmentAdapter
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.dialog.DateDialog
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog

class TimeSlotsFragment : BaseFragment<FragmentTimeSlotsBinding>(FragmentTimeSlotsBinding::inflate),
    TimeslotsContract.View {

    /**
     * Built lazily with this fragment as its view; the first access in the lifecycle is the
     * selectDate(null) call in onCreateView.
     */
    private val presenter: TimeslotsContract.Presenter by lazy {
        TimeslotsPresenterProvider().createPresenter(this)
    }

    /**
     * These are set in bindViews, and dateDialog in setupListeners, so none may be read before
     * onCreateView has run.
     */
    private lateinit var dateEditText: MMCTextView
    private lateinit var availableHoursRV: RecyclerView
    private lateinit var mHoursAdapter: HourAppointmentAdapter
    private lateinit var nextButton: MMCButton
    private lateinit var dateDialog: DateDialog

    companion object {
        fun newInstance() = TimeSlotsFragment()
    }

    private fun setupListeners() {
        dateEditText.setOnClickListener {
            // The shown text is parsed back from the "MMM d, yyyy" display pattern using the
            // locale string from resources, and orDefault gives the dialog a non-null starting
            // value.
            val oldDate: String =
                convertDateLocalized(dateEditText.text.toString(),
                    "MMM d, yyyy",
                    getString(R.string.current_locale),
                ).orDefault()

            dateDialog.showDialog(oldDate)
        }

        nextButton.setOnClickListener {
            presenter.confirm()
        }

        // The dialog is built after the click listener is set, which works because the listener
        // only reads dateDialog when clicked; the picked date goes to the presenter, which replies
        // through showDate.
        dateDialog = DateDialog(activity as AppCompatActivity) {
            presenter.selectDate(it)
        }
    }

    private fun setupRecyclerView() {
        // Any slot tap enables the next button, and showDate disables it again, so after a date
        // change a new slot must be tapped before confirm can be clicked.
        mHoursAdapter = HourAppointmentAdapter {
            presenter.toggleService(it)
            nextButton.isEnabled = true
        }
        availableHoursRV.apply {
            adapter = mHoursAdapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            setItemViewCacheSize(30)
            layoutManager = LinearLayoutManager(this@TimeSlotsFragment.context)
            addItemDecoration(DividerItemDecoration(this@TimeSlotsFragment.context, DividerItemDecoration.VERTICAL))
        }
    }

    override fun showDate(date: String) {
        // Only the displayed text is reformatted to "MMM d, yyyy"; the unconverted date is what
        // selectTime receives below.
        val newDate = convertDateWithRegion(
            date = date,
            dateFormat = getString(R.string.current_locale),
            currentFormat = "MMM d, yyyy")

        dateEditText.text = newDate
        // Disabling the button and emptying the list before asking for times keeps slots from the
        // previous date from being shown or confirmed while the new ones load.
        nextButton.isEnabled = false
        mHoursAdapter.setItems(ArrayList())
        presenter.selectTime(date)
    }

    override fun showTimeslots(list: List<SelectableItem>) {
        mHoursAdapter.setItems(list)
        val index = list.indexOfFirst { it.isItemSelected }
        // indexOfFirst gives -1 when nothing is selected, so a selected item at index 2 scrolls to
        // 2 and no selection scrolls to the top.
        availableHoursRV.scrollToPosition(if (index != -1) index else 0)
    }

    protected fun bindViews(view: View) {
        dateEditText = view.findViewById(R.id.ted_appointment_preview)
        nextButton = view.findViewById(R.id.next_button)
        availableHoursRV = view.findViewById(R.id.rv_hours_availability)
        setupListeners()
        setupRecyclerView()
    }

    override fun showDates(transportOptions: List<String>) {
        val appCompatActivity = activity as AppCompatActivity

        // The list is copied into an ArrayList because the fragment arguments store it with
        // putStringArrayList.
        val nextFragment = TransportOptionsFragment.newInstance(ArrayList(transportOptions))
        // MainActivity2 hosts fragments in the first child of the container
        val frameLayoutID = if (appCompatActivity is MainActivity2) {
            (appCompatActivity.findViewById<RelativeLayout>(R.id.rl_container).getChildAt(0)).id
        } else {
            (appCompatActivity.findViewById<FrameLayout>(R.id.section_contentview)).id
        }
        // The back-stack entry is named after the next fragment's class, so Back returns to this
        // slot screen.
        appCompatActivity.supportFragmentManager.beginTransaction().apply {
            replace(frameLayoutID, nextFragment)
            addToBackStack(nextFragment::class.simpleName)
        }.commit()
    }

    override fun showTitle(message: String) {
        activity?.let {
            val dialog = ServicesDialog.Builder(it)
                .setDialogText(message)
                .setPrimaryButtonText(getString(R.string.label_ok))
                .build()

            dialog.setPrimaryAction {
                dialog.dismiss()
            }

            dialog.show()
        }
    }

    override fun hideProgressBar() {
        hideLoading()
    }

    override fun showProgressBar() {
        showLoading(R.string.loading_message)
    }

    override fun setLoading(isLoading: Boolean) {
        // INVISIBLE instead of GONE keeps the text's space in the layout, so the screen does not
        // shift when loading toggles.
        binding.textView.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.schedule_message)
        bindViews(binding.root)
        // Passing null leaves the choice of date to the presenter; its reply through showDate
        // needs the views bound on the line above.
        presenter.selectDate(null)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.load()
    }
}
