/*
 * Base class for the app's view-binding activities: it inflates the binding in onCreate, pads a
 * chosen root view for the system bars, and implements the shared BaseView callbacks for loading
 * dialogs, popups, errors, the keyboard and phone calls. While the activity is resumed it listens
 * on a local broadcast named "notification_arrived" and routes each intent by its extras. Those
 * routes go to the banner queue, FOTA handling, a ro-status update on the selected vehicle, or
 * critical-notification handling. Errors that need a call, a repeated invalid PIN and a confirmed
 * FOTA dialog lead to popups or to MainActivity2 carrying a request flag. Subclasses pass the
 * binding factory and may override getRootView to choose which view receives the insets.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base

import android.Manifest.permission.CALL_PHONE
import android.annotation.TargetApi
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.valrira.atsp.service.AtspService
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.RoStatus
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.notification.ActionIdType
import com.valrira.atsp.service.model.notification.CriticalPayload
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalyticsImpl
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.ev.ui.utils.dpToPx
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.ZendeskUtility
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.pushnotification.NotificationBannerManager
import com.altadex.mymitsubishiconnect.pushnotification.NotificationUtility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.dialog.LoadingDialog
import org.json.JSONException
import org.json.JSONObject
import com.altadex.mymitsubishiconnect.R

/**
 * bindingFactory is called once in onCreate; binding reads the lateinit _binding, so reading it
 * before onCreate throws UninitializedPropertyAccessException.
 */
abstract class BaseActivity<VB : ViewBinding> (val bindingFactory: (LayoutInflater) -> VB) : AppCompatActivity(), BaseView, BaseFragment.Callback {

    companion object {
        const val TAG = "BaseActivity"

        /**
         * Boolean extra keys put on the MainActivity2 intent, by the FOTA confirm dialog and by
         * handleInvalidPin3Times, so MainActivity2 can tell which request it was started for.
         */
        const val FOTA_DETAIL_SECTION_REQUEST = "fota_detail_req"
        const val INVALID_PIN_3TIMES_REQUEST = "invalid_pin_3times_request"

    }

    private lateinit var _binding : VB


    /**
     * Set true by both showLoading overloads and false by hideLoading, so subclasses can check
     * whether the LoadingDialog is up.
     */
    protected var isShowLoadingView: Boolean = false

    private var progressDialog: ProgressDialog? = null

    /**
     * Thin coloured bar built lazily by updateStatusLine on its first call; null until then.
     */
    private var statusLine: View? = null

