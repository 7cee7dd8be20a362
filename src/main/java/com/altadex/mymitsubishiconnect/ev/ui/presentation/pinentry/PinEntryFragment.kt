/*
 * Shows a dialog that collects a four-digit PIN, with the vehicle's side image above the entry
 * boxes. showPinEntry creates the dialog and hands it the vehicle and a delegate through plain
 * fields. onViewCreated adds a PinHolderView, loads the image and sets the views to a shrunk,
 * faded start state, and onResume then animates them in once. Each text change from the
 * PinHolderView is checked, and a valid PIN clears the presenter's PIN token, plays the exit
 * animation, goes to the delegate and closes the dialog. The back button runs the same exit path
 * but calls onBackPressed after dismissing.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentPinEntryBinding
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.interfaces.ITextChange
import com.altadex.mymitsubishiconnect.views.PinHolderView
import com.altadex.mymitsubishiconnect.views.RemoteOpPinEntryView
import com.altadex.mymitsubishiconnect.views.VehicleView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PinEntryFragment : DialogFragment(), ITextChange {
    lateinit var presenter: PinEntryPresenter
    lateinit var mPinHolderView: PinHolderView
    var mVehicle: Vehicle? = null
    val vm: PinEntryViewModel by viewModels()
    private lateinit var binding: FragmentPinEntryBinding
    private var coroutineScope: CoroutineScope =
        CoroutineFactory.createScope()
    /**
     * Guards entryAnimation so that a later onResume, such as after returning from another screen,
     * does not replay the entry animation.
     */
    private var didEntryAnimated = false

    var requestKey: String? = null
    var delegate: RemoteOpPinEntryView.IRemoteOpPinEntered? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding's own inflate takes a non-null parent; the container may be null.
        binding = FragmentPinEntryBinding.bind(inflater.inflate(R.layout.fragment_pin_entry, container, false))
        presenter = PinEntryPresenter(AppData.getInstance())

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        entryAnimation()
    }

    private fun onPinEnteredSuccessfully(pin: String) {
        // The steps run in order: hide the keyboard, wait about 500 ms for exitAnimation, pass the
        // PIN to the delegate, then dismiss the dialog.
        coroutineScope.launch {
            mPinHolderView.post { mPinHolderView.hideKeyboard() }
            exitAnimation()
            delegate?.pinEntered(pin)
            dialog?.dismiss()
        }
    }

    //region Attach PinHolderView

    private fun attachPinHolderView() {
        mPinHolderView = PinHolderView(requireContext())
        mPinHolderView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The view must be added here, before prepareForEntryAnimation and entryAnimation read
        // mPinHolderView; otherwise the lateinit access throws.
        binding.frameLayout.addView(mPinHolderView)
        mPinHolderView.showBoxes()
        mPinHolderView.setTextCallback(this)
        // After 500 ms the first RelativeLayout inside ll_cont is clicked. GlobalScope runs on a
        // background dispatcher, so the click is posted to the view's UI thread.
        GlobalScope.launch {
            delay(500)
            val layout = mPinHolderView.findViewById<View>(R.id.ll_cont) as ViewGroup

            // Click the first RelativeLayout child once the view is laid out
            layout.children.firstOrNull { it is RelativeLayout }?.let { view ->
                view.post { view.performClick() }
            }
        }
    }

    //endregion

    //region Animations

    private fun prepareForEntryAnimation() {
        // Scales and alphas are halved here, and entryAnimation brings them back to 1, except
        // imageButton, which grows to 1.5.
        binding.imageButton.scaleX = 0.5f
        binding.imageButton.scaleY = 0.5f
        binding.imageButton.alpha = 0.5f

        binding.imageView.scaleX = 0.5f
        binding.imageView.scaleY = 0.5f
        binding.imageView.alpha = 0.5f

        binding.textView.alpha = 0f
        // The text is moved 100 px down and then animated back up by -100 in entryAnimation,
        // returning it to its layout position.
        binding.textView.y += 100

        mPinHolderView.alpha = 0f
        mPinHolderView.scaleX = 0.5f
        mPinHolderView.scaleY = 0.5f
    }

    private fun entryAnimation() {
        if (didEntryAnimated) {
            return
        }
        didEntryAnimated = true

        coroutineScope.launch {
            // Waits 300 ms before starting the animations so they play after the dialog window has
            // appeared.
            delay(300)
            binding.imageView.animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(500).start()

            binding.imageButton.animate().scaleY(1.5f).scaleX(1.5f).alpha(1f).setDuration(500)
                .start()

            binding.textView.animate().alpha(1f).translationYBy(-100f).start()

            mPinHolderView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start()
        }
    }

    /**
     * The animations start asynchronously. The 500 ms delay matches their duration, so callers
     * resume only after they finish. The textView animation uses the default duration.
     */
    private suspend fun exitAnimation() {
        binding.imageView.animate().scaleY(0.5f).scaleX(0.5f).alpha(0f).setDuration(500)
            .start()

        binding.imageButton.animate().scaleY(0.5f).scaleX(0.5f).alpha(0.3f).setDuration(500)
            .start()

        binding.textView.animate().alpha(0f).translationYBy(-100f).start()

        mPinHolderView.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(500)
            .start()

        delay(500)
    }
    //endregion

    //region Load CarImage View

    fun loadCarView() {
        // With no vehicle set, bitmap is null and the image view keeps its layout default.
        val bitmap = mVehicle?.let {
            VehicleView.getBitmapByVehicle(requireContext(), it, "vehicle_side", true, false)
        }

        if (bitmap != null) {
            binding.imageView.setImageBitmap(bitmap)
        }
    }

    //endregion

    companion object {
        const val PIN_VALUE = "pin_value"
        private const val REQUIRED_PIN_LENGTH = 4

        @JvmStatic
        fun showPinEntry(
            supportFragmentManager: FragmentManager,
            vehicle: Vehicle,
            delegate: RemoteOpPinEntryView.IRemoteOpPinEntered
        ) {
            val fragment = PinEntryFragment()
            fragment.requestKey = "PIN_REQUEST"
            fragment.mVehicle = vehicle
            fragment.delegate = delegate
            // The dialog is added with a null tag.
            fragment.show(supportFragmentManager, null)
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomDialog
    }


    override fun onTextChange(s: String?) {

        // A null s throws here. Trimming drops every character up to a space, so " 1234 " becomes
        // "1234". That is four digits, so the PIN is accepted. "12a4" fails the regex, and "123"
        // fails the length check, so neither does anything.
        val str = s!!.trim { it <= ' ' }
        val regex = "[0-9]*"

        if (str.length == REQUIRED_PIN_LENGTH && str.matches(regex.toRegex())) {
            // The presenter's PIN token is cleared before the new PIN is handed on.
            presenter.clearPinToken()
            onPinEnteredSuccessfully(str)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations =
            R.style.DialogAnimation

        attachPinHolderView()
        loadCarView()

        binding.imageButton.setOnClickListener {
            coroutineScope.launch {
                mPinHolderView.hideKeyboard()
                exitAnimation()
                dialog?.dismiss()
                delegate?.onBackPressed()
            }
        }


        // mVehicle and delegate are set only by showPinEntry and are not saved. A recreated dialog
        // would lack them, so it closes itself and skips the start-state setup.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        } else {
            prepareForEntryAnimation()
        }

    }


}
