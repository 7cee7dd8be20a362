package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.widget.EditText
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Contact form: a description, a phone number and an e-mail address. Submit hands the trimmed
 * texts to the submit listener, which validates them and dismisses the dialog itself, so a
 * rejected form keeps what was typed. Cancel closes it.
 */
open class ContactUsDialog : BaseDialog() {

    private var submitListener: ((ContactUsDialog, String, String, String) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_contact_us
    }

    /**
     * The heading shown above the form.
     */
    protected open fun getTitleResId(): Int {
        return R.string.project_el_ui_mymmc_title_contact_us
    }

    override fun bindViews() {
        super.bindViews()
        val root = view ?: return
        val title = root.findViewById<MMCTextView>(R.id.contact_title)
        val description = root.findViewById<EditText>(R.id.contact_description)
        val phone = root.findViewById<EditText>(R.id.contact_phone)
        val email = root.findViewById<EditText>(R.id.contact_email)
        val submit = root.findViewById<MMCButton>(R.id.contact_submit)
        val cancel = root.findViewById<MMCTextView>(R.id.contact_cancel)
        title.setText(getTitleResId())
        title.setTypeface(null, Typeface.BOLD)
        submit.setTypeface(null, Typeface.BOLD_ITALIC)
        submit.setOnClickListener {
            submitListener?.invoke(
                this,
                description.text.toString().trim(),
                phone.text.toString().trim(),
                email.text.toString().trim()
            )
        }
        cancel.setOnClickListener { dismiss() }
    }

    fun setSubmitListener(listener: (ContactUsDialog, String, String, String) -> Unit) {
        submitListener = listener
    }
}
