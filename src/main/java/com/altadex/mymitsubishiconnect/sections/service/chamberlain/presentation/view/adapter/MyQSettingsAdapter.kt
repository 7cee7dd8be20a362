/*
 * Fills a RecyclerView with MyQ setting rows and passes a tapped row's model to the callback given
 * at construction. updateSettings replaces the whole list and redraws it. onBindViewHolder hands
 * each model and that callback to the holder. The holder styles the title by two tests: whether
 * the title holds a newline and whether the setting is enabled. Disabled rows lose their click
 * handler, so only enabled rows reach the callback.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQSettingModel
import com.altadex.mymitsubishiconnect.share.presentation.extensions.applyTextSpans
import com.altadex.mymitsubishiconnect.share.presentation.model.ColorSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.SizeSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.TextSpanData

class MyQSettingsAdapter(private val context: Context,
                         private val listener: (MyQSettingModel) -> Unit) :
        RecyclerView.Adapter<MyQSettingsAdapter.ViewHolder>() {

    private val settings = mutableListOf<MyQSettingModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.myq_settings_enabled_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(settings[position], listener)
    }

    override fun getItemCount() = settings.size

    /**
     * Replaces the contents but keeps the adapter's own list object, so later changes to the
     * caller's list do not show. An empty input leaves zero rows, and notifyDataSetChanged rebinds
     * every visible row.
     */
    fun updateSettings(settingsList: List<MyQSettingModel>) {
        settings.clear()
        settings.addAll(settingsList)
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView: TextView = itemView.findViewById(R.id.settings_title_text_view)

        fun bind(model: MyQSettingModel, listener: (MyQSettingModel) -> Unit) {
            // The handler is set on every bind because holders are recycled. The disabled branches
            // below then clear it, so this line must run before them.
            itemView.setOnClickListener { listener.invoke(model) }
            // A newline splits the title into a heading and a caption. For "Alerts\nOn",
            // substringAfter gives "On" and substringBefore gives "Alerts". With more than one
            // newline, everything after the first counts as the caption. Enabled rows pass only
            // the caption to the colour and size spans.
            if (model.title.contains('\n') && model.isEnabled) {
                titleTextView.applyTextSpans(
                        TextSpanData(
                                model.title,
                                arrayListOf(
                                        ColorSpanData(
                                                ContextCompat.getColor(context, R.color.whiteColor),
                                                model.title.substringAfter('\n')),
                                        SizeSpanData(
                                                context.resources.getDimensionPixelSize(R.dimen.myq_list_item_settings_caption_text_size),
                                                model.title.substringAfter('\n'))))
                )
            } else if (model.title.contains('\n') && !model.isEnabled) {
                // Disabled multi-line rows add a colour span for the heading too, so both parts
                // get the colour resource while only the caption gets the size.
                titleTextView.applyTextSpans(
                        TextSpanData(
                                model.title,
                                arrayListOf(
                                        ColorSpanData(
                                                ContextCompat.getColor(context, R.color.whiteColor),
                                                model.title.substringBefore('\n')),
                                        ColorSpanData(
                                                ContextCompat.getColor(context, R.color.whiteColor),
                                                model.title.substringAfter('\n')),
                                        SizeSpanData(
                                                context.resources.getDimensionPixelSize(R.dimen.myq_list_item_settings_caption_text_size),
                                                model.title.substringAfter('\n'))))
                )
                itemView.setOnClickListener(null)
            } else if (!model.isEnabled) {
                // A disabled single-line title gets one colour span over the whole text and no
                // size span.
                titleTextView.applyTextSpans(
                        TextSpanData(
                                model.title,
                                arrayListOf(
                                        ColorSpanData(
                                                ContextCompat.getColor(context, R.color.whiteColor),
                                                model.title)))
                )
                itemView.setOnClickListener(null)
            } else {
                // Enabled single-line titles are set as plain text, which replaces any spans left
                // on a recycled view.
                titleTextView.text = model.title
            }
        }
    }

    companion object
}
