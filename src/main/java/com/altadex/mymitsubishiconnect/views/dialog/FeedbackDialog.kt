package com.altadex.mymitsubishiconnect.views.dialog

import com.altadex.mymitsubishiconnect.R

/**
 * The contact form under the feedback heading. It follows a RatingDialog, whose rating the
 * caller sends along with the texts given here.
 */
class FeedbackDialog : ContactUsDialog() {

    override fun getTitleResId(): Int {
        return R.string.hms_feedback_send_heading
    }
}
