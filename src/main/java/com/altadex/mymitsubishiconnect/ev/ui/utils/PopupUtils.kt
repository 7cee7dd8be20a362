package com.altadex.mymitsubishiconnect.ev.ui.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.altadex.mymitsubishiconnect.interfaces.IPopupBtnClicked
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.sections.Section

/**
 * Popups shown outside a Section: a message with an icon colour, dialogs with up to three buttons,
 * and confirm dialogs answered through [IDialogCallback]. One popup is kept at a time so that
 * [hideDialog] can close it.
 */
object PopupUtils {

    interface IDialogCallback {
        fun onPositiveButtonPressed(dialogFragment: DialogFragment)
        fun onNegativeButtonPressed(dialogFragment: DialogFragment)
    }

    private var currentDialog: AlertDialog? = null
    private var currentFragment: DialogFragment? = null

    @JvmStatic
    fun hideDialog() {
        currentDialog?.takeIf { it.isShowing }?.dismiss()
        currentFragment?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        currentDialog = null
        currentFragment = null
    }

    /**
     * A message popup. A tap on it dismisses it; [cancelable] adds an OK button and
     * [isPopUpWithThirdButton] a Cancel button beside it. The callback hears every dismissal.
     */
    @JvmStatic
    @JvmOverloads
    fun showPopup(
        context: Context,
        message: String,
        callback: IPopupCallback? = null,
        popUpType: Section.PopUpType? = null,
        cancelable: Boolean = false,
        isPopUpWithThirdButton: Boolean = false
    ) {
        val type = popUpType ?: Section.PopUpType.INFO
        val buttons = ArrayList<Pair<String, IPopupBtnClicked?>>()
        if (cancelable || isPopUpWithThirdButton) buttons.add(Pair(context.getString(android.R.string.ok), null))
        if (isPopUpWithThirdButton) buttons.add(Pair(context.getString(android.R.string.cancel), null))
        val dialog = build(context, null, message, type.textColor, callback, buttons, null, null)
        dialog.setCanceledOnTouchOutside(true)
        show(dialog)
        dialog.window?.decorView?.setOnClickListener { dialog.dismiss() }
    }

    @JvmStatic
    fun showFailurePopup(context: Context, message: String, callback: IPopupCallback?) {
        showPopup(context, message, callback, Section.PopUpType.FAILURE, false)
    }

    /** A failure popup with a header, an OK button and the message in [color] (red by default). */
    @JvmStatic
    fun showFailurePopupWithButton(
        context: Context?,
        header: String?,
        message: String?,
        @ColorInt color: Int?,
        callback: IPopupCallback?
    ) {
        context ?: return
        val buttons = arrayListOf<Pair<String, IPopupBtnClicked?>>(Pair(context.getString(android.R.string.ok), null))
        show(build(context, header, message, color ?: Color.RED, callback, buttons, null, null))
    }

    /** Offered when the remote climate positions of the vehicle don't match the app's. */
    @JvmStatic
    fun showWrongPosmapPopup(context: Context, section: Section?) {
        showFailurePopup(context, context.getString(com.altadex.mymitsubishiconnect.R.string.error_msg_en), null)
    }

    /** Two lines of text and up to two buttons side by side; a button's action runs before it closes the popup. */
    @JvmStatic
    @JvmOverloads
    fun showPopupWithTwoButtonTwoTextViewLinear(
        context: Context?,
        title: String?,
        message: String?,
        callback: IPopupCallback?,
        popUpType: Section.PopUpType?,
        firstButton: Pair<String, IPopupBtnClicked?>?,
        secondButton: Pair<String, IPopupBtnClicked?>?,
        textColors: Pair<Int, Int>? = null,
        firstButtonColors: Pair<Int, Int>? = null,
        weights: Pair<Int, Int>? = null,
        cancelable: Boolean? = false
    ) {
        context ?: return
        val dialog = build(
            context, title, message,
            textColors?.second?.let { resolveColor(context, it) } ?: (popUpType ?: Section.PopUpType.NO_ICON).textColor, callback,
            listOfNotNull(firstButton, secondButton), firstButtonColors, weights,
            titleColor = textColors?.first?.let { resolveColor(context, it) }
        )
        dialog.setCancelable(cancelable == true)
        show(dialog)
    }

