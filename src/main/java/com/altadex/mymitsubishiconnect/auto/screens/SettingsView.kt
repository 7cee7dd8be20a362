/*
 * Lists the user's vehicles on a car settings screen and lets a tap change the selected vehicle.
 * showView inflates the list template and sets it as content. createListView then finds and styles
 * the paged list inside it, and populateListView copies the vehicles into mVehicleList and
 * attaches the adapter and the touch listener. The adapter and the listener share mVehicleList by
 * position. Each row marks itself when its VIN matches the selected vehicle, so after a selection
 * change a full rebind moves the marker.
 */
package com.altadex.mymitsubishiconnect.auto.screens

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.RecyclerView
import com.valrira.atsp.service.model.Vehicle
import com.google.android.apps.auto.sdk.ui.PagedListView
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.auto.extras.AutoConstants
import com.altadex.mymitsubishiconnect.auto.extras.PagedListTouchListener
import com.altadex.mymitsubishiconnect.extras.extensions.getModelDisplayName
import com.altadex.mymitsubishiconnect.tools.DLog
import com.altadex.mymitsubishiconnect.views.VehicleView

class SettingsView(mainCarActivity: MainCarActivity) : AutoSection(mainCarActivity) {
    /**
     * Null until createListView runs; later methods dereference it with !!, so they must run after
     * it.
     */
    private var mPagedListView: PagedListView? = null
    /**
     * The adapter is handed this same list instance, so a tapped position indexes the same vehicle
     * that the row at that position shows.
     */
    private var mVehicleList: ArrayList<Vehicle> = arrayListOf()

    private fun createListView() {
        // The view comes from the content set in showView, so this must run after setContentView;
        // if the view is not found, the safe cast yields null and the !! below throws.
        mPagedListView = mainCarContext().findViewById<View>(R.id.car_paged_list_view) as? PagedListView
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        mPagedListView!!.layoutParams = layoutParams
        mPagedListView!!.setBackgroundColor(Color.TRANSPARENT)
        mPagedListView!!.setDayNightStyle(2)
    }

    private fun populateListView() {
        val vehicles = allVehicles()
        // allVehicles() must return a non-null collection here, or the !! throws.
        mVehicleList = vehicles!!.toCollection(arrayListOf())

        val adapter = CarPageListAdapter(mVehicleList)
        adapter.setMaxItems(50)

        mPagedListView!!.adapter = adapter
        mPagedListView!!.resetMaxPages()

        setListViewClickListener()
    }

    private fun setListViewClickListener() {
        mPagedListView!!.addOnItemTouchListener(
            PagedListTouchListener(
                mainCarContext(), mPagedListView!!.recyclerView,
                object : PagedListTouchListener.ClickListener {
                    override fun onClick(view: View, position: Int) {
                        DLog.DD(
                            "Current Selected: ",
                            mVehicleList.get(position).vin()
                        )
                        // A tap on the already selected vehicle does nothing, with VINs compared
                        // ignoring case, so a selected "abc1" and a tapped "ABC1" return early.
                        // With no selected vehicle the left side is null, the comparison is false,
                        // and the tap proceeds.
                        if (mainCarContext().selectedVehicle
                                ?.vin()
                                .equals(mVehicleList.get(position).vin(), ignoreCase = true)
                        ) return
                        // setActiveSubscriptions reads mainCarContext().selectedVehicle only after
                        // the tapped VIN has been stored.
                        setSelectedVehicleVin(mVehicleList.get(position).vin())
                        AutoConstants.setActiveSubscriptions(mainCarContext().selectedVehicle)
                        DLog.DD(
                            "Current Selected Now: ",
                           selectedVehicle()!!.vin()
                        )

                        // The full refresh is posted to the main looper, so every row rebinds and
                        // the selected marker moves to the tapped vehicle.
                        val mainHandler = Handler(Looper.getMainLooper())
                        val task = Runnable {
                            mPagedListView!!.getAdapter()!!.notifyDataSetChanged()
                        }
                        mainHandler.post(task)
                    }

                    override fun onLongClick(view: View?, position: Int) {

                    }
                })
        )
    }

    inner class CarPageListAdapter(private val itemList: ArrayList<Vehicle>) :
        RecyclerView.Adapter<CarPageListAdapter.VehicleItemHolder>(),
        PagedListView.ItemCap {
        private var maxItem = 50
        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun setMaxItems(max_items: Int) {
            maxItem = max_items
        }

        override fun onBindViewHolder(holder: VehicleItemHolder, position: Int) {
            // An empty nickname falls back to a generic title string.
            holder.title.text =
                if (itemList.get(position).nickName().isEmpty()) mainCarContext().getString(R.string.label_title_my_vehicle) else itemList.get(position).nickName()
            holder.subTitle.text = itemList.get(position).getModelDisplayName(holder.subTitle.context)
            val imageUri: Uri =
                AutoConstants.getCarImageURIForVehicle(mainCarContext(), itemList.get(position), true)
            // If a stored image exists at the vehicle's URI it is shown directly; otherwise a
            // side-view bitmap is rendered and scaled.
            val myDir: DocumentFile? =
                DocumentFile.fromSingleUri(mainCarContext().getBaseContext(), imageUri)

            if (myDir != null && myDir.exists()) holder.imageIcon.setImageURI(imageUri) else {
                val icon: Bitmap = VehicleView.getBitmapByVehicle(
                    mainCarContext().baseContext,
                    itemList.get(position),
                    "vehicle_side",
                    true,
                    false
                )!!
                val imHeight = 168
                // The width keeps the icon's aspect ratio at a height of 168: a 400 by 200 bitmap
                // gives 400 * 168 / 200 = 336, with integer division dropping any remainder.
                val imWidth =
                    icon.getWidth() * imHeight / icon.getHeight() //Calculate the image width to set with respect to the set height.
                holder.imageIcon.setImageBitmap(
                    AutoConstants.getResizedBitmap(
                        icon,
                        imWidth,
                        imHeight
                    )
                )
            }

            val tempVin = itemList.get(position).vin()
            // Only the row whose VIN equals the selected vehicle's, ignoring case, shows the
            // marker; setting GONE on every other row clears markers left on recycled holders.
            if (selectedVehicle() != null && tempVin.equals(
                    selectedVehicle()!!.vin(),
                    ignoreCase = true
                )
            ) {
                holder.selectedView.visibility = View.VISIBLE
            } else {
                holder.selectedView.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleItemHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_vehicle_type, parent, false)
            return VehicleItemHolder(view)
        }

        inner class VehicleItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById<View>(R.id.tvTitle) as TextView
            var subTitle: TextView = itemView.findViewById<View>(R.id.tvBody) as TextView
            var imageIcon: ImageView
            var selectedView: View

            init {
                imageIcon = itemView.findViewById(R.id.imageView)
                selectedView = itemView.findViewById(R.id.selectedView)
            }
        }
    }

    fun showView() {
        mainCarContext().carUiController.statusBarController
            .setTitle(mainCarContext().getString(R.string.title_settings))
        val inflater = mainCarContext().layoutInflater
        val view: View = inflater.inflate(R.layout.auto_template_one_list, null)

        // Content is set before createListView and populateListView because both look up the list
        // inside this layout.
        mainCarContext().setContentView(view)
        createListView()
        populateListView()
    }
}
