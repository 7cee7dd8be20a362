package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a group row. The row's layout holds a RecyclerView that the adapter fills with the
 * group's items.
 */
open class ExpandableViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