    @JvmStatic
    @JvmOverloads
    fun showPopupWithThreeButtonTwoTextViewLinear(
        context: Context?,
        title: String?,
        message: String?,
        callback: IPopupCallback?,
        popUpType: Section.PopUpType?,
        firstButton: Pair<String, IPopupBtnClicked?>?,
        secondButton: Pair<String, IPopupBtnClicked?>?,
        thirdButton: Pair<String, IPopupBtnClicked?>?,
        textColors: Pair<Int, Int>? = null,
        weights: Pair<Int, Int>? = null,
        firstButtonColors: Pair<Int, Int>? = null
    ) {
        context ?: return
        val dialog = build(
            context, title, message,
            textColors?.second?.let { resolveColor(context, it) } ?: (popUpType ?: Section.PopUpType.NO_ICON).textColor, callback,
            listOfNotNull(firstButton, secondButton, thirdButton), firstButtonColors, null, vertical = true,
            titleColor = textColors?.first?.let { resolveColor(context, it) }
        )
        show(dialog)
    }

    /** A confirm dialog: the positive button is the first, the negative (left out when null) the second. */
    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(
        context: Context,
        tag: String?,
        title: String?,
        message: String?,
        @ColorInt messageColor: Int,
        positiveText: String?,
        negativeText: String?,
        callback: IDialogCallback?,
        cancelable: Boolean = false
    ) {
        val activity = context as? FragmentActivity ?: return
        val fragment = ConfirmDialogFragment().apply {
            this.title = title
            this.message = message
            this.messageColor = messageColor
            this.positiveText = positiveText
            this.negativeText = negativeText
            this.callback = callback
            isCancelable = cancelable
        }
        currentFragment = fragment
        fragment.show(activity.supportFragmentManager, tag ?: "PopupUtils")
    }

    /** A message with a button to reach customer care (positive) and one to close it (negative). */
    @JvmStatic
    fun showPopupWithCall(context: Context?, title: String?, message: String, callback: IDialogCallback?) {
        context ?: return
        showConfirmDialog(
            context, null, title, message, Color.RED,
            context.getString(com.altadex.mymitsubishiconnect.R.string.lbl_call_customer_service),
            context.getString(android.R.string.cancel), callback, true
        )
    }

    /**
     * Warns before a remote climate start. [showCallback] runs when it shows, [confirmCallback] on
     * the start button and [cancelCallback] on cancel or dismissal.
     */
    @JvmStatic
    @JvmOverloads
    fun showBEClimateStartWarning(
        context: Context,
        cancelCallback: () -> Unit = {},
        confirmCallback: () -> Unit = {},
        showCallback: () -> Unit = {}
    ) = showClimateStartWarning(context, cancelCallback, confirmCallback, showCallback)

    @JvmStatic
    @JvmOverloads
    fun showDGEClimateStartWarning(
        context: Context,
        cancelCallback: () -> Unit = {},
        confirmCallback: () -> Unit = {},
        showCallback: () -> Unit = {}
    ) = showClimateStartWarning(context, cancelCallback, confirmCallback, showCallback)

    @JvmStatic
    @JvmOverloads
    fun showPNEClimateStartWarning(
        context: Context,
        cancelCallback: () -> Unit = {},
        confirmCallback: () -> Unit = {},
        showCallback: () -> Unit = {}
    ) = showClimateStartWarning(context, cancelCallback, confirmCallback, showCallback)

