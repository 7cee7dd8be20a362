/*
 * Builds the shared key fob pairing screen: a navigation title plus an inflated message layout
 * holding a title, three message text views and a fob image. The layout sits 100 dp from the top.
 * The constructor creates everything, with every message view starting invisible. Subclasses then
 * fill in the text and image through the protected lateinit fields, which are assigned before any
 * subclass code runs. onAnimateAppear and onWillDisappear animate the same views in the same
 * order, from the title to the third message.
 */
package com.altadex.mymitsubishiconnect.sections.registration.keyfobpairing

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.views.MMCTextView

abstract class KeyFobPairingBaseGUI (activity: MainActivity2): Section(activity), View.OnClickListener {
    private var extraViews: MutableList<Any> = arrayListOf()
    protected lateinit var tv1stMessageTitle: MMCTextView
    protected lateinit var tv1stMessage: MMCTextView
    protected lateinit var tv2ndMessage: MMCTextView
    protected lateinit var tv3rdMessage: MMCTextView
    protected lateinit var ivFobKey: ImageView

    companion object {
        /**
         * Vertical offset shared by the layout's height and its y position, so the inflated block
         * ends at mSH.
         */
        private val TOP_OFFSET = Utility.dpToPx(100)

        private fun shiftViewDown(v: View) {
            v.y = TOP_OFFSET.toFloat()
        }
    }

    init{
        createNavigationTitle(50)
        createLayout()
    }

    private fun createLayout() {
        // Height is mSH minus the offset: with mSH 1920 and a 300 px offset, the block is 1620 px
        // tall and, once moved to y 300, ends at 1920.
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mSH - TOP_OFFSET).toInt())
        lp.setMargins(dpToPx(20), 0, dpToPx(20), 0)

        val inflater = mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with no parent ignores the root's XML layout params, so lp is set explicitly
        // on the next line.
        @SuppressLint("InflateParams") val layout = inflater.inflate(R.layout.fragment_fob_pairing_message_layout, null)
        layout.layoutParams = lp
        layout.alpha = 1f
        // Each id must resolve to the declared view type in the inflated layout, or the inferred
        // cast fails at runtime.
        tv1stMessageTitle = layout.findViewById(R.id.f1stMessageTitle)
        tv1stMessageTitle.setTypeface(null, Typeface.BOLD)
        tv1stMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv1stMessageTitle.setTextColor(Color.BLACK)
        // Message views start transparent while the container stays opaque; onAnimateAppear brings
        // each one in.
        tv1stMessageTitle.alpha = 0f
        tv1stMessageTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER

        tv1stMessage = layout.findViewById(R.id.f1stMessage)
        tv1stMessage.setTypeface(null, Typeface.BOLD)
        tv1stMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv1stMessage.setTextColor(Color.BLACK)
        // Default body text; KeyFobLockPairingSection's setupViews replaces it with paragraphs
        // taken from the same string.
        tv1stMessage.text = getString(R.string.s92_keyFobPairingMssg)
        tv1stMessage.alpha = 0f
        tv1stMessage.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        tv2ndMessage = layout.findViewById(R.id.f2ndMessage)
        tv2ndMessage.setTypeface(null, Typeface.BOLD)
        tv2ndMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv2ndMessage.setTextColor(Color.BLACK)
        tv2ndMessage.text = getString(R.string.s92_keyFobPressButton)
        tv2ndMessage.alpha = 0f
        tv2ndMessage.textAlignment = View.TEXT_ALIGNMENT_CENTER

        tv3rdMessage = layout.findViewById(R.id.f3rdMessage)
        tv3rdMessage.setTypeface(null, Typeface.BOLD)
        tv3rdMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv3rdMessage.setTextColor(Color.BLACK)
        tv3rdMessage.text = getString(R.string.s74_checkKeyFob)
        tv3rdMessage.alpha = 0f
        tv3rdMessage.textAlignment = View.TEXT_ALIGNMENT_CENTER

        ivFobKey = layout.findViewById(R.id.fobKeyImage)
        ivFobKey.alpha = 0f

        contentView().addView(layout)
        // The block is not moved now; the onLayout callback sets its y to TOP_OFFSET.
        onLayout(layout) { shiftViewDown(layout) }
    }

    override fun createNavigationTitle(barHeight: Int) {
        super.createNavigationTitle(barHeight)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
        mNavTitle.text = getString(R.string.s92_keyFobPairing)
    }

    override fun onWillAppear() {}

    /**
     * Second arguments rise by 50 from the message title to the third message, matching the
     * sequence in onWillDisappear.
     */
    override fun onAnimateAppear() {
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        animate(tv1stMessageTitle, 50, 500, 1f, 1f, 1, false)
        animate(tv1stMessage, 100, 500, 1f, 1f, 1, false)
        animate(ivFobKey, 150, 500, 1f, 1f, 1, false)
        animate(tv2ndMessage, 200, 500, 1f, 1f, 1, false)
        animate(tv3rdMessage, 250, 500, 1f, 1f, 1, false)
    }

    override fun onDidAppear() {}


    override fun onClick(v: View?) {

    }

    override fun onWillDisappear() {
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        animate(tv1stMessageTitle, 50, 500, 0f, 0f, 0, true)
        animate(tv1stMessage, 100, 500, 0f, 0f, 0, true)
        animate(ivFobKey, 150, 500, 0f, 0f, 0, true)
        animate(tv2ndMessage, 200, 500, 0f, 0f, 0, true)
        animate(tv3rdMessage, 250, 500, 0f, 0f, 0, true)
    }

    override fun onAnimateDisappear() {}

    override fun onDidDisappear() {}
}
