/*
 * Shows one garage door on a car screen and lets the driver open or close it. showView builds a
 * view model from the factory and inflates the layout. It registers observers on three live
 * streams and then asks for the selected garage. A successful status stores the serial number,
 * remote flags and door state, then renders them. It then either shows an error screen and stops
 * background checks, or starts background verification. A tap plays an opening or closing
 * animation and asks the view model to change state; the answer arrives on selectedGarageStatus,
 * which stops the animation and renders again. The view model, the views and serialNumber are
 * lateinit, so showView must run before any handler, and a status must arrive before the first
 * tap.
 */
package com.altadex.mymitsubishiconnect.auto.screens.services.chamberlain

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.screens.AutoSection
import com.altadex.mymitsubishiconnect.auto.screens.MainCarActivity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.ChangeGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorListUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.garage.GetGarageDoorStatusUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.GarageStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.NoChangeStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.GarageDoorModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectedGarageDoorViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectedGarageDoorViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The garage passed in may be null; it only seeds selectedGarage, which each successful status
 * result then replaces.
 */
class GarageView(
    mainCarActivity: MainCarActivity,
    selectedGarage: GarageDoorModel?,
) : AutoSection(mainCarActivity) {

    /**
     * Created in showView, not in init, so every observer, click handler and helper below depends
     * on showView having run first.
     */
    private lateinit var garageViewModel: SelectedGarageDoorViewModel

    /**
     * Built once in init from the use cases below; each showView call asks it for a view model
     * instance.
     */
    private val factory: SelectedGarageDoorViewModelFactory

    init {
        // A fresh UseCaseProvider is created for each use case, and each one receives the
        // activity.
        val getGarageDoorsList: GetGarageDoorListUseCase =
            UseCaseProvider().getGarageDoorList(mainCarActivity)
        val getCurrentToken: GetCurrentTokenUseCase =
            UseCaseProvider().getCurrentToken(mainCarActivity)
        val changeGarageDoorStatus: ChangeGarageDoorStatusUseCase =
            UseCaseProvider().changeGarageDoorStatus(mainCarActivity)
        val getGarageDoorStatus: GetGarageDoorStatusUseCase =
            UseCaseProvider().getGarageDoorStatus(mainCarActivity)
        val parametersProvider: ParametersProvider =
            VehicleParametersProvider().createParametersProvider()

        // The factory takes the four use cases, the vehicle parameters and a GarageDoorManager
        // built from the activity resources.
        factory = SelectedGarageDoorViewModelFactory(
            getGarageDoorsList,
            getCurrentToken,
            changeGarageDoorStatus,
            getGarageDoorStatus,
            parametersProvider,
            GarageDoorManager(mainCarActivity.resources),
        )
    }

    /**
     * Rebuilt from every successful result on garageStatus and selectedGarageStatus.
     */
    private var selectedGarage: GarageDoorModel? = selectedGarage
    /**
     * Set only from a GarageStatusException whose state is "stopped" or unrecognised;
     * getLastDeviceStatusTitle reads it to label the action while the door is stopped or offline.
     */
    private var lastDeviceState: String? = null
    /**
     * Read by setGarageStatus to pick icon and texts, and by changeDeviceStatus to pick the
     * animation direction and the requested change.
     */
    private var deviceState: String = ""
    /**
     * Assigned only when garageStatus succeeds; changeDeviceStatus and the moving-door branch of
     * setGarageStatus read it, so the button stays unclickable until then.
     */
    private lateinit var serialNumber: String
    private var isSelected: Boolean = false
    /**
     * Updated together with canRemoteClose from every status; setGarageStatus shows the restricted
     * icon unless both flags are true.
     */
    private var canRemoteOpen: Boolean = false
    private var canRemoteClose: Boolean = false
    /**
     * Holds the animation started by startAnimation so endAnimation can stop it; it stays null
     * until the first animation.
     */
    private var frameAnimation: AnimationDrawable? = null

    private lateinit var garageButton: ConstraintLayout
    private lateinit var garageAction: TextView
    private lateinit var garageStatus: TextView
    private lateinit var garageImageView: ImageView

    companion object {
        /**
         * Compared with a GenericException code to choose the server-error text over the
         * connection text.
         */
        private const val DEFAULT_SERVER_ERROR = 500
    }

    /**
     * Order matters: the view model and the views must exist before the observers and the request
     * use them.
     */
    fun showView() {
        garageViewModel =
            factory.create(SelectedGarageDoorViewModel::class.java)
        mainCarContext().onStart()
        mainCarContext().carUiController.statusBarController.setTitle(mainCarContext().getString(R.string.home_screen))

        val inflater = mainCarContext().layoutInflater
        // Inflated with no parent, then installed as the whole content view.
        val home_screen = inflater.inflate(R.layout.garage_activity_view, null)

        mainCarContext().carUiController.menuController.showMenuButton()

        garageImageView = home_screen.findViewById(R.id.garage_icon)
        garageStatus = home_screen.findViewById(R.id.garage_title)
        garageAction = home_screen.findViewById(R.id.garage_subtitle)

        garageButton = home_screen.findViewById(R.id.item_garage_button)
        // Each tap sends a state change based on the state currently stored in deviceState.
        garageButton.setOnClickListener { changeDeviceStatus() }
        mainCarContext().setContentView(home_screen)
        // Observers are registered before getGarageIfSelected, so the result of that request
        // reaches handlers already in place.
        observeGarageStatus()
        observeSelectedGarage()
        getGarageIfSelected()
    }

    private fun getGarageIfSelected() {
        // The button stays disabled until the garageStatus observer receives a success and sets
        // serialNumber.
        garageButton.isClickable = false
        garageViewModel.getGarageIfSelected()
    }

    private fun observeGarageStatus() {
        // This is the first answer after showView or after verifyIsSelected asks again; it loads
        // every field the other handlers rely on.
        garageViewModel.garageStatus.observe(mainCarContext()) { result ->
            when (result) {
                is ResultAPI.OnSuccess -> {
                    garageButton.isClickable = true
                    serialNumber = result.data.serialNumber
                    isSelected = result.data.isSelected
                    canRemoteClose = result.data.canRemoteClose
                    canRemoteOpen = result.data.canRemoteOpen
                    deviceState = result.data.deviceState
                    setGarageStatus()
                    selectedGarage = GarageDoorModel(
                        garageName = result.data.garageName,
                        isSelected = result.data.isSelected,
                        serialNumber = result.data.serialNumber,
                        deviceState = result.data.deviceState,
                        gatewayName = result.data.gatewayName,
                        canRemoteOpen = result.data.canRemoteOpen,
                        canRemoteClose = result.data.canRemoteClose,
                    )
                    // A garage that is no longer selected stops background checks and replaces the
                    // screen with the connection error.
                    if (!isSelected) {
                        stopBackgroundVerify()
                        mainCarContext().showGarageErrorView(
                            garageIcon = R.drawable.ic_garage_closed,
                            errorTitle = R.string.error_connection_description,
                            garage = true,
                        )
                    } else {
                        // Background verification starts only for a selected garage, using the
                        // state and serial number just stored.
                        garageViewModel.verifyBackgroundState(deviceState, serialNumber)
                    }
                }
                else -> {
                    // Any non-success result is shown as a connection error, and polling stops.
                    stopBackgroundVerify()
                    mainCarContext().showGarageErrorView(
                        garageIcon = R.drawable.ic_garage_closed,
                        errorTitle = R.string.error_connection_description,
                        garage = true,
                    )
                }
            }
        }
    }

    private fun observeSelectedGarage() {
        // This stream answers a change request that began with startAnimation, so the animation is
        // stopped before the result is handled.
        garageViewModel.selectedGarageStatus.observe(mainCarContext()) {
            endAnimation()
            when (it) {
                is ResultAPI.OnSuccess -> {
                    garageButton.isClickable = true
                    selectedGarage = GarageDoorModel(
                        garageName = it.data.garageName,
                        isSelected = it.data.isSelected,
                        serialNumber = it.data.serialNumber,
                        deviceState = it.data.deviceState,
                        gatewayName = it.data.gatewayName,
                        canRemoteOpen = it.data.canRemoteOpen,
                        canRemoteClose = it.data.canRemoteClose,
                    )
                    validateNewGarageDoorStatus(
                        it.data.deviceState,
                        it.data.canRemoteOpen,
                        it.data.canRemoteClose,
                    )
                    // deviceState here is the value validateNewGarageDoorStatus just stored, so
                    // polling resumes from the new state.
                    garageViewModel.verifyBackgroundState(deviceState, serialNumber)
                }
                is ResultAPI.OnError -> {
                    garageButton.isClickable = false
                    manageError(it.throwable)
                }
            }
        }
        // Results from background polling update the screen in place; if the garage is no longer
        // selected, the selection is requested again.
        garageViewModel.backgroundGarageStatus.observe(mainCarContext()) {
            when (it) {
                is ResultAPI.OnSuccess -> {
                    validateNewGarageDoorStatus(
                        it.data.deviceState,
                        it.data.canRemoteOpen,
                        it.data.canRemoteClose,
                    )
                    verifyIsSelected(it.data.isSelected)
                }
                is ResultAPI.OnError -> {
                    // These two exceptions carry the door's state and flags, so they render like a
                    // success; any other error on this stream is ignored.
                    if (it.throwable is GarageStatusException) {
                        validateNewGarageDoorStatus(
                            (it.throwable as GarageStatusException).deviceStatus,
                            (it.throwable as GarageStatusException).canRemoteOpen,
                            (it.throwable as GarageStatusException).canRemoteClose,
                        )
                        verifyIsSelected((it.throwable as GarageStatusException).isSelected)
                    }
                    if (it.throwable is NoChangeStatusException) {
                        validateNewGarageDoorStatus(
                            (it.throwable as NoChangeStatusException).deviceStatus,
                            (it.throwable as NoChangeStatusException).canRemoteOpen,
                            (it.throwable as NoChangeStatusException).canRemoteClose,
                        )
                        verifyIsSelected((it.throwable as NoChangeStatusException).isSelected)
                    }
                }
            }
        }
    }

    /**
     * Chooses an error screen by exception type, then always re-renders the stored state and
     * re-enables the button.
     */
    private fun manageError(it: Throwable) {
        when (it) {
            is UseCaseException.GenericException -> {
                // A code of 500 shows server_error_subtitle; any other code, such as 404, shows
                // the connection error.
                if (it.getCode() == DEFAULT_SERVER_ERROR) {
                    mainCarContext().showGarageErrorView(
                        garageIcon = R.drawable.ic_garage_closed,
                        errorTitle = R.string.server_error_subtitle,
                        garage = true,
                    )
                } else {
                    mainCarContext().showGarageErrorView(
                        garageIcon = R.drawable.ic_garage_closed,
                        errorTitle = R.string.error_connection_description,
                        garage = true,
                    )
                }
                stopBackgroundVerify()
            }
            is GarageStatusException -> {
                when {
                    // A stopped door records its previous state so the action label can offer the
                    // opposite move.
                    it.deviceStatus == "stopped" -> {
                        lastDeviceState = it.lastDeviceStatus
                        mainCarContext().showGarageErrorView(
                            garageIcon = R.drawable.ic_derror_icon,
                            errorTitle = R.string.garage_stopped_error,
                            garage = true,
                            type = "stopped",
                        )
                    }
                    it.deviceStatus == "open" ||
                        it.deviceStatus == "closed" ->
                        if (!canRemoteOpen || canRemoteClose) {
                            mainCarContext().showGarageErrorView(
                                garageIcon = R.drawable.ic_derror_icon,
                                errorTitle = R.string.garage_stopped_error_in_close,
                                garage = true,
                                type = "stopped",
                            )
                        }
                    else -> {
                        // Any other state is treated as offline, and the previous state is
                        // remembered for the action label.
                        lastDeviceState = it.lastDeviceStatus
                        mainCarContext().showGarageErrorView(
                            garageIcon = R.drawable.device_lost_category_icon,
                            errorTitle = R.string.ops_error_title,
                            garage = true,
                            type = "offline",
                        )
                    }
                }
                // Runs after every GarageStatusException branch, including the open/closed case
                // that shows no screen.
                stopBackgroundVerify()
            }
            else -> {
                stopBackgroundVerify()
                mainCarContext().showGarageErrorView(
                    garageIcon = R.drawable.ic_garage_closed,
                    errorTitle = R.string.error_connection_description,
                    garage = true,
                )
            }
        }

        // Re-renders with the fields as they stand, which the stopped and offline branches may
        // have just updated through lastDeviceState.
        setGarageStatus()
        garageButton.isClickable = true
    }

    private fun verifyIsSelected(selected: Boolean) {
        // A deselected garage triggers a new request, whose answer arrives on garageStatus.
        if (!selected) {
            garageViewModel.getGarageIfSelected()
        }
    }

    private fun validateNewGarageDoorStatus(
        deviceStatus: String,
        canRemoteOpen: Boolean,
        canRemoteClose: Boolean,
    ) {
        // Stores the three values before rendering, because setGarageStatus reads only the fields.
        deviceState = deviceStatus
        this@GarageView.canRemoteOpen = canRemoteOpen
        this@GarageView.canRemoteClose = canRemoteClose
        setGarageStatus()
    }

    private fun changeDeviceStatus() {
        // The animation starts before the request, and startAnimation also disables the button
        // until a result arrives.
        startAnimation(deviceState)
        garageViewModel.changeState(
            deviceState,
            serialNumber, canRemoteOpen, canRemoteClose,
        )
    }

    private fun setGarageStatus() {
        // Icons are set as backgrounds, so the foreground image is cleared to keep it from
        // covering them.
        garageImageView.setImageResource(0)
        when (deviceState) {
            "closed" -> {
                garageAction.text = getString(R.string.list_of_doors_open_door)
                garageImageView.setBackgroundResource(R.drawable.ic_garage_closed)
                garageStatus.text = getString(R.string.home_screen_garage_door_closed)
            }
            "open" -> {
                garageAction.text = getString(R.string.list_of_doors_close_door)
                garageImageView.setBackgroundResource(R.drawable.garage_is_open)
                garageStatus.text = getString(R.string.garage_open_title)
            }
            "opening", "closing" -> {
                // A moving door animates in its direction and asks the view model to confirm the
                // state; this needs serialNumber to be set already.
                startAnimation(deviceState)
                garageViewModel.verifyStatus(deviceState, serialNumber)
            }
            "stopped" -> {
                // While the door is stopped, the action label comes from lastDeviceState rather
                // than the current state.
                garageAction.text = getLastDeviceStatusTitle()
                garageImageView.setBackgroundResource(R.drawable.ic_derror_icon)
                garageStatus.text = getString(R.string.garage_status_stopped)
            }
            else -> {
                // Any unrecognised state, including an empty one, is shown as offline.
                garageAction.text = getLastDeviceStatusTitle()
                garageImageView.setBackgroundResource(R.drawable.device_lost_category_icon)
                garageStatus.text = getString(R.string.garage_status_offline)
            }
        }
        // A door that can't be both opened and closed remotely gets the restricted icon
        if (!canRemoteOpen || !canRemoteClose) {
            garageImageView.setImageResource(0)
            garageImageView.setBackgroundResource(R.drawable.ic_minus_blue)
        }
    }

    private fun startAnimation(deviceState: String) {
        garageButton.isClickable = false
        // Example: "open" or "closing" plays the closing animation; "closed", "opening" or
        // anything else plays the opening animation.
        if (deviceState == "open" || deviceState == "closing") {
            garageAction.text = getString(R.string.closing_door).capitalize()
            val animation = R.drawable.ic_garage_closing
            garageImageView.setImageResource(0)
            garageImageView.setBackgroundResource(animation)
        } else {
            garageAction.text = getString(R.string.opening_door).capitalize()
            val animation = R.drawable.ic_garage_opening
            garageImageView.setImageResource(0)
            garageImageView.setBackgroundResource(animation)
        }
        // The background set just above must be an AnimationDrawable for this cast and start to
        // work.
        frameAnimation = garageImageView.background as AnimationDrawable
        frameAnimation?.start()
    }

    private fun endAnimation() {
        frameAnimation?.stop()
    }

    private fun stopBackgroundVerify() {
        // Cancels background polling in the view model and also calls the activity's onPause.
        garageViewModel.cancelBackground()
        mainCarContext().onPause()
    }

    /**
     * Example: a last state of "open" or "closing" gives the close-door label; "closed",
     * "opening", null or anything else gives the open-door label.
     */
    private fun getLastDeviceStatusTitle(): String = when (lastDeviceState) {
        "closed" -> getString(R.string.list_of_doors_open_door)
        "opening" -> getString(R.string.list_of_doors_open_door)
        "open" -> getString(R.string.list_of_doors_close_door)
        "closing" -> getString(R.string.list_of_doors_close_door)
        else -> getString(R.string.list_of_doors_open_door)
    }
}
