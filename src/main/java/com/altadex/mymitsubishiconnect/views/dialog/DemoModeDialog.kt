/*
 * Informational dialog with two layouts chosen by an integer mode: mode 0 explains demo mode with
 * an image, two description lines and a single button, and any other value asks to exit demo mode
 * with a title, a yes button and cancel text. bindViews looks up the views, applies the mode's
 * texts and visibilities, and wires both clicks to listeners that callers register through the two
 * setters.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class DemoModeDialog() : BaseDialog() {

    /**
     * Held only in this field, so an instance made with the no-argument constructor shows the mode
     * 0 layout.
     */
    private var mode = 0
    private var onClickActionListener: ((DemoModeDialog) -> Unit)? = null
    private var onClickCancelListener: ((DemoModeDialog) -> Unit)? = null

    constructor(mode: Int) : this() {
        this.mode = mode
    }

    companion object {
        @JvmStatic
        fun newInstance(mode: Int): DemoModeDialog {
            return DemoModeDialog(mode)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_info_layout
    }

    override fun bindViews() {
        super.bindViews()

        // Each lookup is cast to a non-null type, so a missing id in the layout throws here.
        val imageView = view?.findViewById<ImageView>(R.id.imageView) as ImageView
        val titleTextView = view?.findViewById<MMCTextView>(R.id.titleTextView) as MMCTextView
        val descriptionTextView = view?.findViewById<MMCTextView>(R.id.descriptionTextView) as MMCTextView
        val secondDescriptionTextView = view?.findViewById<MMCTextView>(R.id.secondDescriptionTextView) as MMCTextView
        val actionButton = view?.findViewById<MMCButton>(R.id.actionButton) as MMCButton
        val cancelTextView = view?.findViewById<MMCTextView>(R.id.cancelTextView) as MMCTextView

        titleTextView.setTypeface(null, Typeface.BOLD)
        actionButton.setTypeface(null, Typeface.BOLD_ITALIC)
        cancelTextView.setTypeface(null, Typeface.BOLD_ITALIC)

        // Mode 0 can be dismissed by back press or outside touch; any other mode turns that off
        // and shows the cancel text instead.
        if (mode == 0) {
            isCancelable = true
            imageView.visibility = View.VISIBLE
            titleTextView.visibility = View.GONE
            secondDescriptionTextView.visibility = View.VISIBLE
            descriptionTextView.setText(R.string.demo_mode_label)
            secondDescriptionTextView.setText(R.string.demo_mode_sub_label)
            descriptionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_question, 0)
            actionButton.setText(R.string.got_it)
            cancelTextView.visibility = View.GONE
        } else {
            isCancelable = false
            imageView.visibility = View.GONE
            titleTextView.visibility = View.VISIBLE
            titleTextView.setText(R.string.exit_demo_mode_label)
            descriptionTextView.setText(R.string.exit_demo_mode)
            descriptionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            secondDescriptionTextView.visibility = View.GONE
            actionButton.setText(R.string.yes)
            cancelTextView.visibility = View.VISIBLE
        }
        // The listeners are read at click time, so ones set after bindViews still take effect;
        // each receives this dialog.
        actionButton.setOnClickListener { onClickActionListener?.invoke(this) }
        cancelTextView.setOnClickListener { onClickCancelListener?.invoke(this) }
    }

    fun setOnClickActionListener(onClickActionListener: (DemoModeDialog) -> Unit) {
        this.onClickActionListener = onClickActionListener
    }

    fun setOnClickCancelListener(onClickCancelListener: (DemoModeDialog) -> Unit) {
        this.onClickCancelListener = onClickCancelListener
    }

}
