/*
 * Shows a non-cancelable legal notice with an action button and a dismiss button, whose texts,
 * content, URLs and listener are set by newInstance. When linkify is on, the content is used as a
 * format string for the terms and privacy labels, each label becomes a link to its URL, and the
 * resulting URL spans are swapped for ones drawn without underline. Neither button dismisses the
 * dialog; each passes the dialog to the listener, which decides what happens next.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.tools.MMCLinkify
import java.util.regex.Pattern

class LegalDialog() : BaseDialog() {

    private var content: String = ""
    private var actionText: String = ""
    private var dismissText: String = ""
    private var linkify: Boolean = true
    private var termUrl: String = ""
    private var policyUrl: String = ""
    private var listener: LegalDialogListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_legal
    }

    override fun bindViews() {
        super.bindViews()
        isCancelable = false
        // These non-null casts throw if the view or any of these ids is missing.
        val contentTextView = view?.findViewById<View>(R.id.content) as TextView
        val actionBtn = view?.findViewById<View>(R.id.action_btn) as Button
        val dismissBtn = view?.findViewById<View>(R.id.dismiss_btn) as Button
        contentTextView.text = content
        if (linkify) {
            linkifyText(contentTextView)
        }
        actionBtn.text = actionText
        dismissBtn.text = dismissText
        actionBtn.setOnClickListener { view -> onActionClick(view) }
        dismissBtn.setOnClickListener { view -> onDismissClick(view) }
    }

    /**
     * The order matters: the formatted text must be in place before the labels are matched, and
     * the span swap runs last so it sees the links that MMCLinkify added. Example: content "Read
     * %s and %s" becomes "Read <terms label> and <privacy label>". With linkify off, the
     * placeholders stay as written.
     */
    private fun linkifyText(contentTextView: TextView) {
        val firstLink = getString(R.string.legal_terms_and_condition)
        val secondLink = getString(R.string.legal_privacy_policy)
        contentTextView.setLinkTextColor(Color.parseColor("#007AFF"))
        val str = String.format(content, firstLink, secondLink)
        contentTextView.text = str
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        val transformFilter = Linkify.TransformFilter { match, url -> "" }
        // Each label is compiled as a regular expression, so characters with regex meaning in a
        // label change what is matched.
        val termsPattern = Pattern.compile(firstLink)
        MMCLinkify.addLinks(contentTextView, termsPattern, termUrl, null, transformFilter)
        val policyPattern = Pattern.compile(secondLink)
        MMCLinkify.addLinks(contentTextView, policyPattern, policyUrl, null, transformFilter)

        replaceUrlSpans(contentTextView)
    }

    /**
     * Keeps URLSpan's click handling and the link colour from super, and only drops the underline.
     */
    private class NoUnderlineUrlSpan(url: String) : URLSpan(url) {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    private fun onActionClick(view: View) {
        if (listener != null) {
            listener!!.onActionClicked(this)
        }
    }

    private fun onDismissClick(view: View) {
        if (listener != null) {
            listener!!.onDismissClicked(this)
        }
    }

    /**
     * Rebuilds the text as a new SpannableString and puts a NoUnderlineUrlSpan with the same URL
     * on each URL span's exact range. It then sets the text back; the movement method set earlier
     * keeps the new spans clickable.
     */
    private fun replaceUrlSpans(contentView: TextView) {
        val text = contentView.text
        val s = SpannableString(text)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        for (i in spans.indices) {
            val start = s.getSpanStart(spans[i])
            val end = s.getSpanEnd(spans[i])
            s.removeSpan(spans[i])
            spans[i] = NoUnderlineUrlSpan(spans[i].url)
            s.setSpan(spans[i], start, end, 0)
        }
        contentView.text = s
    }

    interface LegalDialogListener {
        fun onActionClicked(legalDialog: LegalDialog)

        fun onDismissClicked(legalDialog: LegalDialog)
    }

    companion object {

        @JvmStatic
        fun newInstance(
            termUrl: String,
            policyUrl: String,
            content: String,
            textActionButton: String,
            textDismissButton: String,
            linkify: Boolean,
            legalDialogListener: LegalDialogListener
        ): LegalDialog {
            val fragment = LegalDialog()
            fragment.termUrl = termUrl
            fragment.policyUrl = policyUrl
            fragment.content = content
            fragment.actionText = textActionButton
            fragment.dismissText = textDismissButton
            fragment.linkify = linkify
            fragment.listener = legalDialogListener
            return fragment
        }
    }
}
