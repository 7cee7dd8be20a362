package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one item shown inside an open group.
 */
open class ExpandedViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
