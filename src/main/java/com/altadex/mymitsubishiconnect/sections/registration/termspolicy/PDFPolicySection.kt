/*
 * Shows the registration privacy policy as a PDF. The document view is a PDFView, and the PDF is
 * fetched on a background thread from the policy URL in the stored
 * "term_policy_marketing_url_register" map, then rendered on the UI thread. Page-change callbacks
 * from the viewer unlock Agree near the end of the document, and load failures go to
 * showLoadError. Two gradient strips fade the top and bottom edges once loading ends. onWillAppear
 * drives the sequence: it adds the overlays, shows progress and starts the download, or stops
 * early when no URL is stored.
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
import com.altadex.mymitsubishiconnect.extras.getPolicyRegisterUrl
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection
import com.altadex.mymitsubishiconnect.tools.DLog
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import java.io.IOException
import java.net.URL

open class PDFPolicySection(
    activity: MainActivity2,
    mVin:          String,
    account:       UserAccount?,
    mVinWayType:   VinInstructionsSection.VinWayType,
    mUserInfo:     HashMap<String, String>,
) : BasePolicySection(activity, mVin, account, mVinWayType, mUserInfo), OnPageChangeListener, OnErrorListener {

    /**
     * Nullable and asserted with !! wherever it is used, so createTermsDocView must run before
     * loadPdfAsync renders into it.
     */
    private var pdfView: PDFView? = null
    private var topGradientView: View? = null
    private var bottomGradientView: View? = null

    override fun createTermsDocView(): View {
        pdfView = PDFView(mainActivity(), null).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }
        // The PDF view fills its parent, which together with fillViewport in onWillAppear makes it
        // take the scroller's full height.
        return pdfView!!
    }

    private fun addGradientOverlays() {
        // Top fade
        topGradientView = View(mainActivity()).apply { alpha = 0f }
        contentView().addView(topGradientView)
        onLayout(topGradientView) {
            topGradientView!!.layoutParams = (topGradientView!!.layoutParams as RelativeLayout.LayoutParams).apply {
                // A 52dp strip ending 80dp above the main item margin, fading from opaque black at
                // the top to clear.
                topMargin = dpToPx(mMainItemMarginTop - 80); width = mSW; height = dpToPx(52)
            }
        }
        topGradientView!!.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ContextCompat.getColor(mainActivity(), R.color.c000000),
                ContextCompat.getColor(mainActivity(), R.color.c_clear)
            )
        ).apply { gradientType = GradientDrawable.LINEAR_GRADIENT }

        // Bottom fade
        bottomGradientView = View(mainActivity()).apply { alpha = 0f }
        contentView().addView(bottomGradientView)
        onLayout(bottomGradientView) {
            bottomGradientView!!.layoutParams = (bottomGradientView!!.layoutParams as RelativeLayout.LayoutParams).apply {
                width = mSW; height = dpToPx(46)
            }
            // A 46dp strip placed 136dp above the screen bottom, fading from black at its lower
            // edge upward to clear.
            bottomGradientView!!.y = (mSH - dpToPx(136)).toFloat()
        }
        bottomGradientView!!.background = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(
                ContextCompat.getColor(mainActivity(), R.color.c000000),
                ContextCompat.getColor(mainActivity(), R.color.c_clear)
            )
        ).apply { gradientType = GradientDrawable.LINEAR_GRADIENT }
    }

    private fun loadPdfAsync(url: String?) {
        // Opening the URL stream is network I/O, which Android does not allow on the main thread,
        // so only the viewer calls are posted back to the UI thread.
        Thread {
            try {
                val stream = URL(url).openStream()
                // The stream is handed to the viewer, which reports page changes and render errors
                // back to this class through onPageChange and onError.
                mainActivity().runOnUiThread { pdfView!!.fromStream(stream)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(false)
                    .onPageChange(this)
                    .onError(this)
                    .defaultPage(0)
                    .enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true)
                    .spacing(4)
                    .pageFitPolicy(com.github.barteksc.pdfviewer.util.FitPolicy.WIDTH)
                    .load() }
            } catch (e: IOException) {
                // Only IOException is caught; a failed fetch shows the load error, and the final
                // block below still runs.
                e.printStackTrace()
                mainActivity().runOnUiThread { showLoadError() }
            }
            // Runs after both success and IOException, so progress is always dismissed and the
            // gradient strips appear even when loading failed.
            mainActivity().runOnUiThread {
                mainActivity().dismissProgress()
                topGradientView?.alpha    = 1f
                bottomGradientView?.alpha = 1f
            }
        }.start()
    }

    override fun getDocMargin(): Int = 0

    /**
     * Left empty: this section loads its document as a PDF stream in loadPdfAsync rather than
     * receiving it as text.
     */
    override fun onPolicyLoaded(data: String) {}

    /**
     * Called by PDFView when rendering the stream fails, which is separate from the download
     * failure handled in loadPdfAsync.
     */
    override fun onError(t: Throwable?) {
        DLog.logInfo("PDFPolicySection", "getting error when load pdf url: $t")
        showLoadError()
    }

    override fun onWillAppear() {
        // Makes the scroller stretch its child to the viewport height, so the PDF view has a real
        // height to render into.
        mPolicyScroller.setFillViewport(true)
        addGradientOverlays()
        mainActivity().showProgress(getString(R.string.progress_wait))
        if (!dataStore().contains("term_policy_marketing_url_register")) {
            mainActivity().dismissProgress()
            showLoadError()
            return
        }

        // The privacy URL comes from the same map as the terms URL, read through
        // getPolicyRegisterUrl.
        val PRIVACY_POLICY_URL = (dataStore().getValue("term_policy_marketing_url_register") as? ArrayMap<String, Any>)?.getPolicyRegisterUrl()
        // With no URL nothing is loaded and the overlays stay invisible; only the progress
        // indicator is cleared.
        if (MMCTextUtils.isNonEmpty(PRIVACY_POLICY_URL)) loadPdfAsync(PRIVACY_POLICY_URL) else
            mainActivity().dismissProgress()
    }

    override fun onAnimateDisappear() {
        super.onAnimateDisappear()
        // The overlays live directly in the content view, not in the scroller, so they need their
        // own exit slides next to the inherited ones.
        slide(topGradientView,    SlideDir.U, 50, true, true, 500, 0)
        slide(bottomGradientView, SlideDir.U, 50, true, true, 500, 0)
    }

    // ── PDFView callbacks ─────────────────────────────────────────────────────

    override fun onPageChanged(w: Int, h: Int) {
        // w is the page shown and h the page count: Agree unlocks once at most two pages remain.
        // For example, with 10 pages it unlocks from page 8 on.
        if (h - w <= 2) enableAgree()
    }

    override fun getClassName() = "PDFPolicySection"

    companion object
}
