package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists groups; a tap on a group opens it (closing the one open before) or closes it. An open
 * group shows its items in the RecyclerView that its row layout holds, through a child adapter
 * built from onCreateChildViewHolder and onBindChildViewHolder. The position of the open group is
 * reported to lastExpandedItemCallBack (RecyclerView.NO_POSITION once none is open), and
 * expandedPosition is where a caller can reopen it with openItemAt.
 */
abstract class ExpandableRecyclerViewAdapter<ExpandedType, ExpandableType : ExpandableGroup<ExpandedType>,
        PVH : ExpandableViewHolder, CVH : ExpandedViewHolder>(
    private val expandableList: ArrayList<ExpandableType>,
    private val expandingDirection: ExpandingDirection,
    private val lastExpandedItemCallBack: ((Int) -> Unit)? = null,
    private var expandedPosition: Int? = null
) : RecyclerView.Adapter<PVH>() {

    private var recyclerView: RecyclerView? = null

    abstract fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PVH

    abstract fun onBindParentViewHolder(parentViewHolder: PVH, expandableType: ExpandableType, position: Int)

    abstract fun onCreateChildViewHolder(child: ViewGroup, viewType: Int): CVH

    abstract fun onBindChildViewHolder(
        childViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType,
        position: Int
    )

    abstract fun onExpandableClick(expandableViewHolder: PVH, expandableType: ExpandableType)

    abstract fun onExpandedClick(
        expandableViewHolder: PVH,
        expandedViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType
    )

    /**
     * The list that openItemAt scrolls to bring an opened group into view.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun getExpandedPosition(): Int? = expandedPosition

    override fun getItemCount(): Int = expandableList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PVH {
        return onCreateParentViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: PVH, position: Int) {
        val group = expandableList[position]
        holder.containerView.setOnClickListener { onGroupClicked(holder) }
        onBindParentViewHolder(holder, group, position)
        val childList = findChildList(holder.containerView) ?: return
        if (childList.layoutManager == null) {
            val orientation = if (expandingDirection == ExpandingDirection.HORIZONTAL_EXPANDING)
                RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
            childList.layoutManager = LinearLayoutManager(childList.context, orientation, false)
        }
        childList.adapter = ChildAdapter(holder, group, getItemViewType(position))
        childList.visibility = if (group.isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * Opens the group at position, closing any other, without a click callback.
     */
    fun openItemAt(position: Int) {
        if (position !in 0 until expandableList.size) {
            return
        }
        setExpanded(position, true)
        recyclerView?.smoothScrollToPosition(position)
    }

    private fun onGroupClicked(holder: PVH) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val group = expandableList[position]
        val expand = !group.isExpanded
        setExpanded(position, expand, notify = false)
        onExpandableClick(holder, group)
        notifyDataSetChanged()
        if (expand) {
            recyclerView?.smoothScrollToPosition(position)
        }
    }

    private fun setExpanded(position: Int, expand: Boolean, notify: Boolean = true) {
        if (expand) {
            expandableList.forEach { it.isExpanded = false }
        }
        expandableList[position].isExpanded = expand
        expandedPosition = if (expand) position else null
        lastExpandedItemCallBack?.invoke(if (expand) position else RecyclerView.NO_POSITION)
        if (notify) {
            notifyDataSetChanged()
        }
    }

    private fun findChildList(view: View): RecyclerView? {
        if (view is RecyclerView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findChildList(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private inner class ChildAdapter(
        private val parentHolder: PVH,
        private val group: ExpandableType,
        private val parentViewType: Int
    ) : RecyclerView.Adapter<CVH>() {

        override fun getItemViewType(position: Int): Int = parentViewType

        override fun getItemCount(): Int = group.getExpandingItems().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CVH {
            return onCreateChildViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: CVH, position: Int) {
            val item = group.getExpandingItems()[position]
            holder.containerView.setOnClickListener {
                onExpandedClick(parentHolder, holder, item, group)
            }
            onBindChildViewHolder(holder, item, group, position)
        }
    }
}
