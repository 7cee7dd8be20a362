package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Typeface
import android.widget.RatingBar
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * Asks for a rating of one to five stars. Submit stays disabled until a star is chosen and then
 * hands the rating to the submit listener, which dismisses the dialog. Cancel closes it.
 */
class RatingDialog : BaseDialog() {

    private var submitListener: ((RatingDialog, Float) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_rating
    }

    override fun bindViews() {
        super.bindViews()
        val root = view ?: return
        val title = root.findViewById<MMCTextView>(R.id.rating_title)
        val ratingBar = root.findViewById<RatingBar>(R.id.rating_bar)
        val submit = root.findViewById<MMCButton>(R.id.rating_submit)
        val cancel = root.findViewById<MMCTextView>(R.id.rating_cancel)
        title.setTypeface(null, Typeface.BOLD)
        submit.setTypeface(null, Typeface.BOLD_ITALIC)
        submit.isEnabled = ratingBar.rating > 0f
        ratingBar.setOnRatingBarChangeListener { _, rating, _ -> submit.isEnabled = rating > 0f }
        submit.setOnClickListener { submitListener?.invoke(this, ratingBar.rating) }
        cancel.setOnClickListener { dismiss() }
    }

    fun setSubmitListener(listener: (RatingDialog, Float) -> Unit) {
        submitListener = listener
    }
}
