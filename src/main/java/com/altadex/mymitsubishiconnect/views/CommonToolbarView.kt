/*
 * Builds a reusable toolbar by inflating a shared layout into a ConstraintLayout, binding a title
 * text view and left and right image buttons, and then applying optional XML attributes to them.
 * Every constructor routes to initView, so the layout is inflated and the attributes are read
 * once, right after the views are bound. The two hide flags drive button visibility through their
 * setters, which touch the lateinit buttons. adjustTopMargin is a separate call for hosts that
 * need to shift the toolbar against the status bar.
 */
package com.altadex.mymitsubishiconnect.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.extras.ViewUtils

class CommonToolbarView : ConstraintLayout
{

    constructor(context: Context) : super(context)
    {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {
        initView(attrs, defStyle)
    }

    lateinit var tvToolbarTitle: MMCTextView

    lateinit var ibActionBarRight: ImageButton
    lateinit var     ibActionBarLeft: ImageButton

    // INVISIBLE rather than GONE keeps the button's space, so the title stays put when one side is
    // hidden.
    var hideActionBarRight: Boolean = true
        set(value) {
            field = value
            ibActionBarRight.visibility = if (value) View.INVISIBLE else View.VISIBLE
        }

    var hideActionBarLeft: Boolean = true
        set(value) {
            field = value
            ibActionBarLeft.visibility = if (value) View.INVISIBLE else View.VISIBLE
      }


    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        inflate(context, R.layout.common_toolbar_layout, this)

        tvToolbarTitle  = findViewById(R.id.tv_toolbar_title)
        ibActionBarRight = findViewById(R.id.ib_action_bar_right)
        ibActionBarLeft =  findViewById(R.id.ib_action_bar_left)

        // Attribute indices: 0 hide left, 1 hide right, 2 left icon, 3 right icon, 4 title
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonToolbarView, defStyleAttr, 0)
        // Each attribute is applied only if the XML sets it; an absent attribute leaves the
        // inflated view as the layout defines it.
        if (typedArray.hasValue(R.styleable.CommonToolbarView_hideActionBarLeft)) {
            hideActionBarLeft = typedArray.getBoolean(R.styleable.CommonToolbarView_hideActionBarLeft, true)
         }

        if (typedArray.hasValue(R.styleable.CommonToolbarView_hideActionBarRight)) {
            hideActionBarRight = typedArray.getBoolean(R.styleable.CommonToolbarView_hideActionBarRight, true)
        }

        if (typedArray.hasValue(R.styleable.CommonToolbarView_actionBarLeftIcon)) {
            ibActionBarLeft.setImageResource(
                typedArray.getResourceId(
                    R.styleable.CommonToolbarView_actionBarLeftIcon,
                    0
                )
            )
        }

        if (typedArray.hasValue(R.styleable.CommonToolbarView_actionBarRightIcon)) {
            ibActionBarRight.setImageResource(
                typedArray.getResourceId(
                    R.styleable.CommonToolbarView_actionBarRightIcon,
                    0
                )
            )
        }


        if (typedArray.hasValue(R.styleable.CommonToolbarView_toolbarTitle)) {
            tvToolbarTitle.text = typedArray.getString(R.styleable.CommonToolbarView_toolbarTitle)
        }
        // The TypedArray goes back to the system pool here, so every read must come before this
        // call.
        typedArray.recycle()
    }

    // Sets the top margin to the status bar height minus 18 dp, which can go negative on a short
    // status bar. It does nothing unless the current layout params are MarginLayoutParams, so it
    // must run after the view has been given params by its parent.
    fun adjustTopMargin()
    {
        val adjustedParams = layoutParams as? ViewGroup.MarginLayoutParams
        adjustedParams?.topMargin =
            ViewUtils.getStatusBarHeight(context) - Utility.dpToPx(18).toInt()
    }
}