    private fun showClimateStartWarning(
        context: Context,
        cancelCallback: () -> Unit,
        confirmCallback: () -> Unit,
        showCallback: () -> Unit
    ) {
        var confirmed = false
        val buttons = arrayListOf<Pair<String, IPopupBtnClicked?>>(
            Pair(context.getString(android.R.string.ok), IPopupBtnClicked { _, _ -> confirmed = true; confirmCallback() }),
            Pair(context.getString(android.R.string.cancel), null)
        )
        val dismissed = object : IPopupCallback() {
            override fun onPopupDismissed() {
                if (!confirmed) cancelCallback()
            }
        }
        val dialog = build(
            context, null, context.getString(com.altadex.mymitsubishiconnect.R.string.remoteStartClimateWarning),
            Color.BLACK, dismissed, buttons, null, null
        )
        show(dialog)
        showCallback()
    }

    private fun show(dialog: AlertDialog) {
        hideDialog()
        currentDialog = dialog
        dialog.show()
    }

    private fun build(
        context: Context,
        title: String?,
        message: String?,
        @ColorInt messageColor: Int,
        callback: IPopupCallback?,
        buttons: List<Pair<String, IPopupBtnClicked?>>,
        firstButtonColors: Pair<Int, Int>?,
        weights: Pair<Int, Int>?,
        vertical: Boolean = false,
        titleColor: Int? = null
    ): AlertDialog {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        if (!title.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = title
                setTypeface(typeface, Typeface.BOLD)
                titleColor?.let { setTextColor(it) }
                gravity = Gravity.CENTER
            })
        }
        if (!message.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = message
                setTextColor(messageColor)
                gravity = Gravity.CENTER
                setPadding(0, pad / 2, 0, pad / 2)
            })
        }
        val dialog = AlertDialog.Builder(context).setView(content).create()
        dialog.setOnDismissListener {
            if (currentDialog === dialog) currentDialog = null
            callback?.onPopupDismissed()
        }
        content.setOnClickListener { callback?.onClickPopup(dialog) }
        if (buttons.isNotEmpty()) {
            val row = LinearLayout(context).apply {
                orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            }
            buttons.forEachIndexed { index, pair ->
                val action = pair.second
                val button = Button(context).apply { text = pair.first }
                val weight = when (index) {
                    0 -> weights?.first ?: 1
                    1 -> weights?.second ?: 1
                    else -> 1
                }
                row.addView(
                    button,
                    if (vertical) LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    else LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight.toFloat())
                )
                if (index == 0 && firstButtonColors != null) applyColors(context, button, firstButtonColors)
                button.setOnClickListener { view: View ->
                    action?.onBtnClicked(dialog, view)
                    dialog.dismiss()
                }
            }
            content.addView(row)
        }
        return dialog
    }

    /** first: a background resource (colour or drawable), second: a text colour, as a resource or a value; -1 keeps it. */
    private fun applyColors(context: Context, button: Button, colors: Pair<Int, Int>) {
        if (colors.first > 0) button.setBackgroundResource(colors.first)
        val text = colors.second
        if (text != -1) button.setTextColor(if (text ushr 24 == 0x7f) context.getColor(text) else text)
    }

    /** A text colour as a resource or a value; -1 keeps the default. */
    private fun resolveColor(context: Context, color: Int): Int? =
        if (color == -1) null else if (color ushr 24 == 0x7f) context.getColor(color) else color

    /**
     * The confirm dialog behind [showConfirmDialog], answered through its [IDialogCallback]. Its
     * texts and callback live in fields only, so a copy the framework rebuilds from saved state (a
     * turn, a process restore) has none of them and closes itself instead of showing an empty dialog.
     */
    class ConfirmDialogFragment : DialogFragment() {
        var title: String? = null
        var message: String? = null
        var messageColor: Int = Color.BLACK
        var positiveText: String? = null
        var negativeText: String? = null
        var callback: IDialogCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) dismissAllowingStateLoss()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            val builder = AlertDialog.Builder(context).setTitle(title)
            builder.setView(TextView(context).apply {
                text = message
                setTextColor(messageColor)
                setPadding(pad, pad, pad, pad)
            })
            builder.setPositiveButton(positiveText ?: context.getString(android.R.string.ok)) { _, _ ->
                callback?.onPositiveButtonPressed(this)
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText) { _, _ -> callback?.onNegativeButtonPressed(this) }
            }
            return builder.create()
        }
    }
}
