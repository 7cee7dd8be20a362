/*
 * Lays out the connect-to-vehicle screen: a navigation title, a red action button near the bottom,
 * a two-line bold prompt and a vehicle picture. Each view starts fully transparent. The
 * constructor builds them in order, so the protected lateinit views are set before any subclass
 * code can reach them. The prompt and image are centred horizontally from their measured width, at
 * 100 dp and 200 dp from the top. Appearing and disappearing animate the same four views with
 * matching second arguments, and a tap on the button is handed to the subclass through
 * onNextClicked.
 */
package com.altadex.mymitsubishiconnect.sections.registration.connect

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView
import java.util.Locale

// GUI for Connect to Vehicle section.
abstract class ConnectVehicleSectionGUI(activity: MainActivity2, protected val userInfo: Map<String, String>)
    : Section(activity), View.OnClickListener {
    /**
     * Set in createNext; its taps reach onClick because this section is registered as the button's
     * listener.
     */
    protected lateinit var mNext: MMCButton
    protected lateinit var mTxtSmall: MMCTextView
    protected lateinit var mImageVehicle: ImageView

    companion object {
        /**
         * Must match the 60 dp height given to the button's layout params, since the button's
         * vertical position is computed from it.
         */
        private val BUTTON_HEIGHT = Utility.dpToPx(60).toInt()
        private val BOTTOM_MARGIN = Utility.dpToPx(20).toInt()

        private fun centerSmallText(gui: ConnectVehicleSectionGUI, smallText: MMCTextView) {
            // Horizontal centre from the measured width: with mSW 1080 and a text 600 px wide, x =
            // (1080 - 600) / 2 = 240.
            val newX = (gui.mSW - smallText.width) / 2
            val newY = gui.dpToPx(100)
            gui.mTxtSmall.x = newX.toFloat()
            gui.mTxtSmall.y = newY.toFloat()
        }

        private fun positionVehicleImage(gui: ConnectVehicleSectionGUI) {
            // Same centring rule as the text; the image is laid out mSW / 1.8 wide, so with mSW
            // 1080 it is 600 px and x comes to 240.
            val newX = (gui.mSW - gui.mImageVehicle.width) / 2
            val newY = gui.dpToPx(200)
            gui.mImageVehicle.x = newX.toFloat()
            gui.mImageVehicle.y = newY.toFloat()
        }
    }

    init {
        createNavigationTitle(50)
        createNext()
        createSmallText()
        createVehicleImage()
    }

    private fun createNext() {
        mNext = createRedButton(getString(R.string.comp_next))
        // Replaces the label passed to createRedButton, so the button shows s67_connect_btn.
        mNext.text = getString(R.string.s67_connect_btn)
        val nextParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60))
        nextParams.setMargins(dpToPx(20), 0, dpToPx(20), 0)
        mNext.layoutParams = nextParams
        contentView().addView(mNext)
        // Puts the button's top edge 80 dp above mSH, so its bottom sits 20 dp above it; at 3 px
        // per dp and mSH 1920 that is 1920 - 180 - 60 = 1680.
        mNext.y = (mSH - BUTTON_HEIGHT - BOTTOM_MARGIN).toFloat()
        mNext.setOnClickListener(this)
    }

    private fun createSmallText() {
        val smallText = MMCTextView(mainActivity())
        val textParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        smallText.layoutParams = textParams
        smallText.setTypeface(null, Typeface.BOLD)
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        smallText.setTextColor(Color.BLACK)
        smallText.text = getString(R.string.s67_connect_txt)
        smallText.alpha = 0f
        smallText.maxLines = 2
        smallText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        contentView().addView(smallText)
        mTxtSmall = smallText
        // Width is 0 until the view has been measured, so centring is left to the onLayout
        // callback instead of running now.
        onLayout(mTxtSmall) { centerSmallText(this, smallText) }
    }

    private fun createVehicleImage() {
        mImageVehicle = ImageView(mainActivity())
        mImageVehicle.layoutParams = ViewGroup.LayoutParams((mSW / 1.8).toInt(), (mSH / 1.8).toInt())
        mImageVehicle.alpha = 0f
        mImageVehicle.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val image = mainActivity().vehicleView.getBitmap("vehicle_base", false)
        mImageVehicle.setImageBitmap(image)
        contentView().addView(mImageVehicle)
        onLayout(mImageVehicle) { positionVehicleImage(this) }
    }

    override fun createNavigationTitle(barHeight: Int) {
        super.createNavigationTitle(barHeight)
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
        mNavTitle.text = getString(R.string.s2_connectToVehicle).uppercase(Locale.getDefault())
    }

    override fun onWillAppear() {}

    override fun onAnimateAppear() {
        slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0)
        animate(mNext, 50, 500, 1f, 1f, 1, false)
        animate(mTxtSmall, 100, 500, 1f, 1f, 1, false)
        animate(mImageVehicle, 150, 500, 1f, 1f, 1, false)
    }

    override fun onDidAppear() {}

    override fun onClick(v: View?) {
        // Only the button is routed on; any other view passed here is ignored.
        if (v == mNext) {
            onNextClicked()
        }
    }

    abstract fun onNextClicked()

    override fun onWillDisappear() {
        slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0)
        animate(mNext, 50, 500, 0f, 0f, 0, true)
        animate(mTxtSmall, 100, 500, 0f, 0f, 0, true)
        animate(mImageVehicle, 150, 500, 0f, 0f, 0, true)
    }

    override fun onAnimateDisappear() {}

    override fun onDidDisappear() {}
}
