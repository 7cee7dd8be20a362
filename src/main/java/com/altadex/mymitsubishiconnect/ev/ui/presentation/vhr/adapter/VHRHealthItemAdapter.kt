/*
 * Binds a list of vehicle health properties to rows of a RecyclerView, one row per property, each
 * inflated from item_vhr. onBindViewHolder first resets a recycled row, then picks a renderer by
 * the property key. The choices are a custom range, economy or cruising view in the status layout;
 * one of the door, window, hood/trunk, lock or tire helpers; or plain display text with an
 * optional warning tint. Text values come from VHRDataBuilder through getValueProperty, which adds
 * a decimal comma for interior temperature in es_ES. Lists longer than four can be collapsed to
 * four rows: the toggle flips isShowAllItem and calls onShowMoreListener. Tapping a row opens a
 * PropertyDetailDialog built either from what the row shows or from the health state.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.adapter

import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.property.VehicleHealthProperty
import com.valrira.atsp.service.model.property.enums.TirePosition
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.ui.customviews.CruisingRangeView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.FuelEconomyView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneRangeVHRBaseView
import com.altadex.mymitsubishiconnect.ev.ui.customviews.PneRangeVHRDetailView
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.extensions.getAvailRangeValue
import com.altadex.mymitsubishiconnect.extras.extensions.getUnitLabel
import com.altadex.mymitsubishiconnect.extras.extensions.isRightSideDriving
import com.altadex.mymitsubishiconnect.extras.extensions.isRxCruisingRange
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDoorStatusMapper
import com.altadex.mymitsubishiconnect.sections.vhr.VHRWindowStatusMapper
import com.altadex.mymitsubishiconnect.views.MMCTextView
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog

/**
 * Every use of the nullable context goes through a safe call. With a null context, icons, the
 * button label and dialogs are skipped instead of failing.
 */
