/*
 * Shows a fixed list of planner events in a RecyclerView, one card per event, and passes the event
 * behind a tapped card to the caller's callback. onCreateViewHolder inflates the item layout,
 * EventItemHolder looks up its four text views and the card once per holder, and onBindViewHolder
 * copies date, name, location and time into them and attaches the click listener.
 */
package com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.smartrouteplanner.calendar.model.CalendarSyraNixPlannerEvent
import com.altadex.mymitsubishiconnect.views.MMCTextView

class CalendarEventsAdapter(
    private val events: List<CalendarSyraNixPlannerEvent>,
    private val onEventClick: (CalendarSyraNixPlannerEvent) -> Unit
) : RecyclerView.Adapter<CalendarEventsAdapter.EventItemHolder>() {

    /**
     * Resolves the event from the position captured at bind time, so a tap reports whatever event
     * now sits at that index.
     */
    private fun onItemClick(position: Int, view: View) {
        onEventClick.invoke(events[position])
    }

    override fun onBindViewHolder(holder: EventItemHolder, position: Int) {
        events[position].let { event ->
            holder.dateView.text = event.date
            holder.nameView.text = event.name
            holder.locationView.text = event.location
            holder.timeView.text = event.time
            // The listener keeps the bind-time position, so the list must not change without a
            // rebind, or a tap could report the wrong event or fall out of range.
            holder.cardView.setOnClickListener {
                onItemClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.smart_route_calendar_event_item, parent, false
        )
        return EventItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return events.size
    }

    inner class EventItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: MMCTextView = itemView.findViewById(R.id.tv_date)
        val nameView: MMCTextView = itemView.findViewById(R.id.tv_name)
        val locationView: MMCTextView = itemView.findViewById(R.id.tv_location)
        val timeView: MMCTextView = itemView.findViewById(R.id.tv_time)
        val cardView: CardView = itemView.findViewById(R.id.ll_card_view)
    }
}
