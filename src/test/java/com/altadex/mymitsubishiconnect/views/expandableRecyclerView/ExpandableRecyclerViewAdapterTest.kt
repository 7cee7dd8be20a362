package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A tap on a group opens it under its row and closes the group open before; a second tap closes
 * it. The open position is reported, and a tap on an item reaches the adapter with its group.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExpandableRecyclerViewAdapterTest {

    class Region(val name: String, private val languages: List<String>) : ExpandableGroup<String>() {
        override fun getExpandingItems() = languages
    }

    class RegionHolder(view: View) : ExpandableViewHolder(view)
    class LanguageHolder(view: View) : ExpandedViewHolder(view)

    private val opened = mutableListOf<Int>()
    private val picked = mutableListOf<String>()
    private lateinit var list: RecyclerView
    private lateinit var regions: ArrayList<Region>

    private inner class RegionAdapter : ExpandableRecyclerViewAdapter<String, Region, RegionHolder, LanguageHolder>(
        regions, ExpandingDirection.VERTICAL_EXPANDING, { opened.add(it) }
    ) {
        override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int) = RegionHolder(
            LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                addView(TextView(parent.context))
                addView(RecyclerView(parent.context))
            })

        override fun onBindParentViewHolder(parentViewHolder: RegionHolder, expandableType: Region, position: Int) {
            ((parentViewHolder.containerView as ViewGroup).getChildAt(0) as TextView).text = expandableType.name
        }

        override fun onCreateChildViewHolder(child: ViewGroup, viewType: Int) = LanguageHolder(TextView(child.context))

        override fun onBindChildViewHolder(childViewHolder: LanguageHolder, expandedType: String, expandableType: Region, position: Int) {
            (childViewHolder.containerView as TextView).text = expandedType
        }

        override fun onExpandableClick(expandableViewHolder: RegionHolder, expandableType: Region) {}

        override fun onExpandedClick(expandableViewHolder: RegionHolder, expandedViewHolder: LanguageHolder, expandedType: String, expandableType: Region) {
            picked.add("${expandableType.name}/$expandedType")
        }
    }

    @Before
    fun setUp() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        regions = arrayListOf(Region("Europe", listOf("English", "French")), Region("Asia", listOf("Japanese")))
        list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = RegionAdapter()
        list.adapter = adapter
        adapter.setRecyclerView(list)
        activity.setContentView(FrameLayout(activity).apply { addView(list, FrameLayout.LayoutParams(800, 1600)) })
        layout()
    }

    private fun layout() {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1600)
    }

    private fun children(position: Int): RecyclerView =
        (list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(1) as RecyclerView

    @Test
    fun groupsOpenOneAtATime() {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layout()
        assertTrue(regions[0].isExpanded)
        assertEquals(View.VISIBLE, children(0).visibility)
        assertEquals(2, children(0).adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        layout()
        assertFalse(regions[0].isExpanded)
        assertTrue(regions[1].isExpanded)
        assertEquals(View.GONE, children(0).visibility)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        layout()
        assertFalse(regions[1].isExpanded)
        assertEquals(listOf(0, 1, RecyclerView.NO_POSITION), opened)
    }

    @Test
    fun tappedItemReachesTheAdapterWithItsGroup() {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layout()
        val languages = children(0)
        languages.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        languages.layout(0, 0, 800, 400)
        languages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("Europe/French"), picked)
    }
}
