/*
 * Builds a custom dialog with an optional icon, message and up to two buttons, configured through
 * Builder and bound to the inflated layout in onCreate. Builder gathers the options and build()
 * passes them to the private constructor, carrying cancelable over only when one was set. Click
 * actions are attached afterwards with setPrimaryAction and setSecondaryAction and are read only
 * when a button is tapped. onCreate first binds content, which fixes each button's visibility, and
 * then applies orientation and width, which both depend on that visibility.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.ServiceDialogLayoutBinding
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.LayoutWidthType
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.OrientationType

/**
 * The constructor is private, so instances come only from Builder.build().
 */
class ServicesDialog private constructor(
    private val activity: FragmentActivity,
    private val icon: Int?,
    private val primaryButtonText: String?,
    private val secondaryButtonText: String?,
    private val dialogText: String?,
    private val textColor: Int?,
    private val orientation: OrientationType,
    private val secondaryButtonDrawable: Int?,
    private val layoutWidthType: LayoutWidthType
) : Dialog(activity) {

    /**
     * Read inside the click listener at tap time, so the action can be set after show() as long as
     * it is set before the button is pressed.
     */
    private var primaryAction: (() -> Unit)? = null
    private var secondaryAction: (() -> Unit)? = null
    private lateinit var binding: ServiceDialogLayoutBinding

    /**
     * Defaults to true. build() overwrites it only when setCancelable got a non-null value, and
     * bindContent passes it to setCancelable.
     */
    private var cancelable = true

    fun setPrimaryAction(action: (() -> Unit)?) {
        primaryAction = action
    }

    fun setSecondaryAction(action: (() -> Unit)?) {
        secondaryAction = action
    }

    /**
     * textColor defaults to an already resolved color int, and any value given later is passed as
     * is to TextView.setTextColor.
     */
    data class Builder(
        private val activity: FragmentActivity,
        @DrawableRes private var icon: Int? = null,
        private var primaryButtonText: String? = null,
        private var secondaryButtonText: String? = null,
        private var dialogText: String? = null,
        private var cancelable: Boolean? = null,
        private var textColor: Int? = ContextCompat.getColor(activity, R.color.mmc_medium_grey),
        private var orientationButtons: OrientationType = OrientationType.HORIZONTAL,
        @DrawableRes private var secondaryButtonDrawable: Int? = null,
        private var layoutWidthButtonsType: LayoutWidthType = LayoutWidthType.WRAP_CONTENT
    ) {

        fun setIcon(icon: Int?) = apply { this.icon = icon }

        fun setPrimaryButtonText(primaryButtonText: String?) =
            apply { this.primaryButtonText = primaryButtonText }

        fun setSecondaryButtonText(secondaryButtonText: String?) =
            apply { this.secondaryButtonText = secondaryButtonText }

        fun setDialogText(dialogText: String?) =
            apply { this.dialogText = dialogText }

        fun setCancelable(cancelable: Boolean?) = apply { this.cancelable = cancelable }

        fun setTextColor(textColorRes: Int?) = apply { this.textColor = textColorRes }

        fun setOrientation(orientation: OrientationType) = apply { this.orientationButtons = orientation }

        fun setSecondaryButtonDrawable(@DrawableRes secondaryButtonDrawable: Int?) =
            apply { this.secondaryButtonDrawable = secondaryButtonDrawable }

        fun setLayoutWidthType(layoutWidthType: LayoutWidthType) =
            apply { this.layoutWidthButtonsType = layoutWidthType }

        /**
         * A null cancelable in the builder leaves the dialog's own default of true in place.
         */
        fun build() = ServicesDialog(
            activity = activity,
            icon = icon,
            primaryButtonText = primaryButtonText,
            secondaryButtonText = secondaryButtonText,
            dialogText = dialogText,
            textColor = textColor,
            orientation = orientationButtons,
            secondaryButtonDrawable = secondaryButtonDrawable,
            layoutWidthType = layoutWidthButtonsType
        ).also { dialog -> cancelable?.let { dialog.cancelable = it } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned here before any of the helpers below run, since they all read
        // this lateinit field.
        binding = ServiceDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame behind it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bindContent(
            icon,
            primaryButtonText,
            secondaryButtonText,
            dialogText,
            cancelable
        )
        // Orientation and width run after bindContent because both branch on button visibility,
        // which bindContent sets.
        applyOrientation(orientation)
        applyLayoutWidth()
    }

    /**
     * Only MATCH_PARENT changes anything; for WRAP_CONTENT the widths from the layout stay as they
     * are.
     */
    private fun applyLayoutWidth() {
        if (layoutWidthType == LayoutWidthType.MATCH_PARENT) {
            if (binding.positiveButton.visibility == View.VISIBLE) {
                val params = binding.positiveButton.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The params are assigned back so that the view requests a new layout with the
                // changed width.
                binding.positiveButton.layoutParams = params
            }
        }
        if (layoutWidthType == LayoutWidthType.MATCH_PARENT) {
            if (binding.negativeButton.visibility == View.VISIBLE) {
                val params = binding.negativeButton.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                binding.negativeButton.layoutParams = params
            }
        }
    }

    /**
     * HORIZONTAL with both buttons puts the secondary button on the left and the primary on the
     * right, HORIZONTAL with only the primary button centres it, and VERTICAL stacks the buttons
     * only when the secondary is visible.
     */
    private fun applyOrientation(orientation: OrientationType) {
        if (orientation == OrientationType.HORIZONTAL && binding.negativeButton.visibility == View.VISIBLE) {
            // Every child is removed and the two buttons are added back in a fixed order, so any
            // other view in containerLayout is dropped.
            binding.containerLayout.removeAllViews()
            binding.containerLayout.addView(binding.negativeButton) // Left
            binding.containerLayout.addView(binding.positiveButton) // Right
        }
        else if (orientation == OrientationType.HORIZONTAL && binding.negativeButton.visibility != View.VISIBLE) {
            binding.containerLayout.gravity = Gravity.CENTER_HORIZONTAL
        } else if (orientation == OrientationType.VERTICAL){
            if (binding.negativeButton.visibility == View.VISIBLE) {
                binding.containerLayout.orientation = LinearLayout.VERTICAL
            }
        }
    }

    private fun bindContent(
        icon: Int?,
        primaryButtonText: String?,
        secondaryButtonText: String?,
        dialogText: String?,
        cancelable: Boolean,
    ) {
        // With a null icon the iconView keeps whatever visibility the layout gives it.
        icon?.let { iconRes ->
            binding.iconView.apply {
                visibility = View.VISIBLE
                setImageDrawable(AppCompatResources.getDrawable(activity, iconRes))
            }
        }
        if (primaryButtonText != null) {
            binding.positiveButton.visibility = View.VISIBLE
            binding.positiveButton.text = primaryButtonText
            binding.positiveButton.setOnClickListener {
                // If the button is shown but setPrimaryAction was never called, the !! throws
                // NullPointerException on tap.
                primaryAction!!.invoke()
            }
        } else {
            binding.positiveButton.visibility = View.GONE
        }

        // There is no else branch, so when secondaryButtonText is null the negative button keeps
        // its layout visibility, and applyOrientation and applyLayoutWidth then act on that.
        if (secondaryButtonText != null) {
            binding.negativeButton.visibility = View.VISIBLE
            binding.negativeButton.text = secondaryButtonText
            binding.negativeButton.setOnClickListener {
                secondaryAction!!.invoke()
            }
            // The custom background is used only for the secondary button and only when it is
            // visible.
            if (secondaryButtonDrawable != null)
                binding.negativeButton.background =
                    ContextCompat.getDrawable(activity, secondaryButtonDrawable)
        }

        // A null text leaves the layout's default message in place.
        dialogText?.let { text ->
            binding.messageView.text = text
        }

        textColor?.let {
            binding.messageView.setTextColor(it)
        }
        setCancelable(cancelable)
    }
}
