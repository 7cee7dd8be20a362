/*
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls that pass the row
 * view and its position. onInterceptTouchEvent feeds events to a GestureDetector and reports a tap
 * from there. Long presses are reported from the detector's own callback. The listener always
 * returns false, so the list never takes over the gesture and scrolling and child views still get
 * their events.
 */
package com.altadex.mymitsubishiconnect.auto.extras

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.auto.screens.MainCarActivity

class PagedListTouchListener(
    context: MainCarActivity, recyclerView: RecyclerView,
    private val clickListener: ClickListener?
) : RecyclerView.OnItemTouchListener {
    interface ClickListener {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View?, position: Int)
    }
    private val gestureDetector: GestureDetector
    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes onTouchEvent report a completed tap back to
            // onInterceptTouchEvent.
            override fun onSingleTapUp(e: MotionEvent): Boolean { return true }
            override fun onLongPress(e: MotionEvent){
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                if (child != null && clickListener != null) { clickListener.onLongClick(child, recyclerView.getChildPosition(child)) }
            }
        })
    }
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // Short-circuiting means the detector is fed only when a row is under the finger and a
        // listener exists, so touches on empty space never reach it.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) { clickListener.onClick(child, rv.getChildPosition(child)) }
        return false
    }
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
