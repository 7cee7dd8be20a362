/*
 * Shows a black, raised panel that inflates the force-update layout into itself and blocks touches
 * to the views beneath it. Taps on its update button are forwarded to onClickForceUpdateListener.
 * It can only be created from code, because no constructor takes XML attributes.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility

class ForceUpdateView : RelativeLayout {

    var onClickForceUpdateListener: (() -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // With attachToRoot true, inflate returns this view, so the styling below applies to the
        // ForceUpdateView itself.
        val view = LayoutInflater.from(context).inflate(R.layout.force_update_notification, this, true)

        view.apply {
            setBackgroundColor(Color.BLACK)
            // A clickable view consumes the touches, so taps do not reach the views underneath.
            isClickable = true
            elevation = Utility.dpToPx(5)
            setPadding(Utility.dpToPx(20).toInt(), 0,
                Utility.dpToPx(20).toInt(), Utility.dpToPx(60).toInt())
        }

        // The listener is read at tap time, so it can be set after construction; if it is null, a
        // tap does nothing.
        findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            onClickForceUpdateListener?.let { listener ->
                listener()
            }
        }
   }
}
