/*
 * Shows EV schedules in a RecyclerView using one of three row styles, chosen by the adapter's
 * EvScheduleType, plus an optional trailing "new schedule" row. updateData diffs the incoming
 * items against the adapter's own list, first by id and then by equality, and dispatches the
 * changes. It then refills that list with copies. onBindViewHolder routes each position through
 * getItemViewType, so the holder built in onCreateViewHolder must match that type. The row holders
 * share a base that looks up views, forwards switch and click events with the row's current id to
 * EvScheduleAdapterEvent, and formats the time range; subclasses extend initViews and setData.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulelist

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.EvDaySelectionView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.EvScheduleType
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getStyledTemperatureText
import com.altadex.mymitsubishiconnect.extras.extensions.setEnabledWithDim
import com.altadex.mymitsubishiconnect.views.ClimateSettingPreviewView
import com.altadex.mymitsubishiconnect.views.CustomSwitch
import com.altadex.mymitsubishiconnect.views.MMCTextView

/**
 * The list passed in is kept and changed in place by updateData, so the caller's MutableList
 * changes with it.
 */
class EvScheduleAdapter(
    private val type: EvScheduleType,
    private var list: MutableList<EvSchedulerListItem>,
    private val events: EvScheduleAdapterEvent
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When false, the last position is the new-schedule row, and updateData appends a blank item
     * to fill it.
     */
    private var shouldHideNewScheduleCell = true

    override fun getItemViewType(position: Int): Int {
        // The last cell is the "new schedule" cell when it is shown
        return when {
            // With the new cell shown and three entries (two schedules plus the blank item), only
            // position 2 gets type 0.
            position == itemCount - 1 && !shouldHideNewScheduleCell -> 0
            else -> when (type) {
                EvScheduleType.CHARGE_SCHEDULE -> 1
                EvScheduleType.CLIMATE_SCHEDULE -> 2
                EvScheduleType.DG_MY25_CLIMATE_SCHEDULE -> 3
            }
        }
    }

    /**
     * When the new cell is shown, this count includes the blank item, because updateData stores it
     * in list.
     */
    override fun getItemCount(): Int =
        list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types 1 and 2 share item_evschedule, and only type 3 has its own layout; any other type
        // falls back to the climate holder.
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_new_schedule_layout, parent, false)
                (NewScheduleViewHolder(view) { events.onNewScheduleItemClicked(it) })
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_evschedule, parent, false)
                (ScheduleViewHolder(view, events))
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_evschedule, parent, false)
                (ClimateScheduleViewHolder(view, events))
            }
            3 -> {
                val view = inflater.inflate(R.layout.item_dg_my25_evschedule, parent, false)
                (DGMY25ClimateScheduleViewHolder(view, events))
            }
            else -> {
                val view = inflater.inflate(R.layout.item_evschedule, parent, false)
                (ClimateScheduleViewHolder(view, events))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The new row is numbered by list.size, which counts the blank item: with two schedules it
        // shows the timer string followed by 3.
        when (getItemViewType(position)) {
            0 -> {
                (holder as? NewScheduleViewHolder)?.setTitle(list.size)
            }
            else -> {
                // Every row holder extends ScheduleViewHolder, so this cast returns null only for
                // a NewScheduleViewHolder, which is then left unbound.
                val swHolder = (holder as? ScheduleViewHolder) ?: return
                swHolder.setData(list[position])
            }
        }
    }

    fun updateData(list: List<EvSchedulerListItem>) {
        val mutableList = list.toMutableList()
        if (!shouldHideNewScheduleCell) {
            val lastItem = EvSchedulerListItem()
            mutableList.add(lastItem)
        }

        // The callback takes the new list first and the old list second.
        val diffUtilCallback = EvScheduleListDiffUtilCallback(mutableList, this.list)
        val result = DiffUtil.calculateDiff(diffUtilCallback)
        result.dispatchUpdatesTo(this)
        // The existing list is cleared and refilled rather than replaced, and it receives copy()
        // results instead of the incoming objects.
        this.list.clear()
        this.list.addAll(mutableList.map { it.copy() })
    }

    /**
     * Base row holder, used directly for charge schedules and extended by the climate holders.
     */
    open class ScheduleViewHolder(itemView: View, val events: EvScheduleAdapterEvent) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The listeners read this when they fire, so they report the most recently bound item's
         * id; it stays empty until setData runs.
         */
        var id: String = ""
        lateinit var btnLeft: ImageButton
        lateinit var title: MMCTextView
        lateinit var dateSelectionView: EvDaySelectionView
        lateinit var scheduleSwitch: CustomSwitch
        lateinit var clockTv: MMCTextView
        lateinit var mainContentView: View

        /**
         * initViews is open and runs during this constructor, before the subclass initializers;
         * subclass fields set there must be lateinit without an initializer, or Kotlin would
         * overwrite them after super returns.
         */
        init {
            initViews()
        }

        // Enlarges the time; a trailing two-character suffix keeps its normal size
        private fun convertTime(time: String): SpannableString {
            // "07:30" (length 5) is enlarged entirely; "07:30 PM" (length 8) is enlarged over
            // indices 0 to 6, leaving the last two characters at normal size.
            return if (time.length <= 5) {
                val spannableString = SpannableString(time)
                spannableString.setSpan(
                    RelativeSizeSpan(1.5f),
                    0,
                    time.length,
                    0
                )
                spannableString
            } else {
                val spannableString = SpannableString(time)
                spannableString.setSpan(
                    RelativeSizeSpan(1.5f),
                    0,
                    time.length - 2,
                    0
                )
                spannableString
            }
        }

        protected open fun initViews() {
            mainContentView = itemView.findViewById(R.id.main_content)
            scheduleSwitch = itemView.findViewById(R.id.icon_switch)
            title = itemView.findViewById(R.id.title)
            clockTv = itemView.findViewById(R.id.clocks_tv)
            dateSelectionView = itemView.findViewById(R.id.date_selection_view)
            // The handler passes id as it stands at the moment of the change, not at the time the
            // listener was set.
            scheduleSwitch.setOnCheckedChangeListener { _, isChecked ->
                events.onSwitchChangeListener(id, isChecked)
            }
            itemView.setOnClickListener { events.onItemClicked(id, itemView) }
        }

        open fun setData(data: EvSchedulerListItem) {
            val ctx = itemView.context
            id = data.id
            // replace swaps every case-insensitive "Timer" for the localized string; a name
            // without it, or a null name, is used unchanged.
            title.text = data.name?.takeIf {
                it.contains("Timer", ignoreCase = true)
            }?.replace(
                oldValue = "Timer",
                newValue = ctx.getString(R.string.timer),
                ignoreCase = true
            ) ?: data.name
            val startTime = data.displayStartTime(ctx)
            // If no end time is available, the row shows 12:00 followed by the localized AM
            // string.
            val endTime = data.displayEndTime(ctx) ?: run {
                "12:00 ${ctx.getString(R.string.am)}"
            }
            setClockTv(startTime, endTime, data.isActive)
            dateSelectionView.setData(data.days)
            scheduleSwitch.setCheckedSilent(data.isActive)
            // The switch is enabled only when the schedule has at least one day; an empty day set
            // dims it.
            scheduleSwitch.setEnabledWithDim(data.days.isNotEmpty())
        }

        private fun setClockTv(startTime: String?, endTime: String, isActive: Boolean) {
            var spannedString: CharSequence = TextUtils.concat(convertTime(endTime))
            // With no start time, the label shows the end time alone; otherwise it shows "start -
            // end", each part sized by convertTime.
            if (startTime != null) {
                spannedString = TextUtils.concat(
                    convertTime(startTime),
                    " - ",
                    convertTime(endTime)
                )
            }
            clockTv.text = spannedString
            // Inactive schedules get inactive_color, active ones get colorPrimary.
            clockTv.setTextColor(
                ContextCompat.getColor(
                    clockTv.context,
                    if (!isActive) R.color.inactive_color else R.color.colorPrimary
                )
            )
        }

    }

    /**
     * Serves view type 2 and any unknown type with the item_evschedule layout, and is the base for
     * the DG MY25 holder.
     */
    open class ClimateScheduleViewHolder(itemView: View, events: EvScheduleAdapterEvent) :
        ScheduleViewHolder(itemView, events) {

        private fun adjustAlignmentForClimateSchedule() {
            clockTv.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            clockTv.setPadding(clockTv.paddingLeft + Utility.dpToPx(30).toInt(), clockTv.paddingTop, clockTv.paddingRight, clockTv.paddingBottom)
        }

        override fun initViews() {
            super.initViews()
        }
    }

    class DGMY25ClimateScheduleViewHolder(itemView: View, events: EvScheduleAdapterEvent) :
        ClimateScheduleViewHolder(itemView, events) {
        private lateinit var climateSettingPreviewView: ClimateSettingPreviewView
        /**
         * This runs from the base constructor, which is why climateSettingPreviewView is lateinit.
         */
        override fun initViews() {
            super.initViews()
            climateSettingPreviewView = itemView.findViewById(R.id.climate_setting_preview_view)
        }

        override fun setData(data: EvSchedulerListItem) {
            // The base binding runs first, then the HVAC switches and the temperature are added
            // from the same item.
            super.setData(data)
            climateSettingPreviewView.updateSwitches(data.hvacSettings)
            // If events.vehicle is null, the text is set to null and the temperature shows empty.
            climateSettingPreviewView.tvTemp.text =
                events.vehicle?.getStyledTemperatureText(itemView.context, data.temp)
        }
    }

    class NewScheduleViewHolder(itemView: View, onNewScheduleClickListener: (View) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // The clicked view is passed on to the adapter's handler, which forwards it to
            // onNewScheduleItemClicked.
            itemView.setOnClickListener { onNewScheduleClickListener.invoke(it) }
        }

        @SuppressLint("SetTextI18n")
        fun setTitle(size: Int) {
            val title: TextView = itemView.findViewById(R.id.title)
            // Builds the label from the localized timer string and the number the adapter passes
            // in.
            title.text = "${itemView.context.getString(R.string.timer)} $size"
        }
    }

    private class EvScheduleListDiffUtilCallback(
        val new: List<EvSchedulerListItem>,
        val old: List<EvSchedulerListItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = old.size

        override fun getNewListSize(): Int = new.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // The blank new-cell item is matched like any other, through its default id.
            return old[oldItemPosition].id == new[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items with the same id but unequal contents cause DiffUtil to report a change and
            // rebind that row.
            return old[oldItemPosition] == new[newItemPosition]
        }
    }
}
