/*
 * Backs a list of notification settings in which header rows show a category title and service
 * rows show checkboxes. Selection lives in the caller's mSelectedCheckBoxIds list. init seeds that
 * list from the delegate's notification property, and clicks add IDs to it or remove them.
 * getSelectedIds returns that same list instance. Each checkbox label comes from the delegate's
 * localization. For two service keys, the label depends on the selected vehicle's model. Under
 * channel 2 or 3, the row whose key equals Constants.ampCode always renders unchecked.
 */
package com.altadex.mymitsubishiconnect.sections.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valrira.atsp.service.model.OperationCode
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.sections.notification.helper.NotificationItem
import com.altadex.mymitsubishiconnect.views.MMCCheckBox

class ServicesAdapter(
    private val context: Context?,
    private val mNotifiableServices: List<NotificationItem>,
    private val delegate: ServicesAdapterDelegate,
    private val mSelectedCheckBoxIds: ArrayList<String>
) : BaseAdapter() {

    companion object {}

    /**
     * Appends to the caller-owned list, so the caller sees these IDs too; addAll does not skip IDs
     * that are already present.
     */
    init {
        //Selected items passed to the adapter for multi select check box
        val select = delegate.getNotificationProperty().notificationServiceIDs
        select?.let {
            mSelectedCheckBoxIds.addAll(it)
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): NotificationItem {
        return mNotifiableServices[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int = mNotifiableServices.size

    /**
     * getView branches on these values: 1 marks a header row and 2 marks a service row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isHeader) 1 else 2
    }

    /**
     * Inflates a new row on every call rather than reusing convertView, then fills it according to
     * the view type.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val viewType = getItemViewType(position)
        val item = mNotifiableServices[position]

        //Select view based on viewType header or item
        val view: View? = if (viewType == 1) {
            inflater.inflate(R.layout.expendable_list_group, null)
        } else {
            inflater.inflate(R.layout.notification_option_item, null)
        }

        if (viewType == 1) { //Header
            view?.findViewById<TextView?>(R.id.exp_list_heading)?.apply {
                text = item.displayName
            }

        } else { //Service item

            var stringKey: String? = null

            val vehicle = AppData.getInstance().selectedVehicle
            val modelType = vehicle?.modelEnum()

            // The tag carries the service key; onItemClick reads it back as the ID to add or
            // remove.
            view?.findViewById<MMCCheckBox?>(R.id.optionCheckBox)?.apply {
                tag = item.key
                val localizedName = delegate.localize(item.name ?: "")
                // The label falls back to displayName when localization of name gives an empty
                // result.
                text = if (MMCTextUtils.isNonEmpty(localizedName)) localizedName else item.displayName

                    // Label overrides take priority over the label above. For example, for
                    // AMPP-0101-C1 with name "X" on a DG model, the lookup key becomes "X_DG". On
                    // DGE or PNE models, a fixed string resource is used instead.
                    if (item.key.equals("AMPP-0101-C1", true)) {
                        if (modelType == OperationCode.DG) {
                            stringKey = delegate.localize("${item.name ?: ""}_DG")
                        } else if (modelType == OperationCode.DGE || modelType == OperationCode.PNE) {
                            stringKey = delegate.getStringResource(R.string.Parking_Breach)
                        }
                    }

                    if (item.key.equals("AMPP-0102-C1", true) && (modelType == OperationCode.DGE || modelType == OperationCode.PNE)) {
                        stringKey = delegate.getStringResource(R.string.Electric_Charge_Alert)
                    }

                // stringKey is only set by the overrides; an empty override falls back to
                // displayName, not to localizedName.
                stringKey?.let {
                    text =  if (MMCTextUtils.isNonEmpty(it)) it else item.displayName
                }
                // The checked state is recomputed from the list on every bind, so a newly inflated
                // row matches the current selection.
                isChecked = isSelected(item.key ?: "")

                setOnClickListener {
                    onItemClick(it)
                }
            }
        }

        return view
    }

    /**
     * Reads the checkbox's isChecked as its new state and mirrors it into mSelectedCheckBoxIds,
     * keyed by the tag.
     */
    private fun onItemClick(item: View) {
        //If multiple selection is allowed i.e. channel 2 and 3
        if (isChannelEligible()) {
            // Under channel 2 or 3, the select-all key never stays checked. Clicking it unchecks
            // the box, drops its ID and shows a message naming the row's label.
            if (isSelectAllKey(item.tag.toString())) {
                //If Unselect all is clicked then no item should be selected
                item as MMCCheckBox
                item.isChecked = false
                mSelectedCheckBoxIds.remove(item.tag.toString())
                showOptionMessage(item.text.toString())
            } else {
                item as MMCCheckBox
                if (item.isChecked) {
                    item.isChecked = true
                    // add does not check for an existing entry.
                    mSelectedCheckBoxIds.add(item.tag.toString())
                } else {
                    item.isChecked = false
                    mSelectedCheckBoxIds.remove(item.tag.toString())
                }
            }
        } else {
            item as MMCCheckBox
            if (item.isChecked) {
                item.isChecked = true
                mSelectedCheckBoxIds.add(item.tag.toString())
            } else {
                item.isChecked = false
                mSelectedCheckBoxIds.remove(item.tag.toString())
            }
        }
    }

    private fun isChannelEligible() = delegate.getNotificationProperty().notificationChannelID == 2 || delegate.getNotificationProperty().notificationChannelID == 3

    private fun isSelected(key: String): Boolean {
        // For example, a key equal to Constants.ampCode under channel 2 yields false even if it is
        // in the list. Under channel 1, it is looked up like any other key.
        return if (isSelectAllKey(key) && isChannelEligible()) false else mSelectedCheckBoxIds.contains(key)
    }

    private fun isSelectAllKey(key: String): Boolean {
        return key == Constants.ampCode
    }

    private fun showOptionMessage(option: String?) {
        val mssg = delegate.getStringResource(R.string.alert_option_not_selected)
        // Replaces the literal ${notification_option} placeholder. A null resource passes null on
        // to showMessage.
        val modifiedMessage = mssg?.replace("\${notification_option}", option.toString())
        delegate.showMessage(modifiedMessage)
    }

    //Returns array list of selected service ids
    fun getSelectedIds(): ArrayList<String> {
        // This is the live list, so clicks made after this call still change what the caller
        // holds.
        return mSelectedCheckBoxIds
    }
}
