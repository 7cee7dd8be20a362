/*
 * Fragment extensions that build a full-width, cancelable ServicesDialog through its Builder,
 * attach button actions and show it at once. Each function first needs the fragment's activity:
 * when the fragment is detached, nothing is built or shown and no callback ever runs. Every button
 * handler dismisses the dialog and then calls the caller's callback, so the dialog is already
 * closed by the time the callback runs.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.view.extensions

import android.graphics.Color

import androidx.fragment.app.Fragment

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.LayoutWidthType
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.enums.OrientationType
import com.altadex.mymitsubishiconnect.views.dialog.ServicesDialog

/**
 * Two-button variant: the secondary button's text, icon and the button orientation come from the
 * caller. The primary text defaults to the Ok label, read from the activity when the default is
 * evaluated, so it can be null.
 */
fun Fragment.showServicesDialog(
    message: String,
    primaryButtonText: String? = activity?.getString(R.string.Ok_Label),
    secondaryButtonText: String,
    secondaryButtonDrawable: Int? = null,
    orientationButtons: OrientationType,
    textColor: Int? = null,
    primaryAction: (() -> Unit)? = null,
    secondaryButtonCallback: () -> Unit
) {
    // A null activity skips the whole builder chain, so neither primaryAction nor
    // secondaryButtonCallback is ever invoked.
    activity?.let {
        ServicesDialog.Builder(it)
            .setDialogText(message)
            .setPrimaryButtonText(primaryButtonText)
            .setSecondaryButtonText(secondaryButtonText)
            .setCancelable(true)
            .setOrientation(orientationButtons)
            .setSecondaryButtonDrawable(secondaryButtonDrawable)
            .setLayoutWidthType(LayoutWidthType.MATCH_PARENT)
            .setTextColor(textColor)
            .build().apply {
                // With a null primaryAction the primary button still closes the dialog, because
                // dismiss() runs unconditionally.
                setPrimaryAction {
                    dismiss()
                    primaryAction?.invoke()
                }
                // The secondary callback is required, so this handler always runs it after
                // dismissing.
                setSecondaryAction {
                    dismiss()
                    secondaryButtonCallback.invoke()
                }
                show()
            }
    }
}

/**
 * One-button info variant: its text color is fixed to black, and it sets no orientation, icon or
 * secondary button.
 */
fun Fragment.showServicesInfoDialog(
    message: String,
    primaryButtonText: String? = activity?.getString(R.string.Ok_Label),
    primaryAction: (() -> Unit)? = null
) {
    // As in the other functions, a detached fragment gets no dialog and no callback.
    activity?.let {
        ServicesDialog.Builder(it)
            .setDialogText(message)
            .setTextColor(Color.BLACK)
            .setPrimaryButtonText(primaryButtonText)
            .setCancelable(true)
            .setLayoutWidthType(LayoutWidthType.MATCH_PARENT)
            .build().apply {
                setPrimaryAction {
                    dismiss()
                    primaryAction?.invoke()
                }
                show()
            }
    }
}

/**
 * Single-button dialog with an icon; the button dismisses it before running its action.
 */
fun Fragment.showServicesActionDialog(
    message: String,
    primaryButtonText: String?,
    iconResId: Int?,
    orientation: OrientationType,
    primaryButtonAction: (() -> Unit)? = null
) {
    // Unlike showServicesInfoDialog, this sets no text color, and it passes the caller's icon and
    // orientation to the builder.
    activity?.let {
        ServicesDialog.Builder(it)
            .setDialogText(message)
            .setPrimaryButtonText(primaryButtonText)
            .setIcon(iconResId)
            .setCancelable(true)
            .setOrientation(orientation)
            .setLayoutWidthType(LayoutWidthType.MATCH_PARENT)
            .build().apply {
                setPrimaryAction {
                    dismiss()
                    primaryButtonAction?.invoke()
                }
                show()
            }
    }
}