class VHRHealthItemAdapter(
        private val context: MainActivity2?,
        private val dataSet: List<VehicleHealthProperty>,
        private val dataSetTitle: String,
        private val dataBuilder: VHRDataBuilder,
        private val shouldShowLoadMore: Boolean,
) :
        RecyclerView.Adapter<VHRHealthItemAdapter.ViewHolder>() {
    /**
     * True means every item is counted, and false caps the count at four. It starts true when
     * shouldShowLoadMore is false, so such lists open fully expanded. getItemCount forces it to
     * false for lists of four or fewer, where the count is the full size either way.
     */
    private var isShowAllItem = !shouldShowLoadMore
    /**
     * Invoked right after the more/less button flips isShowAllItem. The adapter sends no change
     * notification itself, so the new row count only appears once the list is refreshed.
     */
    var onShowMoreListener: (() -> Unit)? = null

    /**
     * Looks up every child view once, when the row is inflated. Each bind then reuses these
     * references instead of searching the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val vhrIcon: ImageView = view.findViewById(R.id.vhr_icon)
        val vhrNameTv: TextView = view.findViewById(R.id.vhr_name_tv)
        val vhrStatusTv: TextView = view.findViewById(R.id.vhr_status_tv)
        val vhrStatusLayout: LinearLayout = view.findViewById(R.id.vhr_status_layout)
        val headerTv: TextView = view.findViewById(R.id.header_tv)
        val btnShowMore: Button = view.findViewById(R.id.btnShowMore)
        val vhrSubStatusTv: TextView = view.findViewById(R.id.vhr_sub_status_tv)
        val vDividerHeader: View = view.findViewById(R.id.vDividerHeader)
        val vDividerFooter: View = view.findViewById(R.id.vDividerFooter)
        /**
         * The four tire cells are filled by position: 0 is front left, 1 front right, 2 rear left
         * and 3 rear right.
         */
        val tvTirePressure0: MMCTextView = view.findViewById(R.id.tvTirePressure0)
        val tvTirePressure1: MMCTextView = view.findViewById(R.id.tvTirePressure1)
        val tvTirePressure2: MMCTextView = view.findViewById(R.id.tvTirePressure2)
        val tvTirePressure3: MMCTextView = view.findViewById(R.id.tvTirePressure3)
        val tvUnit: MMCTextView = view.findViewById(R.id.tvUnit)
        val llTirePressureLeft: LinearLayout = view.findViewById(R.id.llTirePressureLeft)
        val llTirePressureRight: LinearLayout = view.findViewById(R.id.llTirePressureRight)
    }

    /**
     * Returns the builder's display text for the property, or null when it has none. Only the
     * intTemp key is localised here. With preferred language es_ES every dot becomes a comma, so
     * 21.5 shows as 21,5. Other keys and languages pass through unchanged.
     */
    private fun getValueProperty(property: VehicleHealthProperty): String? {
        var value = dataBuilder?.getDisplayValue(property,
            false,
            true
        )
        // Replace . with , for ES(es_ES) language
        if (value != null) {
            // The preferred language is read on every call, so a changed preference shows on the
            // next bind.
            val locale = Utility.getPreferredLanguage(context, "")
            if ("es_ES" == locale) {
                if (property.key == "intTemp") {
                    value = value.replace(".", ",")
                }
            }
        }
        return value
    }

    /**
     * A lock value of "0" is shown in red. Any other value, including null, is shown in black. The
     * text itself comes from getValueProperty.
     */
    private fun setupDoorLockItem(property: VehicleHealthProperty, holder: ViewHolder) {
        if ("0" == property.value) {
            holder.vhrStatusTv.setTextColor(Color.RED)
        } else {
            holder.vhrStatusTv.setTextColor(Color.BLACK)
        }
        val value: String? = getValueProperty(property)
        holder.vhrStatusTv.text = value
    }

    /**
     * Shows up to two door status tags: the first in the main status view and the second in the
     * sub-status view. Each tag has its hyphens turned into underscores and is upper-cased to form
     * the key for getStringByKey. A key containing "open" in any case turns its view red. Tags
     * beyond the second are ignored.
     */
    private fun setupDoorsItem(property: VehicleHealthProperty, holder: ViewHolder) {
    val vhrDoorStatusMapper = VHRDoorStatusMapper(property)
    val statuses : List<String> = vhrDoorStatusMapper.doorStatusTags
        if(statuses.size > 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            val subStatusKey: String = statuses[1].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            holder.vhrSubStatusTv.setTextColor(Color.BLACK)
            // The check ignores case, so the upper-cased key still matches.
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            if (subStatusKey.contains("Open", true)) {
                holder.vhrSubStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
            holder.vhrSubStatusTv.text = dataBuilder.getStringByKey(subStatusKey)
            holder.vhrSubStatusTv.visibility = View.VISIBLE
            holder.vhrStatusTv.visibility = View.VISIBLE
        } else if (statuses.size == 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
            holder.vhrStatusTv.visibility = View.VISIBLE
            holder.vhrSubStatusTv.visibility = View.GONE
        } else {
            // With no tags both status views are hidden, leaving only the icon and name in the
            // row.
            holder.vhrStatusTv.visibility = View.GONE
            holder.vhrSubStatusTv.visibility = View.GONE
        }
    }

    /**
     * Uses the same tag handling as setupDoorsItem, but with the hood and trunk tags. Unlike that
     * method it never hides the main status view: with no tags the text is blanked. The one-tag
     * case relies on onBindViewHolder having hidden the sub-status view beforehand.
     */
    private fun setupHoodTrunkItem(property: VehicleHealthProperty, holder: ViewHolder) {
        val vhrDoorStatusMapper = VHRDoorStatusMapper(property)
        val statuses : List<String> = vhrDoorStatusMapper.hoodTrunkStatusTags
        if(statuses.size > 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            val subStatusKey: String = statuses[1].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            holder.vhrSubStatusTv.setTextColor(Color.BLACK)
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            if (subStatusKey.contains("Open", true)) {
                holder.vhrSubStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
            holder.vhrSubStatusTv.text = dataBuilder.getStringByKey(subStatusKey)
            holder.vhrSubStatusTv.visibility = View.VISIBLE
        }else if (statuses.size == 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
        } else {
            holder.vhrStatusTv.text = ""
        }
    }

    /**
     * When the property carries tire readings, shows both tire columns and the unit label. Each
     * reading goes into the cell for its position and is red when that tire warns. Positions other
     * than the four corners are skipped. Afterwards the overall status is red when the value is
     * "1" and black otherwise.
     */
    private fun setupTireItem(property: VehicleHealthProperty, holder: ViewHolder) {
        val tirePressures = property.getTirePressureList()
        if (tirePressures.isNotEmpty()) {
            holder.llTirePressureLeft.visibility = View.VISIBLE
            holder.llTirePressureRight.visibility = View.VISIBLE
            holder.tvUnit.visibility = View.VISIBLE
            // Without a selected vehicle the method returns here. The tire columns have already
            // been made visible, but no pressure, unit text or status text is written.
            val selectedVehicle = AppData.getInstance().selectedVehicle ?: return
            holder.tvUnit.text = selectedVehicle.getUnitLabel(context, property.tirePressureUnit!!)
            val tires = property.getTirePressureList()
            for (tire in tires) {
                when (tire.tirePosition) {
                    TirePosition.FrontLeftTire -> {
                        holder.tvTirePressure0.text = tire.value
                        holder.tvTirePressure0.setTextColor(if (tire.isWarning) Color.RED else Color.BLACK)
                    }
                    TirePosition.FrontRightTire -> {
                        holder.tvTirePressure1.text = tire.value
                        holder.tvTirePressure1.setTextColor(if (tire.isWarning) Color.RED else Color.BLACK)
                    }
                    TirePosition.RearLeftTire -> {
                        holder.tvTirePressure2.text = tire.value
                        holder.tvTirePressure2.setTextColor(if (tire.isWarning) Color.RED else Color.BLACK)
                    }
                    TirePosition.RearRightTire -> {
                        holder.tvTirePressure3.text = tire.value
                        holder.tvTirePressure3.setTextColor(if (tire.isWarning) Color.RED else Color.BLACK)
                    }
                    else -> {

                    }
                }
            }
        }
        // This is the opposite convention from the lock row: here "1" is the red case.
        if ("1" == property.value) {
            holder.vhrStatusTv.setTextColor(Color.RED)
        } else {
            holder.vhrStatusTv.setTextColor(Color.BLACK)
        }
        val value: String? = getValueProperty(property)
        holder.vhrStatusTv.text = value
    }

    /**
     * Window statuses follow the same two-tag scheme as the hood and trunk row, with the list
     * taken from VHRWindowStatusMapper.
     */
    private fun setupWindowsItem(property: VehicleHealthProperty, holder: ViewHolder) {
        val vhrWindowStatusMapper = VHRWindowStatusMapper(property)
        val statuses = vhrWindowStatusMapper.getWindowStatuses()

        if (statuses.count() > 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            val subStatusKey: String = statuses[1].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            holder.vhrSubStatusTv.setTextColor(Color.BLACK)
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            if (subStatusKey.contains("Open", true)) {
                holder.vhrSubStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
            holder.vhrSubStatusTv.text = dataBuilder.getStringByKey(subStatusKey)
            holder.vhrSubStatusTv.visibility = View.VISIBLE
        } else if (statuses.count() == 1) {
            val statusKey: String = statuses[0].replace("-", "_").uppercase()
            holder.vhrStatusTv.setTextColor(Color.BLACK)
            if (statusKey.contains("Open", true)) {
                holder.vhrStatusTv.setTextColor(Color.RED)
            }
            holder.vhrStatusTv.text = dataBuilder.getStringByKey(statusKey)
        } else {
            holder.vhrStatusTv.text = ""
        }
    }

    /**
     * Opens the generic detail dialog from what the row currently shows: the icon drawable, the
     * title and the builder's label. The status is the main status text, with the sub-status
     * appended on a new line when it is not empty. The colour passed is the main status view's
     * current colour, so a red row gives a red dialog status.
     */
    private fun showDetailProperty(property: VehicleHealthProperty, holder: ViewHolder) {
        val selectedVehicle = property.vehicle()
        // The driving side is passed to getLabel, so the description can depend on it.
        val isRightSideDriving = with(VehicleExt) { selectedVehicle.isRightSideDriving() }
        val icon: Drawable? = holder.vhrIcon.drawable
        val title: String? = dataBuilder.getTitle(property)
        val description = dataBuilder.getLabel(property, isRightSideDriving)
        val status = if (holder.vhrSubStatusTv.text.isNotEmpty()) holder.vhrStatusTv.text.toString() + "\n" +  holder.vhrSubStatusTv.text else holder.vhrStatusTv.text.toString()
        val dialog = PropertyDetailDialog.newInstance(icon, title, status, description, false,
            holder.vhrStatusTv.currentTextColor, property, dataBuilder) {
            context?.hideSystemUi()
        }
        // The dialog is shown only when the activity and its fragment manager are both available;
        // otherwise the tap does nothing.
        context?.let { it.supportFragmentManager?.let { fragmentManager -> dialog.showDialog(fragmentManager) } }
    }

    /**
     * Builds the dialog for the overall vehicle health row from fixed string resources chosen by
     * isVehicleHealthHaveIssue. The title is empty, and the status colour is red when there is an
     * issue and green otherwise. A null context leaves the icon null and every text empty.
     */
    private fun showDetailVehicleHealth(property: VehicleHealthProperty){
        val drawable = context?.let { dataBuilder.getIcon(it, property) }
        val title = ""
        val description =
            if (!property.isVehicleHealthHaveIssue) context?.getString(R.string.current_status_tab_nodtc_item_0) ?: ""
            else context?.getString(R.string.current_status_tab_dtc_item_0) ?: ""
        val status =
            if (!property.isVehicleHealthHaveIssue) context?.getString(R.string.current_status_tab_nodtc_item_1) ?: ""
            else context?.getString(R.string.current_status_tab_dtc_item_1) ?: ""
        val statusColor = if (property.isVehicleHealthHaveIssue) Color.RED else Color.GREEN
        val dialog = PropertyDetailDialog.newInstance(drawable, title, description, status, false, statusColor, property, dataBuilder){
            context?.hideSystemUi()
        }
        context?.let { it.supportFragmentManager?.let { fragmentManager -> dialog.showDialog(fragmentManager) } }
    }

    /**
     * With four or fewer items every item is shown. With more, the count is the full size when
     * expanded and 4 when collapsed. For example, 7 items give 4 rows collapsed and 7 expanded.
     */
    override fun getItemCount() = if (dataSet.size <= 4) {
        isShowAllItem = false
        dataSet.size
    } else {
        if (isShowAllItem) dataSet.size else 4
    }

    /**
     * Rows are reused for different properties, so each bind resets everything a recycled row may
     * carry from an earlier item. The order is layout first (header, dividers, button, custom
     * status views, icon, title), then status text and colour, then the click handler.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSet[position]
        // Only the first row shows the section title and the header divider.
        if (position == 0) {
            holder.headerTv.visibility = View.VISIBLE
            holder.vDividerHeader.visibility = View.VISIBLE
        } else {
            holder.headerTv.visibility = View.GONE
            holder.vDividerHeader.visibility = View.GONE
        }
        // The footer divider is hidden only on the last item of the whole data set. With 7 items
        // collapsed to 4, row 3 is not the last item, so its footer stays visible.
        if(position == dataSet.size -1) {
            holder.vDividerFooter.visibility = View.INVISIBLE
        } else {
            holder.vDividerFooter.visibility = View.VISIBLE
        }
        holder.headerTv.text = dataSetTitle
        holder.btnShowMore.visibility = View.GONE
        holder.btnShowMore.text = context?.getString(R.string.more_details)
        holder.vhrNameTv.setTextColor(Color.BLACK)
        // The vehicle health row colours its name green or red by its issue flag. Every other row
        // keeps the black set just above.
        if (item.mKey.equals(VHRItemEnum.VEHICLE_HEALTH.key, true)) {
            if (item.isVehicleHealthHaveIssue) {
                holder.vhrNameTv.setTextColor(Color.RED)
            } else {
                holder.vhrNameTv.setTextColor(Color.GREEN)
            }
        }
        // The toggle button appears only on the fourth row, and only when there are more than four
        // items and load more is enabled. Its end icon shows collapse when expanded and expand
        // when collapsed.
        if (position == 3 && dataSet.size > 4 && shouldShowLoadMore) {
            holder.btnShowMore.visibility = View.VISIBLE
            val endDrawable = if (isShowAllItem) R.drawable.ic_collapse else R.drawable.ic_expand
            holder.btnShowMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, endDrawable, 0)
        }
        // The listener is set on every row, but the button is only visible on the fourth.
        holder.btnShowMore.setOnClickListener {
            // Toggle show all item
            isShowAllItem = !isShowAllItem
            onShowMoreListener?.invoke()
        }
        holder.vhrIcon.visibility = View.VISIBLE
        holder.vhrNameTv.visibility = View.VISIBLE
        holder.vhrStatusTv.visibility = View.VISIBLE
        // The three branches below clear the status layout and add a custom view at its bottom in
        // place of the plain status text. The last branch removes only those custom view types, so
        // a recycled row returns to plain text.
        if (item.key.equals("cruisingRangeSecond", true) && item.cruisingRangeWithAC != null) {
            holder.vhrStatusTv.visibility = View.GONE
            holder.vhrStatusLayout.removeAllViews()
            val view: PneRangeVHRBaseView = PneRangeVHRDetailView(holder.vhrStatusLayout.context, null)
            val value = getValueProperty(item)
            view.text = value ?: ""
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Add view to bottom
            layoutParams.gravity = Gravity.BOTTOM
            holder.vhrStatusLayout.addView(view, layoutParams)
        } else if (item.key.equals(VHRItemEnum.FUEL_ECONOMY_SCORE.key, true)) {
            holder.vhrStatusTv.visibility = View.GONE
            holder.vhrStatusLayout.removeAllViews()
            val view = FuelEconomyView(holder.vhrStatusLayout.context, null)
            // A missing or non-numeric score becomes a rating of 0.
            view.updateRating(item.value?.toIntOrNull() ?: 0)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Add view to bottom
            layoutParams.gravity = Gravity.BOTTOM
            holder.vhrStatusLayout.addView(view, layoutParams)
        } else if (item.key.equals(VHRItemEnum.FUEL_LEVEL.key, true) && item.isRxCruisingRange) {
            holder.vhrStatusTv.visibility = View.GONE
            holder.vhrStatusLayout.removeAllViews()
            val view = CruisingRangeView(holder.vhrStatusLayout.context, null)
            // The fuel value sets the progress, or 0 when it is not an integer. The available
            // range is shown beside it with the distance unit appended.
            view.setProcess(item.value.toIntOrNull() ?: 0)
            view.setDistance(dataBuilder.appendDistanceUnit(item.getAvailRangeValue()))
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Add view to bottom
            layoutParams.gravity = Gravity.BOTTOM
            holder.vhrStatusLayout.addView(view, layoutParams)
        } else {
            // Walks the children from last to first, so each removal does not shift the indexes
            // still to be visited.
            for (i in holder.vhrStatusLayout.childCount - 1 downTo 0) {
                val child = holder.vhrStatusLayout.getChildAt(i)
                if (child is PneRangeVHRBaseView || child is FuelEconomyView || child is CruisingRangeView) {
                    holder.vhrStatusLayout.removeViewAt(i)
                }
            }
        }
        // An icon resource id of 0 means no icon. INVISIBLE rather than GONE keeps the icon's
        // space in the row layout.
        if (dataBuilder.getIconResId(item) == 0) {
            holder.vhrIcon.visibility = View.INVISIBLE
        } else {
            holder.vhrIcon.visibility = View.VISIBLE
            val drawable = context?.let { dataBuilder.getIcon(it, item) }
            holder.vhrIcon.setImageDrawable(drawable)
        }
        // Set title
        holder.vhrNameTv.text = dataBuilder.getTitle(item)
        // Set status
        holder.vhrSubStatusTv.visibility = View.GONE
        // The tire columns and the sub-status start hidden and both status colours start black.
        // Only the helper for the matching key turns them on or red.
        holder.llTirePressureLeft.visibility = View.GONE
        holder.llTirePressureRight.visibility = View.GONE
        holder.tvUnit.visibility = View.GONE
        holder.vhrStatusTv.setTextColor(Color.BLACK)
        holder.vhrSubStatusTv.setTextColor(Color.BLACK)
        // Keys are compared ignoring case, and the first matching branch wins.
        if (item.mKey.equals(VHRItemEnum.DOOR_STATUS.key, true)) {
            setupDoorsItem(item, holder)
        }
        else if  (item.mKey.equals(VHRItemEnum.WINDOW_STATUS.key, true)) {
            setupWindowsItem(item, holder)
        }
        else if  (item.mKey.equals(VHRItemEnum.DOOR_HOOD_TRUNK.key, true)) {
            setupHoodTrunkItem(item, holder)
        }
        else if  (item.mKey.equals(VHRItemEnum.DOORS_LOCK_STATUS.key, true)) {
            setupDoorLockItem(item, holder)
        }
        else if  (item.mKey.equals(VHRItemEnum.TIRE_STATUS.key, true)) {
            setupTireItem(item, holder)
        } else {
            // Warning rows try a tint colour from the builder. A non-positive resource id leaves
            // the status text black.
            if (item.isWarning()) {
                val resId = dataBuilder.getTintColor(
                    item,
                    true,
                    false
                )
                // The tint colour is applied only when a colour resource was found.
                if (resId > 0) {
                    context?.resources?.getColor(resId, null)?.let { holder.vhrStatusTv.setTextColor(it) }
                }
                // Set status
                val value = getValueProperty(item)
                holder.vhrStatusTv.text = value
            } else {
                // Set status
                val value = getValueProperty(item)
                holder.vhrStatusTv.text = value
            }
        }
        // Set click event for the item
        holder.itemView.setOnClickListener {
            // The health row opens its own dialog. Every other row opens the generic property
            // dialog built from the bound views.
            if(item.isVehicleHealth)
                showDetailVehicleHealth(item)
            else
                showDetailProperty(item, holder)
        }
    }

    /**
     * Inflates item_vhr against the parent without attaching it, because RecyclerView adds the row
     * itself. Every item uses this same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_vhr, viewGroup, false)
        return ViewHolder(view)
    }
}
