/*
 * Shows a web page under a bold title, with a back button that returns to HelpSection. The URL is
 * loaded only if URLUtil accepts it; otherwise Constants.googleUrl is loaded. The WebViewClient
 * shows progress when a page starts, dismisses it when the page finishes, and turns failed
 * main-frame loads into a blank page plus a popup. All three views start transparent and are
 * animated in; the back button is usable only after onDidAppear.
 */
package com.altadex.mymitsubishiconnect.sections.help

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.Constants
import com.altadex.mymitsubishiconnect.sections.Section
import com.altadex.mymitsubishiconnect.views.MMCTextView

class TextViewerSection(
    mainActivity: MainActivity2,
    private val mTitle: String,
    private val mURL: String
) : Section(mainActivity) {

    /**
     * All three lateinit views are assigned in init, so the animation and lifecycle methods can
     * use them without checks.
     */
    private lateinit var backButton: Button
    private lateinit var titleView: MMCTextView
    private lateinit var webView: WebView

    init {
        createBackButton()
        createTitleView()
        createWebView()
    }

    private fun createBackButton() {
        backButton = Button(mainActivity())
        // Stays disabled until onDidAppear, and is disabled again on click.
        backButton.isEnabled = false
        backButton.background = getDrawable(R.drawable.ic_section_back)
        backButton.layoutParams = RelativeLayout.LayoutParams(dpToPx(35), dpToPx(35))
        // Fixed at 30 dp from the left and top once laid out.
        onLayout(backButton) {
            backButton.x = dpToPx(30).toFloat()
            backButton.y = dpToPx(30).toFloat()
        }
        backButton.alpha = 0f
        backButton.scaleX = 0.5f
        backButton.scaleY = 0.5f
        contentView().addView(backButton)
        backButton.setOnClickListener { view -> onBackClicked(view) }
    }

    private fun onBackClicked(view: View?) {
        // Blocks repeated taps from starting more section changes.
        backButton.isEnabled = false
        changeSection(HelpSection(mainActivity()))
    }

    private fun createTitleView() {
        titleView = MMCTextView(mainActivity())
        titleView.setTypeface(null, Typeface.BOLD)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        titleView.text = (mTitle)
        titleView.setTextColor(Color.BLACK)
        titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleView.alpha = 0f
        contentView().addView(titleView)
        onLayout(titleView) {
            val margin = dpToPx(30)
            // The title sits at 80 dp from the top and is centered horizontally; for example, mSW
            // 1080 and width 400 give x=340.
            val titleY = dpToPx(50) + margin
            val titleX = (mSW - titleView.width) / 2
            titleView.x = titleX.toFloat()
            titleView.y = titleY.toFloat()
        }
    }

    private fun createWebView() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView = WebView(mainActivity())
        webView.layoutParams = params
        // Anything URLUtil rejects, including an empty string, loads Constants.googleUrl instead.
        if (URLUtil.isValidUrl(mURL)) {
            webView.loadUrl(mURL)
        } else {
            webView.loadUrl(Constants.googleUrl)
        }

        // JavaScript is enabled for every loaded page, including the fallback.
        webView.settings.javaScriptEnabled = true
        // Remove click and touch listeners
        webView.setOnClickListener(null)
        webView.setOnTouchListener(null)

        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                mainActivity().dismissProgress()
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Each page start, including the about:blank load after an error, shows the
                // full-screen progress that onPageFinished dismisses.
                mainActivity().showProgress(getString(R.string.full_screen_loading))
            }

            // A failed main-frame request replaces the page with about:blank and shows the
            // connection-error popup.
            override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
                // Errors for subresources such as images are ignored.
                if (!req.isForMainFrame) return
                view.loadUrl("about:blank")
                showFailurePopup(
                    mainActivity(), getString(R.string.popup_error_checkInternet_body),
                    null
                )
            }
        })
        webView.alpha = 0f
        contentView().addView(webView)
        onLayout(webView) {
            webView.x = 0f
            // Placed 150 dp down, below the title's 80 dp position, with height matching the
            // parent.
            webView.y = dpToPx(150).toFloat()
        }
    }

    override fun getClassName(): String {
        return "TextViewerSection"
    }

    override fun onAnimateAppear() {
        animate(backButton, 0, 500, 1f, 1f, 1, false)
        this.slide(titleView, Section.SlideDir.U, 50, false, false, 500, 0)
        this.slide(webView, Section.SlideDir.U, 50, false, false, 500, 0)
    }

    override fun onAnimateDisappear() {
        animate(backButton, 0, 500, 0f, 0f, 0, true)
        // The title slides 25 on exit, while the web view slides 50.
        this.slide(titleView, Section.SlideDir.U, 25, true, true, 500, 0)
        this.slide(webView, Section.SlideDir.U, 50, true, true, 500, 0)
    }

    override fun onDidAppear() {
        // The back button is enabled only once the section has fully appeared.
        backButton.isEnabled = true
    }

    override fun onDidDisappear() {
    }

    override fun onWillAppear() {
    }

    override fun onWillDisappear() {
    }
}
