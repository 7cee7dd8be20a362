/*
 * Helper functions for the service screen. They create the title text view and the empty frame
 * that hosts the list, look up the activity's rl_container layout, and put a ServiceListFragment
 * into a container through the fragment manager. ServiceSection calls the creators first and
 * showServiceListFragment last, because the fragment target is found by reading the container's
 * children.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.convertValue
import com.altadex.mymitsubishiconnect.sections.service.presentation.view.ServiceListFragment
import com.altadex.mymitsubishiconnect.views.FontFitTextView
import kotlin.properties.Delegates

/**
 * Picks the fragment host: in MainActivity2 it is the first child of rl_container, elsewhere
 * rl_container itself. commit only schedules the replace, so the fragment is attached later on the
 * main thread rather than when this returns.
 */
fun showServiceListFragment(activity: AppCompatActivity) {
    val firstContentFragment = ServiceListFragment()
    // A notNull delegate throws if read before it is assigned. Both branches below assign it.
    var firstFragmentId by Delegates.notNull<Int>()
    if (activity is MainActivity2)
        firstFragmentId = activity.findViewById<RelativeLayout>(R.id.rl_container).getChildAt(0).id
    else
        firstFragmentId = activity.findViewById<FrameLayout>(R.id.rl_container).id

    activity.supportFragmentManager.beginTransaction().apply {
        replace(firstFragmentId, firstContentFragment)
        commit()
    }
}

fun createTitleView(activity: Activity): FontFitTextView {


    val textView = FontFitTextView(
        activity,
        Utility().convertValue(20),
        Utility().convertValue(21)
    ).apply {

        //layout_width
        this.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, Utility().convertValue(68)
        ).apply {

            this.addRule(RelativeLayout.CENTER_HORIZONTAL)

            // Left and right margins come from convertValue(42) and convertValue(68). Top and
            // bottom are read back from the fresh params, so setMargins leaves them unchanged.
            val layoutParamsLeftMargin = Utility().convertValue(42)
            val layoutParamsRightMargin = Utility().convertValue(68)


            val layoutParamsTopMargin: Int = this.topMargin
            val layoutParamsButtomMargin = this.bottomMargin

            this.setMargins(layoutParamsLeftMargin, layoutParamsTopMargin,
                layoutParamsRightMargin, layoutParamsButtomMargin)

        }
    }

    textView.apply {
        this.setTypeface(null, Typeface.BOLD)
        this.setTextColor(Color.BLACK)
        this.gravity = Gravity.CENTER_HORIZONTAL
        this.text = activity.resources.getString(R.string.service_title)


        // Starts transparent at half scale, so ServiceSection's appear animation can grow it and
        // fade it in to full size.
        this.alpha = 0.0f
        this.scaleX = 0.5f
        this.scaleY = 0.5f
    }

    return textView

}

fun createServiceListFrame(activity: Activity): FrameLayout {
    var contentServiceListContainer: FrameLayout
    var layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
    contentServiceListContainer = FrameLayout(activity)
    contentServiceListContainer.layoutParams = layoutParams
    // A generated id gives this frame an id that a fragment transaction can target.
    contentServiceListContainer.id = View.generateViewId()

    return contentServiceListContainer
}

fun findContainerLayout(activity: Activity): RelativeLayout {
    val layoutId = R.id.rl_container
    val view = activity.findViewById<View>(layoutId)
    // The cast fails if rl_container is missing or is not a RelativeLayout.
    return view as RelativeLayout
}
