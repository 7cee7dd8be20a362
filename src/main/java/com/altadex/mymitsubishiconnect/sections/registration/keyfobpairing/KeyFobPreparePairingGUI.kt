/*
 * Builds the key fob pairing preparation screen from the section_pairing layout, gives its text
 * views one bold 14 sp black style, and wires a start button whose click is handed to the subclass
 * through navigateToNextSection. The constructor first sets up the navigation title, then inflates
 * the content, adds it to contentView() and registers an onLayout callback that moves it down by a
 * fixed offset. onAnimateAppear and onWillDisappear run the same staggered sequence over the
 * title, top line, middle container, bottom line and button, using delay arguments 50, 100, 150
 * and 200 in that order.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Locale

abstract class KeyFobPreparePairingGUI(activity: MainActivity2) : Section(activity), View.OnClickListener {
    companion object {
        /**
         * Computed once from 100 dp and used twice: it shortens the content height and becomes the
         * content's y, so the bottom edge lands at bottomOffset + (mSH - bottomOffset) = mSH.
         */
        private val bottomOffset = Utility.dpToPx(100).toFloat()
    }

    /**
     * These lateinit fields are assigned only in initViews, and the animation overrides read them,
     * so those overrides must not run before the constructor finishes.
     */
    private lateinit var tvTopLine: MMCTextView
    private lateinit var llConstructionMiddle: LinearLayout
    private lateinit var tvBottomLine: MMCTextView
    private lateinit var btnStartPairing: MMCButton

    /**
     * createNavigationTitle is open and called here, so a subclass override runs before that
     * subclass's own property initializers.
     */
    init {
        createNavigationTitle(50)
        initViews()
    }

    private fun initViews() {
        // toInt truncates any fractional pixel left after the subtraction.
        val heightParam = (mSH - bottomOffset).toInt()
        val paramsMATCH: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightParam)
        // Only 20 dp side margins; no vertical margin, so the vertical position comes entirely
        // from setViewOffset.
        paramsMATCH.setMargins(dpToPx(20), 0, dpToPx(20), 0)

        val inflater =
            mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null root, the layout root's own layout_ attributes are not applied; the params
        // set below take their place.
        val view = inflater.inflate(R.layout.section_pairing, null)

        view.setLayoutParams(paramsMATCH)

        view.setAlpha(1.0f)

        // These four lines are styled but not kept in fields, so they get no animation of their
        // own.
        val line1 = view.findViewById<MMCTextView>(R.id.tvSectionRegPairLine1Part1)
        val line2 = view.findViewById<MMCTextView>(R.id.tvSectionRegPairLine2Part1)
        val line3 = view.findViewById<MMCTextView>(R.id.tvSectionRegPairLine3Part1)
        val line4 = view.findViewById<MMCTextView>(R.id.tvSectionRegPairLine4Part1)
        line1.setTypeface(null, Typeface.BOLD);
        line1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        line1.setTextColor(Color.BLACK)

        line2.setTypeface(null, Typeface.BOLD);
        line2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        line2.setTextColor(Color.BLACK)

        line3.setTypeface(null, Typeface.BOLD);
        line3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        line3.setTextColor(Color.BLACK)

        line4.setTypeface(null, Typeface.BOLD);
        line4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        line4.setTextColor(Color.BLACK)

        // Kept in a field because both animation overrides move it as a separate element.
        tvTopLine = view.findViewById<MMCTextView>(R.id.tvIntroPairingTopLine)
        tvTopLine.setTypeface(null, Typeface.BOLD);
        tvTopLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        tvTopLine.setTextColor(Color.BLACK)

        tvBottomLine = view.findViewById<MMCTextView>(R.id.tvIntroPairingBottomLine)
        tvBottomLine.setTypeface(null, Typeface.BOLD);
        tvBottomLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        tvBottomLine.setTextColor(Color.BLACK)


        btnStartPairing = view.findViewById<MMCButton>(R.id.BtnStartPairing)
        btnStartPairing.setTypeface(null, Typeface.BOLD);


        // The click goes through onStartButtonClick to the abstract navigateToNextSection, not
        // through this class's View.OnClickListener onClick.
        btnStartPairing.setOnClickListener {
            this.onStartButtonClick(it)
        }


        // Animated as one unit between the top and bottom lines.
        llConstructionMiddle = view.findViewById(R.id.llConstructionParent)

        contentView().addView(view)

        // The offset is applied only after layout has run, so the view is first placed by its
        // params and then moved.
        this.onLayout(view) {
            this@KeyFobPreparePairingGUI.setViewOffset(view)
        }
    }

    private fun onStartButtonClick(it: View?) {
        navigateToNextSection()
    }

    /**
     * Sets an absolute y rather than adding to it, so repeated layout callbacks do not push the
     * view further down.
     */
    private fun setViewOffset(view: View): Unit {
        view.y = bottomOffset
    }

    override fun createNavigationTitle(offset: Int) {
        super.createNavigationTitle(offset)

        this.mNavTitle.textSize = 22f

        // Uppercasing follows the device locale, so the same string can come out differently
        // across languages.
        var title: String = getString(R.string.section_reg_pairing_nav_title)
        title = title.uppercase(Locale.getDefault())

        this.mNavTitle.text = title
    }

    override fun onAnimateAppear() {
        slide(this.mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)

        animate(this.tvTopLine, 50, 500, 1.0f, 1.0f, 1, false)
        animate(this.llConstructionMiddle, 100, 500, 1.0f, 1.0f, 1, false)
        animate(this.tvBottomLine, 150, 500, 1.0f, 1.0f, 1, false)
        animate(this.btnStartPairing, 200, 500, 1.0f, 1.0f, 1, false)
    }

    /**
     * Mirrors onAnimateAppear with the same delays, but with target values 0.0f and a final true
     * flag.
     */
    override fun onWillDisappear() {
        slide(
            this.mNavTitle,
            Section.SlideDir.U,
            50,
            true,
            true,
            500,
            0
        )

        animate(this.tvTopLine, 50, 500, 0.0f, 0.0f, 0, true);
        animate(this.llConstructionMiddle, 100, 500, 0.0f, 0.0f, 0, true);
        animate(this.tvBottomLine, 150, 500, 0.0f, 0.0f, 0, true);
        animate(this.btnStartPairing, 200, 500, 0.0f, 0.0f, 0, true);

    }

    /**
     * Called only from the start button click; each subclass decides where the flow goes next.
     */
    abstract fun navigateToNextSection()
}
