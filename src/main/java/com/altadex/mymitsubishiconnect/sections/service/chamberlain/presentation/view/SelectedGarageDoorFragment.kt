/*
 * Shows one garage door's state and lets the user open or close it remotely. The arguments supply
 * a starting state, which is drawn at once while the view model checks the real state in the
 * background. Results arrive through two LiveData streams and are copied into the state fields,
 * and then updateUi redraws the screen. A tap starts an animation and asks the view model to
 * change the state. While the door reports opening or closing, updateUi keeps asking the view
 * model to verify the status.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentSelectGarageDoorBinding
import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.GarageDoorManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.GarageStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.exception.NoChangeStatusException
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectedGarageDoorViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.SelectedGarageDoorViewModelFactory
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions.showServicesInfoDialog
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class SelectedGarageDoorFragment : BaseFragment<FragmentSelectGarageDoorBinding>(
    FragmentSelectGarageDoorBinding::inflate
) {

    /**
     * The view model is built lazily on first access, which happens in onCreate through
     * observeViewModel, so requireContext() is already valid there. The factory receives four use
     * cases, the vehicle parameters provider and a GarageDoorManager bound to this fragment's
     * resources.
     */
    private val viewModel: SelectedGarageDoorViewModel by viewModels {
        val getGarageDoorListUseCase = UseCaseProvider().getGarageDoorList(requireContext())
        val getCurrentTokenUseCase = UseCaseProvider().getCurrentToken(requireContext())
        val changeGarageDoorStatusUseCase = UseCaseProvider().changeGarageDoorStatus(requireContext())
        val getGarageDoorStatusUseCase = UseCaseProvider().getGarageDoorStatus(requireContext())
        val vehicleParametersProvider = VehicleParametersProvider().createParametersProvider()

        SelectedGarageDoorViewModelFactory(
            getGarageDoorListUseCase,
            getCurrentTokenUseCase,
            changeGarageDoorStatusUseCase,
            getGarageDoorStatusUseCase,
            vehicleParametersProvider,
            GarageDoorManager(resources)
        )
    }

    private var animationDrawable: AnimationDrawable? = null
    /**
     * Empty until the arguments are read; any value that matches no companion constant draws the
     * unsupported-state screen.
     */
    private var deviceState: String = ""
    /**
     * Set in readArguments; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var serialNumber: String
    private lateinit var garageName: String
    /**
     * Only set from a GarageStatusException's last status; while it is null, getStatusText returns
     * the close label.
     */
    private var doorStatus: String? = null
    private var canRemoteOpen: Boolean = false
    private var canRemoteClose: Boolean = false
    private var selected: Boolean = false
    private var fromSettingsScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers use the fragment itself as lifecycle owner, so registering them here adds
        // them once per fragment instance, not again each time the view is recreated.
        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        showMessage(R.string.selected_garage_door_loading_description)
        clearServiceState()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the arguments fill serialNumber and deviceState, which both the
        // background check and the first updateUi read.
        readArguments()
        verifyBackgroundState()
        setupViews(view)
    }

    private fun readArguments() {
        garageName = arguments?.getString("garageName").orDefault()
        selected = arguments?.getBoolean("isSelected").booleanOrDefault()
        serialNumber = arguments?.getString("serialNumber").orDefault()
        deviceState = arguments?.getString("deviceState").orDefault()
        canRemoteOpen = arguments?.getBoolean("canRemoteOpen").booleanOrDefault()
        canRemoteClose = arguments?.getBoolean("canRemoteClose").booleanOrDefault()
        fromSettingsScreen = arguments?.getBoolean("fromSettingsScreen").booleanOrDefault()
    }

    private fun observeViewModel() {
        // Result of a change or a status check. Whatever the outcome, the button comes back and
        // any running animation stops. On success the new state is drawn and a background check is
        // queued for it.
        viewModel.selectedGarageStatus.observe(this) {
            binding.button.isVisible = true
            stopAnimation()
            when (it){
                is ResultAPI.OnSuccess -> {
                    applyDoorStatus(it.data.deviceState, it.data.canRemoteOpen, it.data.canRemoteClose)
                    viewModel.verifyBackgroundState(deviceState, serialNumber)
                }
                is ResultAPI.OnError -> handleError(it.error)
            }
        }
        // Background results only redraw. Both exception types carry a state and remote flags, so
        // the door is still drawn from them, while any other error type leaves the screen
        // unchanged.
        viewModel.backgroundGarageStatus.observe(this) {
            when (it){
                is ResultAPI.OnSuccess -> applyDoorStatus(it.data.deviceState, it.data.canRemoteOpen, it.data.canRemoteClose)
                is ResultAPI.OnError -> when (it.error) {
                    is GarageStatusException -> {
                        applyDoorStatus((it.error as GarageStatusException).deviceStatus, (it.error as GarageStatusException).canRemoteOpen, (it.error as GarageStatusException).canRemoteClose)
                    }
                    is NoChangeStatusException -> {
                        applyDoorStatus((it.error as NoChangeStatusException).deviceStatus, (it.error as NoChangeStatusException).canRemoteOpen, (it.error as NoChangeStatusException).canRemoteClose)
                    }
                }
            }
        }
    }

    private fun handleError(exception: Throwable) {
        if (exception is GarageStatusException) {
            // The exception's state is copied into the fields before updateUi, so both the redraw
            // and the dialog's retry use the reported state rather than the one from before the
            // request.
            this.deviceState = (exception as GarageStatusException).deviceStatus
            this.canRemoteOpen = (exception as GarageStatusException).canRemoteOpen
            this.canRemoteClose = (exception as GarageStatusException).canRemoteClose
            this.doorStatus = (exception as GarageStatusException).lastDeviceStatus
            showServicesInfoDialog(
                message = (exception as GarageStatusException).errorMessage,
                primaryAction = {
                    viewModel.verifyBackgroundState(deviceState, serialNumber)
                }
            )
            updateUi()
            // A non-zero errorIcon replaces whatever background updateUi just chose, including the
            // remote-capability error image.
            if ((exception as GarageStatusException).errorIcon != 0)
                binding.imageView.setBackgroundResource(
                    (exception as GarageStatusException).errorIcon
                )
        } else {
            updateUi()
            // An error without a message retries the background check silently. One with a message
            // shows it and retries only when the dialog's primary action is taken.
            if (exception.message.orDefault().isEmpty()) {
                viewModel.verifyBackgroundState(deviceState, serialNumber)
            } else {
                showServicesInfoDialog(
                    message = exception.message.orDefault(),
                    primaryAction = {
                        viewModel.verifyBackgroundState(deviceState, serialNumber)
                    }
                )
            }
        }
    }

    private fun updateUi() {
        // Clears the foreground image so that the background drawable set below is what shows.
        binding.imageView.setImageResource(0)

        when (deviceState) {
            STOPPED -> {
                binding.textView.text = getString(R.string.selected_garage_door_stopped_description)
                binding.imageView.setBackgroundResource(R.drawable.stopped_garage_door)
                binding.button.text = getStatusText()
            }
            CLOSED -> {
                binding.textView.text = getString(R.string.selected_garage_door_closed_description)
                binding.imageView.setBackgroundResource(R.drawable.closed_garage_door)
                binding.button.text = getString(R.string.selected_garage_door_stopped_close)
            }
            // A moving door has no fixed picture: the animation runs and verifyStatus polls. Its
            // answer comes back through selectedGarageStatus and triggers another redraw.
            OPENING, CLOSING -> {
                startLoadingAnimation(deviceState)
                viewModel.verifyStatus(deviceState, serialNumber)
            }
            OPEN -> {
                binding.textView.text = getString(R.string.selected_garage_door_open_description)
                binding.imageView.setBackgroundResource(R.drawable.open_garage_door)
                binding.button.text = getString(R.string.all_open)
            }
            else -> {
                binding.textView.text = getString(R.string.selected_garage_door_unsupported_state_description)
                binding.imageView.setBackgroundResource(R.drawable.unsupported_state_garage_door)
                binding.button.text = getStatusText()
            }
        }
        // A door that can't be both opened and closed remotely shows the error image
        if (canRemoteOpen.not() || canRemoteClose.not()) {
            // This runs after the state branch, so it overrides that branch's background,
            // including an animation that was just started.
            binding.imageView.setImageResource(0)
            binding.imageView.setBackgroundResource(R.drawable.garage_error)
        }
    }

    /**
     * Picks the animation from the state the door is in or leaving. OPEN and CLOSING show the
     * closing animation with the changing text, and every other value, such as CLOSED or STOPPED,
     * shows the opening one. isInvisible keeps the button's layout space while hiding it.
     */
    private fun startLoadingAnimation(state: String) {
        binding.button.isInvisible = true
        val res = when (state) {
            OPEN, CLOSING -> {
                binding.textView.text = getString(R.string.selected_garage_door_changing_description)
                R.drawable.closing_animation
            }
            else -> {
                binding.textView.text = getString(R.string.selected_garage_door_opening_description)
                R.drawable.opening_animation
            }
        }
        binding.imageView.setImageResource(0)
        binding.imageView.setBackgroundResource(res)

        // The cast requires both animation resources to be animation lists. The reference is kept
        // so stopAnimation can halt the animation later.
        animationDrawable = binding.imageView.background as AnimationDrawable
        animationDrawable?.start()
    }

    private fun changeGarageDoorState() {
        startLoadingAnimation(deviceState)
        // Sends the pre-tap state and both capability flags; the outcome arrives through
        // selectedGarageStatus.
        viewModel.changeState(deviceState, serialNumber, canRemoteOpen, canRemoteClose)
    }

    /**
     * Label for states that give no direction themselves. OPEN as the last known status gives the
     * open label, while CLOSED, null or anything else gives the close label.
     */
    private fun getStatusText(): String {
        return when {
            doorStatus == OPEN -> getString(R.string.all_open)
            doorStatus == CLOSED -> getString(R.string.selected_garage_door_stopped_close)
            else -> getString(R.string.selected_garage_door_stopped_close)
        }
    }

    /**
     * Does nothing if no animation has been started yet.
     */
    private fun stopAnimation() = animationDrawable?.stop()

    private fun applyDoorStatus(deviceState: String, canRemoteOpen: Boolean, canRemoteClose: Boolean) {
        // The parameters shadow the fields, hence the this. qualifier to store them before the
        // redraw.
        this.deviceState = deviceState
        this.canRemoteOpen = canRemoteOpen
        this.canRemoteClose = canRemoteClose
        updateUi()
    }

    /**
     * Reads the fields, so it must run after readArguments.
     */
    private fun verifyBackgroundState() = viewModel.verifyBackgroundState(deviceState, serialNumber)

    fun setupViews(view: View) = with(binding) {
        secondTextView.text = garageName
        // The first draw uses the state taken from the arguments, before any check has answered.
        updateUi()

        button.setOnClickListener {
            changeGarageDoorState()
        }

        // The back button shows a settings icon and leads to the settings screen instead. The
        // service state is cleared after navigating.
        showBackButton(R.drawable.ic_settings) {
            val action   = SelectedGarageDoorFragmentDirections.actionToMyQSettings(false)
            findNavController().navigate(action)
            clearServiceState()
        }
    }

    /**
     * Matched by exact, case-sensitive string equality against the device state strings.
     */
    companion object {
        const val OPEN = "open"
        const val OPENING = "opening"
        const val CLOSED = "closed"
        const val CLOSING = "closing"
        const val STOPPED = "stopped"
    }
}
