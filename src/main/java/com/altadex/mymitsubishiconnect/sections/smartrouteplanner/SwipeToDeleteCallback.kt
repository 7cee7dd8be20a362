/*
 * ItemTouchHelper callback that allows no drag and only swipes to the left, and paints a red
 * background with a trash icon in the gap the swiped row leaves behind. The class is abstract
 * because SimpleCallback's onSwiped still has to be supplied by a subclass, which decides what a
 * finished swipe removes. onChildDraw runs on every frame of the swipe: it draws the background
 * and icon first and then lets super draw the row translated over them.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.altadex.mymitsubishiconnect.R

/**
 * A drag mask of 0 disables dragging, and a swipe mask of LEFT means rows can only be swiped
 * toward the start.
 */
abstract class SwipeToDeleteCallback(context: Context) : ItemTouchHelper.SimpleCallback(
    0,
    ItemTouchHelper.LEFT
) {
    /**
     * The icon and its intrinsic size are read once at construction, not on every frame.
     */
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_trash)
    private val iconWidth = deleteIcon?.let { it.intrinsicWidth }
    private val iconHeight = deleteIcon?.let { it.intrinsicHeight }
    private val background = ColorDrawable()
    private val backgroundColor = Color.parseColor("#FF0000") // Visible red background
    /**
     * The CLEAR transfer mode makes drawRect erase the pixels it covers to transparent instead of
     * painting over them.
     */
    private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private fun clearCanvas(
        c: Canvas?,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        c?.drawRect(left, top, right, bottom, clearPaint)
    }
    /**
     * Delegates to SimpleCallback, which builds the flags from the constructor's 0 and LEFT masks.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return super.getMovementFlags(recyclerView, viewHolder)
    }
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false // We don't handle drag
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // A zero offset with no active touch means the row is back at rest, either after a
        // cancelled swipe or once it has settled. In that case no background or icon is drawn,
        // only the clear and the row itself.
        val isCanceled = dX == 0f && !isCurrentlyActive
        if (isCanceled) {
            clearCanvas(
                c,
                itemView.right + dX,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )
            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
            return
        }
        // Draw the red background behind the swiped part of the item
        background.color = backgroundColor
        // In a left swipe dX is negative, so the red area spans from right + dX to the right edge.
        // For example, right 1080 and dX -300 give a background from 780 to 1080.
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background.draw(c)
        // Draw the delete icon, vertically centered and inset from the right edge
        val iconTop = itemView.top + (itemHeight - iconHeight!!) / 2
        val iconMargin = (itemHeight - iconHeight) / 2
        val iconLeft = itemView.right - iconMargin - iconWidth!!
        val iconRight2 = itemView.right - iconMargin
        val iconBottom = iconTop + iconHeight
        deleteIcon?.setBounds(iconLeft, iconTop, iconRight2, iconBottom)
        deleteIcon?.draw(c)
        // The row is drawn last, shifted by dX, so it covers the background except where it has
        // slid away.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
