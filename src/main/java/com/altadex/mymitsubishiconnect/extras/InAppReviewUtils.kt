package com.altadex.mymitsubishiconnect.extras

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.altadex.mymitsubishiconnect.MainActivity2

object InAppReviewUtils {

    /**
     * Call this after you know the action
     * completes successfully
     */
    @JvmStatic
    fun requestReview(context: Context) {
        // Only updates the counter and flag; it does not show any review UI.
        recordCommandCompleted(context)
    }

    /**
     * After successful command completion
     * pass in the context
     *
     * Marks the command as completed and increments the action
     * counter while it is below 51.
     */
    @JvmStatic
    fun recordCommandCompleted(context: Context, appData: AppData = AppData.getInstance()) {
        appData.setBooleanPref(context, "ACTION_COMMAND_COMPLETED", true)
        val command = appData.getIntPref(context, "action-command-set")
        // The counter stops at 51, which is outside isReviewDue's 1..50 range, so no prompt is
        // ever due after that.
        if (command < 51) {
            appData.setIntPref(context, "action-command-set", command + 1)
        }
    }

    /**
     * Requests the review flow and launches it once it is ready
     */
    @JvmStatic
    fun requestInAppReview(activity: MainActivity2) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            onReviewInfoReady(manager, activity, task)
        }
    }

    private fun onReviewInfoReady(
        manager: ReviewManager,
        activity: MainActivity2,
        task: Task<ReviewInfo>
    ) {
        if (task.isSuccessful) {
            val reviewInfo = task.result!!
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener {
                // The flag is cleared only after a successful review flow. If requesting the flow
                // fails, the flag stays set.
                AppData.getInstance().setBooleanPref(activity, "ACTION_COMMAND_COMPLETED", false)
            }
        } else {
            // There was some problem, continue regardless of the result.
        }
    }

    private const val REVIEW_ACTION_EACH_NUMBER = 10
    /**
     * Calculating the readiness to prompt based
     * on condition
     */
    @JvmStatic
    fun shouldPromptReview(context: Context): Boolean = isReviewDue(context)

    /**
     * After the first user action and once a multiple of [REVIEW_ACTION_EACH_NUMBER]
     * user actions occurred (up to 50) - Prompt the review
     */

    @JvmStatic
    fun isReviewDue(context: Context, appData: AppData = AppData.getInstance()): Boolean {
        return if (appData.getBooleanPref(context, "ACTION_COMMAND_COMPLETED")) {
            val toPrompt = appData.getIntPref(context, "action-command-set")
            // With the flag set, a prompt is due at counts 1, 10, 20, 30, 40 and 50.
            val reviewDue = toPrompt in 1..50 &&
                ((toPrompt % REVIEW_ACTION_EACH_NUMBER == 0) || (toPrompt == 1))

            reviewDue
        } else false
    }
}