    /**
     * Created on the first onResume and kept across later resumes; until then addNotification
     * drops its message.
     */
    private var notificationBannerManager: NotificationBannerManager? = null
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach handleIntentMessage
     * only while this activity is in the foreground.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intentArrived: Intent) {
            DLog.logDebug(TAG, "BroadcastReceiver onReceive :: $intentArrived")
            handleIntentMessage(intentArrived)
        }
    }

    /**
     * Stores an OTA push that has actionRequired true as prefs "isFota" and "fota_data", the
     * latter holding the whole JSON text. The operation match ignores case, so "OTA" counts. A
     * missing actionRequired reads as false through optBoolean and stores nothing.
     */
    private fun checkPUSH(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        try {
            if (jsonObject.optString("operation").equals("ota", true)) {
                val isActionRequired = jsonObject.optBoolean("actionRequired")
                if (isActionRequired) {
                    AppData.getInstance().setBooleanPref(this, "isFota", true)
                    AppData.getInstance().setStringPref(this, "fota_data", jsonObject.toString())
                }
            }

            DLog.logDebug("PUSH", "Contains Data");
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a bar 2.7dp high and full width on top of the decor view. statusLine is assigned
     * even if the decor view is not a ViewGroup, so the bar is never built twice.
     */
    private fun createStatusLine() {
        val line = View(this)
        line.id = com.altadex.mymitsubishiconnect.R.id.infoBar_statusLine
        line.visibility = View.INVISIBLE
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(2.7f).toInt())
        val decorView = window.decorView
        (decorView as? ViewGroup)?.addView(line, lp)
        statusLine = line
    }

    /**
     * The payload extra is cast without a null check, so an intent lacking it throws here. Action
     * ids compare ignoring case: BANNER_NOTI_ALERT goes to the banner queue, POPUP_VHR shows a
     * popup whose callback hides loading, and any other id is ignored.
     */
    private fun handleCriticalNotification(intent: Intent) {
        val payload: CriticalPayload = intent.getSerializableExtra("payload_critical_notification") as CriticalPayload

        if (payload.roStatus.actionId.equals(ActionIdType.BANNER_NOTI_ALERT.value, true)) {
            addNotification(payload.message, intent)
        } else if (payload.roStatus.actionId.equals(ActionIdType.POPUP_VHR.value, true)) {
            NotificationUtility.showVsrPopupOutsideMainActivity(this, intent, payload) { hideLoading() }
        }
    }

    /**
     * The extras are tested in the order message, data, payload_roStatus,
     * payload_critical_notification, and only the first present is handled. For example, an intent
     * holding both "message" and "data" only produces a banner.
     */
    private fun handleIntentMessage(intent: Intent) {
        if (intent.hasExtra("message")) {
            val message = intent.getStringExtra("message")
            if (!intent.getBooleanExtra("is_salesforce_notification", false)) {
                getString(R.string.main_text)
            }

            // Removing the extra means a later pass over this same Intent object no longer takes
            // this branch.
            intent.removeExtra("message") // Consume value
            addNotification(message, null)

        } else if (intent.hasExtra("data")) {
            val data = intent.getStringExtra("data")

            // Stays null when the data string fails to parse, since the exception is caught below.
            var jsonData: JSONObject? = null
            try {
                jsonData = JSONObject(data)
                jsonData.has("promotionalData")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The FOTA path needs a logged-in user and the isFota extra set to true, and it
            // receives the raw string, which it parses again. Otherwise, parsed JSON goes to
            // checkPUSH to be stored.
            if (atspService.user() != null && intent.getBooleanExtra("isFota", false)) {
                handleFOTANotificationPayload(data);

            } else if (jsonData != null) {
                checkPUSH(jsonData)
            }

        } else if (intent.hasExtra("payload_roStatus")) {
            val roStatus: RoStatus = intent.getSerializableExtra("payload_roStatus") as RoStatus
            val vehicle = AppData.getInstance().getSelectedVehicle()
            // The status is applied only when it is valid and its vin equals the selected
            // vehicle's non-null vin; statuses for any other vehicle are dropped.
            if (roStatus.isValid() && vehicle != null && vehicle.vin() != null && vehicle.vin() == roStatus.vin) {
                vehicle.updateRoStatus(roStatus)
            }

        } else if (intent.hasExtra("payload_critical_notification")) {
            handleCriticalNotification(intent)
        }
    }

    private fun handleNotificationsForAuto(title: String?, message: String?, data: String?) {}

    override fun hideNotificationBanner() {
    }

    override fun consumeNextNotification(intent: Intent?) {
    }

    override fun showNotificationBanner(message: String) {
    }

    /**
     * A null message is dropped; the intent travels with the message into the banner manager's
     * queue.
     */
    override fun addNotification(message: String?, intent: Intent?) {
        message?.let { notificationBannerManager?.enqueueMessage(it, intent) }
    }

    /**
     * Turning off decor fitting lets content draw under the bars. The listener then sets all four
     * paddings: left and right 0, top the status-bar inset plus extraTopPadding, bottom the
     * navigation-bar inset. For example, a 63px status inset with extra 8 gives a top of 71.
     * Insets are returned unconsumed, so child views still see them.
     */
    fun applyEdgeToEdge(rootView: View?, extraTopPadding: Int = 0) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        rootView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setPadding(0, bars.top + extraTopPadding, 0, nav.bottom)
                insets
            }
        }
    }


    /**
     * Chooses the EU or non-EU help text from AppData.isEu, then inserts it. If the literal
     * "${value}" appears, every occurrence is replaced. Otherwise String.format passes help as the
     * first argument, so "Call %s" becomes "Call " plus the help text.
     */
    protected fun convertToMessageHelpByVehicleRegion(message: String): String {
        val help = if (AppData.getInstance().isEu(this)) {
            getString(R.string.ev_base_text_4)
        } else {
            getString(R.string.ev_base_text_1)
        }

        return if (message.contains("\${value}")) {
            message.replace("\${value}", help)
        } else {
            String.format(message, help)
        }
    }

    /**
     * Built on first access, so the Firebase instance is only fetched if some caller logs
     * analytics.
     */
    val mAnalytics: EvFirebaseAnalytics by lazy { EvFirebaseAnalyticsImpl(FirebaseAnalytics.getInstance(this)) }

    override fun getAnalyticsScreenName(): String {
        return ""
    }

    val binding: VB
        get() = _binding

    open fun getVehicleContext(): Vehicle? {
        return AppData.getInstance().getSelectedVehicle()
    }

    override fun context(): Context {
        return this
    }

    // View that receives the system bar insets as padding, and its extra top padding
    open fun getRootView(): Pair<View?, Int> {
        return null to 0
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity2 only when it is already at the top of the
     * task; otherwise a new instance is started.
     */
    override fun goBackToMainActivity() {
        val intent = Intent(this, MainActivity2::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * The invalid-PIN check is independent of the branch below, so one result can both open
     * MainActivity2 and show a popup. A call-required error falls back to a default text, gains
     * region help, and offers a help-centre button. Any other error goes to showMessage, which
     * shows nothing for a null message.
     */
    override fun handleError(errorMapperResult: ErrorMapperResult) {
        if (errorMapperResult.isPin3TimesInvalid) {
            handleInvalidPin3Times()
        }

        if (errorMapperResult.isCallRequired) {
            var errorMsg = errorMapperResult.errorMessage ?: getString(R.string.ev_base_error_msg)
            errorMsg = convertToMessageHelpByVehicleRegion(errorMsg)
            PopupUtils.showPopupWithCall(this, null, errorMsg, object : PopupUtils.IDialogCallback {
                override fun onNegativeButtonPressed(dialogFragment: DialogFragment) {
                    dialogFragment.dismiss()
                }

                override fun onPositiveButtonPressed(dialogFragment: DialogFragment) {
                    dialogFragment.dismiss()
                    ZendeskUtility.showHelpCenterForCategories(this@BaseActivity)
                }
            })
        } else {
            showMessage(errorMapperResult.errorMessage)
        }

    }

    /**
     * Returns quietly unless every check passes. The data must parse, actionRequired must be true,
     * a user must exist, the operation must equal "ota" ignoring case, the vin must match one of
     * the user's vehicles, and retryCount must be present. JSON errors are printed and sent to
     * logException.
     */
    open fun handleFOTANotificationPayload(fotaData: String?) {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(fotaData)
            val actionRequired = jsonObject.optBoolean("actionRequired")
            if (!actionRequired || AtspService2.sharedInstance().user() == null) {
                DLog.logDebug("FOTA", "actionRequired == false || user() == null")
                return
            }
            val operation = jsonObject.optString("operation")
            if (!operation.equals("ota", true)) {
                DLog.logDebug("FOTA", "operation != OTA")
                return
            }
            val vin = jsonObject.optString("vin")
            val vehicle: Vehicle? = AtspService2.sharedInstance().user().getVehicleWithVin(vin)
            if (vehicle==null) {
                DLog.logDebug("FOTA", "VIN does not match with FOTA VIN.")
                return
            }
            val hasRetryCount = jsonObject.has("retryCount")
            if (!hasRetryCount) {
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            AtspService2.sharedInstance().logException(e)
            return
        }

        try {
            // optString turns a numeric retryCount into text. A value of 3 yields "3", so no label
            // is passed for the second button, while a value of 2 shows both labels.
            val retryCount = jsonObject.optString("retryCount")
            DLog.logDebug("FOTA", "RetryCount == $retryCount")
            PopupUtils.showConfirmDialog(
                this,
                null,
                jsonObject.optString("title"),
                jsonObject.optString("body"),
                Color.BLACK,
                getString(R.string.ev_base_body),
                if (retryCount == "3") null else getString(R.string.ev_base_text_3),
                object : PopupUtils.IDialogCallback {
                    override fun onNegativeButtonPressed(dialogFragment: DialogFragment) {
                    }

                    // The positive button opens MainActivity2 with FOTA_DETAIL_SECTION_REQUEST set
                    // to true; the negative handler itself does nothing.
                    override fun onPositiveButtonPressed(dialogFragment: DialogFragment) {
                        val intent = Intent(this@BaseActivity, MainActivity2::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra(FOTA_DETAIL_SECTION_REQUEST, true)
                        this@BaseActivity.startActivity(intent)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AtspService2.sharedInstance().logException(e)
        }
    }

    override fun handleInvalidPin3Times() {
        val intent = Intent(this, MainActivity2::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(INVALID_PIN_3TIMES_REQUEST, true)
        startActivity(intent)
    }

    /**
     * Activity.checkSelfPermission exists from API 23, hence the annotation; a null permission
     * throws at the !! before any check.
     */
    @TargetApi(23)
    open fun hasPermission(permission: String?): Boolean {
        return checkSelfPermission(permission!!) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Uses the focused view's window token; when nothing has focus, the keyboard is left as it is.
     */
    override fun hideKeyboard() {
        val view: View? = this.currentFocus
        if (view != null) {
            val inputMethodManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun hideLoading() {
        LoadingDialog.dismiss(this)
        isShowLoadingView = false
    }

    override fun showDialogOnLoggedInWithOtherDevice() {
        TODO("Not yet implemented")
    }

    /**
     * Holds the number while the permission request is pending, because the launcher callback
     * receives only the grant flag.
     */
    private var pendingCallNumber: String? = null

    /**
     * Registered as a property initializer, meaning during construction, because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED. On grant it dials
     * pendingCallNumber and logs any SecurityException; on denial it shows a failure popup.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_CALL, Uri.fromParts(
                                "tel", pendingCallNumber, null
                            )
                        )
                    )
                } catch (exception: SecurityException) {
                    exception.printStackTrace()
                    atspService.logException(exception)
                }
            } else {
                PopupUtils.showFailurePopup(
                    this,
                    getString(R.string.ev_base_text_2),
                    null
                )
            }
        }

    /**
     * With CALL_PHONE already granted it dials at once. Otherwise it stores the number and
     * requests the permission, and the call is placed from the launcher callback.
     */
    protected open fun makePhoneCall(number: String?) {
        if (ContextCompat.checkSelfPermission(this, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            pendingCallNumber = number
            requestPermissionLauncher.launch(CALL_PHONE)
        } else {
            startActivity(Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)))
        }
    }

    override fun logScreenEvent() {
    }

    /**
     * The banner container defaults to the decor view; subclasses may return another group.
     */
    open fun notificationViewHolder(): ViewGroup {
        return window.decorView as ViewGroup
    }

    /**
     * With fragments on the back stack, the last fragment in the manager's list handles back if it
     * is a BaseFragment; otherwise the stack is popped. With an empty stack the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val fragment: BaseFragment<*>? = supportFragmentManager.fragments.lastOrNull() as? BaseFragment<*>
            if (fragment != null) {
                fragment.onBackPressed()
            } else {
                super.getSupportFragmentManager().popBackStack()
            }
        } else {
            super.onBackPressed()
        }

    }

    override fun onFragmentAttached() {}

    override fun onFragmentDetached(tag: String?) {}

    /**
     * requestWindowFeature must come before content is added. Called on the main thread from
     * onCreate, runOnUiThread runs the block immediately, so this happens before setContentView.
     */
    private fun setActivityFlags() {
        runOnUiThread {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * The order matters: window flags first, then super, then the binding and content view.
     * getRootView is called last so subclasses can return views from the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setActivityFlags()
        super.onCreate(savedInstanceState)

        _binding = bindingFactory(layoutInflater)
        setContentView(binding.root)

        val rootView = getRootView()
        applyEdgeToEdge(rootView.first, rootView.second)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onError(message: String?, callback: IPopupCallback?) {
        message?.also { PopupUtils.showPopup(this, it, callback, Section.PopUpType.FAILURE, false)
        }
    }

    override fun onError(@StringRes resId: Int, callback: IPopupCallback?) {
        onError(getString(resId), callback)
    }

    /**
     * Pairs with the registration in onResume so the receiver is never left registered while
     * paused.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    override fun onResume() {
        super.onResume()

        if (notificationBannerManager == null)
            // The manager is built once and reused on later resumes.
            notificationBannerManager = NotificationBannerManager(this, null, null, null, false)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            messageReceiver,
            IntentFilter("notification_arrived")
        )
    }

    @TargetApi(23)
    open fun requestPermissionsSafely(permissions: Array<String>?, requestCode: Int) {
        requestPermissions(permissions!!, requestCode)
    }

    override fun showLoading(message: String?) {
        // A null message falls back to the text "Loading".
        LoadingDialog.show(this, message ?: "Loading")
        isShowLoadingView = true
    }

    override fun showLoading(resId: Int) {
        LoadingDialog.show(this, getString(resId))
        isShowLoadingView = true
    }

    override fun showMessage(message: String?, callback: IPopupCallback?) {
        message?.also { PopupUtils.showPopup(this, it, callback, null, true) }
    }

    open fun showSnackBar(message: String) {
        // Anchored to the view with the app's R.id.content id in the current layout.
        Snackbar.make(findViewById<View>(R.id.content), message, Snackbar.LENGTH_SHORT).run {
            show()
        }
    }

    override fun showMessage(@StringRes resId: Int, callback: IPopupCallback?) {
        showMessage(getString(resId), callback)
    }

    /**
     * The first call builds the bar. Online paints it green, Offline yellow, DeepSleep red and
     * Unknown gray. Any other status keeps the previous colour, but the bar is still made visible.
     */
    override fun updateStatusLine(status: Vehicle.VehicleStatus) {
        if (statusLine == null) {
            createStatusLine()
        }

        statusLine?.let {
            when (status) {
                Vehicle.VehicleStatus.Online -> it.setBackgroundColor(Color.GREEN)
                Vehicle.VehicleStatus.Offline -> it.setBackgroundColor(Color.YELLOW)
                Vehicle.VehicleStatus.DeepSleep -> it.setBackgroundColor(Color.RED)
                Vehicle.VehicleStatus.Unknown -> it.setBackgroundColor(Color.GRAY)
                else -> {
                }
            }
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The shared service instance is taken when the activity object is constructed;
     * handleIntentMessage and the call-permission callback use it.
     */
    private var atspService: AtspService = AtspService2.sharedInstance()


}
