/*
 * Shows the registration terms as a PDF streamed from a URL kept in the data store, using a
 * full-size PDFView as the terms content. onWillAppear adds two hidden gradient overlays, shows a
 * spinner, resolves the URL and passes it to loadPdfFromUrl. That method opens the stream off the
 * main thread and configures the viewer back on it. Page changes and load errors come back through
 * the listener methods, which unlock agreeing near the end or show the failure state.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy

import android.graphics.drawable.GradientDrawable
import android.util.ArrayMap
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.valrira.atsp.service.model.UserAccount
import com.github.barteksc.pdfviewer.PDFView
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils
import com.altadex.mymitsubishiconnect.extras.getTermsRegisterUrl
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.tools.DLog
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import java.io.IOException
import java.net.URL
import java.util.HashMap

class PDFTermSection : BaseTermsSection, OnPageChangeListener, OnErrorListener {

    companion object {
        const val TAG = "PDFTermSection"
    }

    /**
     * Set by createTermsContentView; loadPdfFromUrl dereferences it with !!, so it relies on that
     * view having been created first.
     */
    private var pdfView: PDFView? = null
    /**
     * Both overlays start at alpha 0 and become visible only after the load attempt ends, whether
     * or not it succeeded.
     */
    private var topGradientView: View? = null
    private var bottomGradientView: View? = null

    constructor(activity: MainActivity2, vin: String, ua: UserAccount?, wayType: VinInstructionsSection.VinWayType, userInfo: HashMap<String, String>) : super(activity, vin, ua, wayType, userInfo)

    override fun createTermsContentView(): View {
        pdfView = PDFView(mainActivity(), null).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
        return pdfView!!
    }


    /**
     * Sizes and positions are set in onLayout callbacks, once each view has been added and holds
     * layout params; the casts assume contentView is a RelativeLayout.
     */
    private fun addGradientBackgrounds() {
        topGradientView = View(mainActivity()).apply {
            alpha = 0f
        }
        contentView().addView(topGradientView)
        onLayout(topGradientView) {
            val params = topGradientView!!.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = dpToPx(mMainItemMarginTop - 80)
            params.width = mSW
            params.height = dpToPx(52)
            topGradientView!!.layoutParams = params
        }
        val startColor = ContextCompat.getColor(mainActivity(), R.color.color_fff)
        val endColor = ContextCompat.getColor(mainActivity(), R.color.color_bfffffff)
        val topGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor)).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        topGradientView!!.setBackground(topGradient)

        bottomGradientView = View(mainActivity()).apply {
            alpha = 0f
        }
        contentView().addView(bottomGradientView)
        onLayout(bottomGradientView) {
            val params = bottomGradientView!!.layoutParams as RelativeLayout.LayoutParams
            params.width = mSW
            params.height = dpToPx(46)
            bottomGradientView!!.layoutParams = params
            // Y is in pixels: the strip starts 136 dp above mSH and is 46 dp tall, so it ends 90
            // dp above it.
            bottomGradientView!!.setY((mSH - dpToPx(136)).toFloat())
        }
        val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(startColor, endColor)).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        bottomGradientView!!.setBackground(gd)
    }


    override fun getContentTopMargin() = 0

    /**
     * The PDF comes from the data store URL in onWillAppear, so this string content is ignored.
     */
    override fun handleTermsContent(content: String) {
    }

    override fun getClassName() = TAG

    /**
     * The overlays are separate children of contentView, so they are slid out explicitly alongside
     * the base animation.
     */
    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        slide(topGradientView, Section.SlideDir.U, 50, true, true, 500, 0)
        slide(bottomGradientView, Section.SlideDir.U, 50, true, true, 500, 0)
    }

    override fun onWillAppear() {
        // Lets the MATCH_PARENT PDFView stretch to the scroller's visible height.
        mTermsScroller.setFillViewport(true)
        addGradientBackgrounds()
        mainActivity().showProgress(getString(R.string.LOADING))
        // With no stored entry there is no network call; the spinner closes and the failure state
        // shows.
        if (dataStore().contains("term_policy_marketing_url_register") == false) {
            mainActivity().dismissProgress()
            showFailure()
            return
        }
        var filteredUrl: String? = null
        val registerDoc = dataStore().getValue("term_policy_marketing_url_register")
        // Only an ArrayMap value is read for a URL; any other type leaves filteredUrl null.
        if (registerDoc is ArrayMap<*, *>) {
            filteredUrl = (registerDoc as ArrayMap<String, Any>).getTermsRegisterUrl()
        }
        // A null or empty URL only closes the spinner; no failure is shown and the gradients stay
        // hidden.
        if (MMCTextUtils.isNonEmpty(filteredUrl)) {
            loadPdfFromUrl(filteredUrl)
        } else {
            mainActivity().dismissProgress()
        }
    }

    private fun loadPdfFromUrl(url: String?) {
        // Opening a URL stream is network I/O, which Android rejects on the main thread, so it
        // runs on a worker thread and the PDFView calls are posted back with runOnUiThread.
        Thread({
            try {
                val inputStream = URL(url).openStream()
                mainActivity().runOnUiThread {
                pdfView!!.fromStream(inputStream)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(false)
                    .onPageChange(this)
                    .onError(this)
                    .defaultPage(0)
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(4)
                    .pageFitPolicy(com.github.barteksc.pdfviewer.util.FitPolicy.WIDTH)
                    .load()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Execution then falls through to the final posted block, so the spinner closes on
                // both paths.
                mainActivity().runOnUiThread( {
                    showFailure()
                })
            }

            // Posted after the load or failure runnable, so the main thread runs it second.
            mainActivity().runOnUiThread(Runnable {
                mainActivity().dismissProgress()
                topGradientView?.setAlpha(1f)
                bottomGradientView?.setAlpha(1f)
            })

        }).start()
    }

    // Enables agreeing once the reader is within the last pages of the document
    override fun onPageChanged(page: Int, pageCount: Int) {
        // For pageCount 10, page 8 gives 2 and enables; page 7 gives 3 and does not. A one-page
        // document enables on its first callback.
        if (pageCount - page <= 2) {
            enableAgree()
        }
    }

    /**
     * Reached through the onError(this) registration; an IOException while opening the stream is
     * caught in loadPdfFromUrl instead.
     */
    override fun onError(t: Throwable?) {
        DLog.logInfo(TAG, "getting error when load pdf url: $t");
        showFailure()
    }
}
