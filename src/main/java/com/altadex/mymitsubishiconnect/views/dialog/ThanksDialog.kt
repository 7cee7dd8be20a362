package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Confirms that a request or a rating was sent: a title, a subtitle and a hint on the shared info
 * layout, closed by its one button. The texts travel in the arguments, so they survive recreation.
 */
class ThanksDialog : BaseDialog() {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_info_layout
    }

    override fun bindViews() {
        super.bindViews()
        val root = view ?: return
        val args = arguments ?: Bundle()
        root.findViewById<View>(R.id.imageView).visibility = View.GONE
        root.findViewById<View>(R.id.cancelTextView).visibility = View.GONE
        val titleTextView = root.findViewById<MMCTextView>(R.id.titleTextView)
        val descriptionTextView = root.findViewById<MMCTextView>(R.id.descriptionTextView)
        val secondDescriptionTextView = root.findViewById<MMCTextView>(R.id.secondDescriptionTextView)
        val actionButton = root.findViewById<MMCButton>(R.id.actionButton)
        titleTextView.visibility = View.VISIBLE
        titleTextView.setTypeface(null, Typeface.BOLD)
        titleTextView.text = args.getString(KEY_TITLE, "")
        descriptionTextView.text = args.getString(KEY_SUBTITLE, "")
        secondDescriptionTextView.visibility = View.VISIBLE
        secondDescriptionTextView.text = args.getString(KEY_HINT, "")
        actionButton.setTypeface(null, Typeface.BOLD_ITALIC)
        actionButton.setText(R.string.close_popup)
        actionButton.setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_HINT = "hint"

        @JvmStatic
        fun create(title: String, subtitle: String, hint: String): ThanksDialog {
            val dialog = ThanksDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_SUBTITLE, subtitle)
                putString(KEY_HINT, hint)
            }
            return dialog
        }
    }
}
