/*
 * Combines a horizontal RecyclerView of WheelAdapter cells with previous and next arrow buttons.
 * The constructor inflates the layout, reads styled attributes with defaults, applies any custom
 * arrow backgrounds and wires the arrows to scroll by one item. setAdapter then builds the adapter
 * from the styling values and routes each cell click through edge scrolling to
 * onItemSelectedListener. setAdapter reads recyclerView.width when it is called, so it gives
 * nonzero cells only after layout. onItemSelectedListener must be assigned before any click, and
 * setAdapter must run before scrollToItem, because both are lateinit.
 */
package com.altadex.mymitsubishiconnect.views.wheelViewPager

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.altadex.mymitsubishiconnect.R
import kotlin.properties.Delegates

class WheelViewPager : ConstraintLayout {

    /**
     * Delegates.notNull makes a read before assignment throw. The constructor assigns all five
     * backing properties.
     */
    private val selectedBackgroundColorDelegate = Delegates.notNull<Int>()
    private val normalTextColorDelegate = Delegates.notNull<Int>()
    private val arrowsColorDelegate = Delegates.notNull<Int>()
    private val previousArrowDrawableDelegate = Delegates.notNull<Int>()
    private val nextArrowDrawableDelegate = Delegates.notNull<Int>()

    /**
     * Holds a drawable resource ID read from the selectedBackgroundDrawable attribute. It is
     * passed to the adapter as selectedBackgroundDrawable.
     */
    private var mSelectedBackgroundColor: Int by selectedBackgroundColorDelegate

    private var mNormalTextColor: Int by normalTextColorDelegate

    private var mArrowsColor: Int by arrowsColorDelegate

    private var mPreviousArrowDrawable: Int by previousArrowDrawableDelegate

    private var mNextArrowDrawable: Int by nextArrowDrawableDelegate

    private var previousButton: ImageButton
    private var nextButton: ImageButton
    private var recyclerView: RecyclerView

    private lateinit var itemsAdapter: WheelAdapter

    private var selectedTextColor = 0

    lateinit var onItemSelectedListener: (Int) -> Unit

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_wheel_view_pager, this)

        previousButton = findViewById(R.id.wheel_arrow_previous)
        nextButton = findViewById(R.id.wheel_arrow_next)
        recyclerView = findViewById(R.id.wheel_recycler)
        val styled = context.obtainStyledAttributes(attrs, R.styleable.WheelViewPager, 0, 0)

        selectedTextColor = styled.getColor(
            R.styleable.WheelViewPager_selectedTextColor,
            ContextCompat.getColor(context, android.R.color.white)
        )
        mSelectedBackgroundColor = styled.getResourceId(
            R.styleable.WheelViewPager_selectedBackgroundDrawable,
            R.drawable.wheel_selected_drawable
        )
        mNormalTextColor = styled.getColor(
            R.styleable.WheelViewPager_normalTextColor,
            ContextCompat.getColor(context, R.color.charcoal_grey)
        )
        mArrowsColor = styled.getColor(
            R.styleable.WheelViewPager_arrowsColor,
            ContextCompat.getColor(context, R.color.charcoal_grey)
        )
        // A default of 0 means no resource, so the checks below leave the layout's own arrow
        // background in place.
        mPreviousArrowDrawable =
            styled.getResourceId(R.styleable.WheelViewPager_previousArrowDrawable, 0)

        mNextArrowDrawable = styled.getResourceId(R.styleable.WheelViewPager_nextArrowDrawable, 0)

        if (mPreviousArrowDrawable != 0) {
            previousButton.background = ContextCompat.getDrawable(context, mPreviousArrowDrawable)
        }
        if (mNextArrowDrawable != 0) {
            nextButton.background = ContextCompat.getDrawable(context, mNextArrowDrawable)
        }

        // Runs after every attribute read, because the TypedArray cannot be used after recycle.
        styled.recycle()

        setupArrowListeners()
    }

    /**
     * Scrolls one step past a clicked cell that sits at an edge of the fully visible range. With
     * cells 4 to 6 fully visible, clicking 6 scrolls to 7 and clicking 4 scrolls to 3.
     * scrollToPosition moves only as far as needed to show the target.
     */
    private fun scrollIfEdgeItem(position: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastItem = layoutManager.findLastCompletelyVisibleItemPosition()
        val firstItem = layoutManager.findFirstCompletelyVisibleItemPosition()

        when {
            lastItem == position -> recyclerView.scrollToPosition(position + 1)
            firstItem == position -> recyclerView.scrollToPosition(position - 1)
        }
    }

    private fun setupArrowListeners() {
        previousButton.setOnClickListener {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            // Brings the item just before the first fully visible one into view.
            recyclerView.scrollToPosition(firstItem - 1)
        }
        nextButton.setOnClickListener {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Despite the variable name, this uses the last fully visible item, so the next arrow
            // reveals the item after it.
            val firstItem = layoutManager.findLastCompletelyVisibleItemPosition()
            recyclerView.scrollToPosition(firstItem + 1)
        }
    }

    fun scrollToItem(item: String) {
        // indexOf gives -1 for an item not in the list; the later holder lookup then finds nothing
        // and no click happens.
        val position = itemsAdapter.items.indexOf(item)
        // Clicks the item's view after a 100 ms delay
        Handler().postDelayed({
            val selectedView = recyclerView.findViewHolderForAdapterPosition(position)
            selectedView?.itemView?.performClick()
        }, 100)
        recyclerView.scrollToPosition(position)
    }

    fun setAdapter(items: List<String>) {
        val helper = LinearSnapHelper()
        // The snap helper settles flings so that a cell comes to rest centred.
        helper.attachToRecyclerView(recyclerView)

        // The item width comes from the RecyclerView's current width, divided by three in the
        // adapter.
        itemsAdapter = WheelAdapter(recyclerView.width, items) { index ->
            scrollIfEdgeItem(index)
            onItemSelectedListener.invoke(index)
        }
        // The styling is copied once when the adapter is created, so later changes to these fields
        // do not reach it.
        itemsAdapter.selectedBackgroundDrawable = mSelectedBackgroundColor
        itemsAdapter.selectedTextColor = selectedTextColor
        itemsAdapter.normalTextColor = mNormalTextColor
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = itemsAdapter
    }
}
