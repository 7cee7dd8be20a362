/*
 * Shows a reusable confirm dialog whose icon, title, message, text color and two button labels
 * come from a Params object. newInstance stores Params in the fragment arguments. onViewCreated
 * binds the views, updateViews fills or hides them from Params, and bindEvents wires the buttons.
 * Button presses do not reach the caller through callbacks. They arrive as empty fragment results
 * under the positive or negative request key, so the caller must register a fragment result
 * listener for those keys.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.confirm

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class ConfirmDialogFragment : DialogFragment() {
    companion object {
        const val TAG = "ConfirmDialogFragment"
        /**
         * Both result bundles are empty, so the request key alone tells the listener which button
         * was pressed.
         */
        const val CONFIRM_POSITIVE_BTN_REQ = "CONFIRM_POSITIVE_BTN_REQ"
        const val CONFIRM_NEGATIVE_BTN_REQ = "CONFIRM_NEGATIVE_BTN_REQ"

        private const val KEY_PARAMS = "KEY_PARAMS"

        /**
         * Keeping Params in arguments rather than a field means the content is rebuilt from saved
         * arguments when the fragment is recreated.
         */
        fun newInstance(params: Params): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_PARAMS, params)
                }
            }
        }
    }

    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: MMCTextView
    private lateinit var tvMessage: MMCTextView
    private lateinit var btnPositive: MMCButton
    private lateinit var btnNegative: MMCButton

    /**
     * Every field is optional: a null text or icon hides its view, and a null textColor keeps the
     * layout's colors.
     */
    class Params(
        val icon: Int?,
        val title: String?,
        val message: String?,
        @ColorInt val textColor: Int?,
        val actionPositive: String?,
        val actionNegative: String?
    ) : Parcelable {
        /**
         * Parcel has no nullable int, so a null icon or textColor is written as 0. An icon id or
         * color that really is 0, such as Color.TRANSPARENT, therefore comes back as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(icon ?: 0)
            // writeString accepts null, so the string fields keep their nullness through the round
            // trip.
            dest.writeString(title)
            dest.writeString(message)
            dest.writeInt(textColor ?: 0)
            dest.writeString(actionPositive)
            dest.writeString(actionNegative)
        }

        override fun describeContents(): Int {
            return 0
        }

        /** Reads the fields in writeToParcel's order; a 0 icon or textColor reads back as null. */
        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params {
                return Params(
                    parcel.readInt().takeIf { it != 0 },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 },
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Params?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_confirm, container, false)
    }

    /**
     * The dialog window only exists after the dialog is created, so this runs here rather than in
     * onCreateView. A transparent window background lets the layout's own shape show instead of
     * the default dialog frame.
     */
    override fun onStart() {
        super.onStart()

        // set transparent background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs before onStart shows the dialog, so the animation style is already set when
        // the window first appears.
        dialog?.window?.attributes?.windowAnimations = R.style.animation_popup_background

        ivIcon = view.findViewById(R.id.iv_icon_confirm_dialog)
        tvTitle = view.findViewById(R.id.tv_message_confirm_dialog)
        tvMessage = view.findViewById(R.id.tv_msg_confirm_dialog)
        btnPositive = view.findViewById(R.id.btn_yes_confirm_dialog)
        btnNegative = view.findViewById(R.id.btn_cancel_confirm_dialog)

        // updateViews and bindEvents both read the lateinit views, so they must run after the five
        // assignments above. Otherwise they throw UninitializedPropertyAccessException.
        updateViews()
        bindEvents()
    }

    private fun updateViews() {
        // If arguments or Params are missing, nothing is changed, and every view keeps its
        // visibility and text from the layout.
        arguments?.let {
            val p = it.getParcelable<Params>(KEY_PARAMS)
            p?.let {
                if (p.icon != null) {
                    ivIcon.setImageResource(p.icon)
                    ivIcon.visibility = View.VISIBLE
                } else {
                    ivIcon.visibility = View.GONE
                }

                if (p.title != null) {
                    tvTitle.text = p.title
                    tvTitle.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                }

                if (p.message != null) {
                    tvMessage.text = p.message
                    tvMessage.visibility = View.VISIBLE
                } else {
                    tvMessage.visibility = View.GONE
                }

                // One color applies to both title and message. It is set even when those views are
                // hidden.
                p.textColor?.let { color ->
                    tvTitle.setTextColor(color)
                    tvMessage.setTextColor(color)
                }

                // Each button is shown only when it has a label. Passing null for both leaves the
                // dialog with no button.
                if (p.actionPositive != null) {
                    btnPositive.text = p.actionPositive
                    btnPositive.visibility = View.VISIBLE
                } else {
                    btnPositive.visibility = View.GONE
                }

                if (p.actionNegative != null) {
                    btnNegative.text = p.actionNegative
                    btnNegative.visibility = View.VISIBLE
                } else {
                    btnNegative.visibility = View.GONE
                }
            }
        }
    }

    private fun bindEvents() {
        // The result is posted before dismiss, and it is delivered once the listener's lifecycle
        // is at least started.
        btnPositive.setOnClickListener {
            setFragmentResult(CONFIRM_POSITIVE_BTN_REQ, Bundle())
            dismiss()
        }

        btnNegative.setOnClickListener {
            setFragmentResult(CONFIRM_NEGATIVE_BTN_REQ, Bundle())
            dismiss()
        }
    }
}
