package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Reorders the stopping points of a route by dragging: the rows move in [items] itself, the last
 * row (the destination) stays where it is, and once a drag is dropped the rows are bound anew (each
 * shows its position's stop number) and [onMoved] runs.
 */
class DragToMoveCallback<T>(
    context: Context,
    private val items: MutableList<T>,
    private val onMoved: () -> Unit
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    private var moved = false

    private fun isStoppingPoint(position: Int) = position in 0 until items.size - 1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (isStoppingPoint(viewHolder.adapterPosition)) super.getMovementFlags(recyclerView, viewHolder) else 0

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (!isStoppingPoint(from) || !isStoppingPoint(to)) return false
        Collections.swap(items, from, to)
        recyclerView.adapter?.notifyItemMoved(from, to)
        moved = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (moved) {
            moved = false
            recyclerView.adapter?.notifyItemRangeChanged(0, items.size)
            onMoved()
        }
    }
}
