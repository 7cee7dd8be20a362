/*
 * Acts as the view side of ServiceListContract. It creates its presenter when the view is built
 * and asks it for services on each resume while visible. The presenter then calls back into this
 * fragment to fill the list, show progress, errors and service dialogs, or open ServiceActivity or
 * StoreFrontActivity. The fragment shares three pieces of state: the presenter, the current
 * adapter and the RecyclerView. The RecyclerView must be set up before the presenter exists,
 * because list results are written straight into it.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.extras.formatDate
import com.altadex.mymitsubishiconnect.models.StorefrontService
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListContract
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.ServiceListPresenter
import com.altadex.mymitsubishiconnect.sections.service.presentation.presenter.provider.ServiceListProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.OrientationType
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesActionDialog
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesDialog
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ServiceListFragment : Fragment(), ServiceListContract.View {

    /**
     * Created in setPresenter during onCreateView. It is later used by onResume, by onDestroy and
     * as the row click target of each adapter.
     */
    private lateinit var presenter: ServiceListContract.Presenter

    /**
     * Stays null until the first list arrives. It is replaced with a new adapter on every
     * showServiceList call.
     */
    private var adapter: ServiceListAdapter? = null
    private lateinit var mServiceRecyclerView: RecyclerView

    /**
     * A null message is ignored, so no dialog appears.
     */
    private fun showErrorDialog(errorMessage: String?) {
        errorMessage?.let {
            showServicesInfoDialog(it)
        }
    }

    private fun setupRecyclerView(view: View) {
        mServiceRecyclerView = view.findViewById<View>(R.id.rv_services) as RecyclerView
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // re-measuring itself.
        mServiceRecyclerView.setHasFixedSize(true)
        mServiceRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Builds a storefront intent. The intent always carries a vehicle index and the service-flow
     * flag, and it carries a preselected service only for MOTA.
     */
    private fun launchStoreFront(subCategoryType: String?) {
        val intent = Intent(activity, StoreFrontActivity::class.java)
        val vehicleIndex = AppData.getInstance().findSelectedVehicleIndex(AtspService2.sharedInstance().user())
        // Falls back to the first vehicle when the selected one is not in the list
        intent.putExtra(StoreFrontActivity.vehicleIntentKey, if (vehicleIndex == -1) 0 else vehicleIndex)

        // Only the MOTA subcategory preselects a storefront service and turns off the active-MOTA
        // display. Any other value, including null, sends only the vehicle index and the flag.
        if (subCategoryType == ServiceEnum.MOTA_SERVICE.subcategory) {
            intent.putExtra(
                StoreFrontActivity.serviceIntentKey,
                StorefrontService(ServiceEnum.MOTA_SERVICE.subcategory, ServiceEnum.MOTA_SERVICE.serviceName)
            )
            intent.putExtra(StoreFrontActivity.showActiveMotaIntentKey, false)
        }

        intent.putExtra(StoreFrontActivity.viaServiceFlowIntentKey, true)

        startActivity(intent)
    }

    private fun setPresenter() {
        // onCreateView can run again on the same fragment instance when its view is rebuilt. The
        // old presenter is disposed first so that two presenters never stay alive for one
        // fragment.
        if (::presenter.isInitialized) presenter.dispose()
        presenter = ServiceListProvider().createServiceListPresenter(this, requireContext())
    }

    /**
     * The dialog's only button is labelled with secondaryButtonText. It opens the storefront with
     * just the vehicle index, with no preselected service and no service-flow flag, and uses
     * request code 1.
     */
    override fun connectPackageNotAvailable(errorMessage: String, secondaryButtonText: String): Unit = showServicesActionDialog(
        message = errorMessage,
        primaryButtonText = secondaryButtonText,
        iconResId = R.drawable.ic_info_gray_24dp,
        orientation = OrientationType.VERTICAL,
        primaryButtonAction = {
            val intent = Intent(activity, StoreFrontActivity::class.java)
            val vehicleIndex = AppData.getInstance().findSelectedVehicleIndex(AtspService2.sharedInstance().user())
            intent.putExtra(StoreFrontActivity.vehicleIntentKey, vehicleIndex.takeIf { it != -1 } ?: 0)
            startActivityForResult(intent, 1)
        }
    )

    /**
     * Does nothing when the host activity is not a MainActivity2.
     */
    override fun hideProgressBar() {
        (activity as? MainActivity2)?.dismissProgress()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_service, container, false)

        // The RecyclerView is prepared before the presenter is created, so any list the presenter
        // delivers finds mServiceRecyclerView initialised.
        setupRecyclerView(view)

        setPresenter()

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Services are fetched again on every resume. isVisible requires the fragment to be added,
        // not hidden, and its view attached and visible; otherwise no request is made.
        if (isVisible) {
            presenter.getServices()
        }
    }

    /**
     * Opens an external web page with ACTION_VIEW, leaving the choice of handling app to the
     * system.
     */
    override fun openInCarWifiInExternalBrowser() =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://docomo-icc.com/mitsubishiconnect/")))

    override fun showDefaultError() {
        // Errors that arrive while the fragment is hidden or detached are dropped instead of
        // shown.
        if (isVisible) {
            showErrorDialog(getString(R.string.error_text_reload_app))
        }
    }

    /**
     * MOTA gets its own subtitle and every other subcategory gets the generic one. In both cases
     * the OK button opens the storefront for that subcategory. The secondary callback is empty, so
     * any effect of that button comes from showServicesDialog itself.
     */
    override fun showDialog(subCategoryType: String) {
        when {
            subCategoryType == ServiceEnum.MOTA_SERVICE.subcategory -> {
                showServicesDialog(
                    message = getString(R.string.services_mota_dialog_subtitle),
                    secondaryButtonText = getString(R.string.shop_dialog_title),
                    primaryButtonText = getString(R.string.common_ok_button),
                    secondaryButtonDrawable = R.drawable.ic_info_gray_24dp,
                    orientationButtons = OrientationType.VERTICAL,
                    textColor = ContextCompat.getColor(requireContext(), R.color.colorBlack),
                    secondaryButtonCallback = {},
                    primaryAction = { launchStoreFront(subCategoryType) }
                )
            }
            else -> {
                showServicesDialog(
                    message = getString(R.string.services_generic_dialog_subtitle),
                    secondaryButtonText = getString(R.string.shop_dialog_title),
                    primaryButtonText = getString(R.string.common_ok_button),
                    secondaryButtonDrawable = R.drawable.ic_info_gray_24dp,
                    orientationButtons = OrientationType.VERTICAL,
                    textColor = ContextCompat.getColor(requireContext(), R.color.colorBlack),
                    secondaryButtonCallback = {},
                    primaryAction = { launchStoreFront(subCategoryType) }
                )
            }
        }
    }

    override fun showError(exception: Throwable) {
        if (isVisible) {
            // The exception is not inspected. Every failure shows the same formatting-services
            // message.
            showErrorDialog(getString(R.string.error_formatting_services))
        }
    }

    /**
     * Builds a custom MOTA status dialog. It fills in the subscription's start and expiry dates,
     * wires the two buttons, and then adjusts the title and buttons according to how close expiry
     * is.
     */
    override fun showMotaActiveDialog(
        subscriptionModel: SubscriptionModel,
        timeLeft: ServiceListPresenter.MotaState
    ) {
        val dialog = activity?.let { Dialog(it) }

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_cancel_service)
        dialog!!.window!!.setBackgroundDrawable(context?.let {
            AppCompatResources.getDrawable(it, R.drawable.background_round_white)
        })

        val dialogTitle = dialog.findViewById<View>(R.id.headerText) as MMCTextView
        val startDate = dialog.findViewById<View>(R.id.subtitleText) as MMCTextView
        val expiryDate = dialog.findViewById<View>(R.id.body1Text) as MMCTextView
        val dismissActionButton = dialog.findViewById<View>(R.id.secondaryActionButton) as MMCButton
        val renewActionButton = dialog.findViewById<View>(R.id.primaryActionButton) as MMCButton

        // Both dates use the date pattern from resources, and each result passes through orDefault
        // before it is shown.
        startDate.text = subscriptionModel.startDate.formatDate(getString(R.string.service_date_format))
            .orDefault()

        expiryDate.text = subscriptionModel.expiryDate.formatDate(getString(R.string.service_date_format))
            .orDefault()

        dismissActionButton.setOnClickListener {
            dialog.dismiss()
        }

        // Passing the MOTA subcategory makes the storefront preselect MOTA and hide the
        // active-MOTA view. The dialog closes after the activity is started.
        renewActionButton.setOnClickListener {
            launchStoreFront(ServiceEnum.MOTA_SERVICE.subcategory)
            dialog.dismiss()
        }

        // With more than 30 days left, the dialog shows the active title and only the dismiss
        // button. With fewer than 30 days, it shows the expired title, relabels dismiss as the
        // shop title and labels renew OK. Any other state keeps the layout's own title and both
        // buttons.
        when (timeLeft) {
            ServiceListPresenter.MotaState.ACTIVE_MOTA_EXPIRY_MORE_30_DAYS -> {
                dialogTitle.text = getString(R.string.service_list_active_mota_title)
                renewActionButton.visibility = View.GONE
            }
            ServiceListPresenter.MotaState.ACTIVE_MOTA_EXPIRY_LESS_30_DAYS -> {
                dialogTitle.text = getString(R.string.service_list_expired_mota_title)
                dismissActionButton.text = getString(R.string.shop_dialog_title)
                renewActionButton.text = getString(R.string.common_ok_button)
            }
            else -> {}
        }

        dialog.show()
    }

    override fun showProgressBar() {
        // Shows the setting-up-device message. Nothing happens while no activity is attached.
        activity?.let {
            (it as MainActivity2).showProgress(getString(R.string.setting_up_device))
        }
    }

    override fun showServiceList(serviceList: List<ServiceListModelItem>) {
        // The list is handed over on the UI thread, so the presenter may deliver it from another
        // thread. Nothing is shown when no activity is attached.
        activity?.runOnUiThread {
            // Each call builds a fresh adapter over a copy of the list. Rows forward taps to the
            // presenter's selectItem.
            adapter = ServiceListAdapter(
                serviceList = serviceList.toMutableList(),
                listener = presenter::selectItem
            )

            mServiceRecyclerView.adapter = adapter
            adapter?.notifyDataSetChanged()
        }
    }

    override fun startService(service: ServiceEnum) {
        // ServiceActivity receives the chosen ServiceEnum under SERVICE_FRAGMENT. The launch is
        // skipped when the fragment is not visible.
        if (isVisible) {
            val intent = Intent(activity, ServiceActivity::class.java)
            intent.putExtra("SERVICE_FRAGMENT", service)
            startActivity(intent)
        }
    }

    /**
     * Same as the single-argument version, but it also passes FRAGMENT_LAYOUT_ID and
     * EXTRA_ARGUMENT to ServiceActivity.
     */
    override fun startService(service: ServiceEnum, fragmentLayoutId: Int, extraArgument: Boolean) {
        if (isVisible) {
            val intent = Intent(activity, ServiceActivity::class.java)
            intent.putExtra("SERVICE_FRAGMENT", service)
            intent.putExtra("FRAGMENT_LAYOUT_ID", fragmentLayoutId)
            intent.putExtra("EXTRA_ARGUMENT", extraArgument)
            startActivity(intent)
        }
    }

    /**
     * Shows the presenter's message in the info dialog.
     */
    override fun subscriptionNotAvailable(errorMessage: String) = showErrorDialog(errorMessage)
}
