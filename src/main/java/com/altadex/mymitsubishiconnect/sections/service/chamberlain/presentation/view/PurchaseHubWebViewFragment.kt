/*
 * Shows a fixed product page in a WebView and manages two back controls: a button that pops this
 * fragment off the navigation stack, and an image that steps back through web history. Each link
 * navigation goes to the view model's validateUrl, and its urlStatus result may reveal the pop
 * button. The image's alpha is recomputed from backButtonAlpha after loads and status changes, and
 * it marks whether web-back is active. The observer is registered in onCreate, and cookies are
 * cleared before the page loads.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.databinding.FragmentPurchaseHubWebViewBinding
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel.PurchaseHubWebViewViewModel
import com.altadex.mymitsubishiconnect.share.presentation.view.fragment.BaseFragment

class PurchaseHubWebViewFragment :
    BaseFragment<FragmentPurchaseHubWebViewBinding>(FragmentPurchaseHubWebViewBinding::inflate) {
    private val viewModel: PurchaseHubWebViewViewModel by viewModels()

    /**
     * Removes every cookie from the process-wide CookieManager so the page starts without an
     * earlier session. The null callback means the removal result is not awaited.
     */
    private fun clearCookies() {
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().removeAllCookies(null)
    }

    private fun buildUserAgent(): String = String.format(
        getString(R.string.user_agent_pattern),
        Build.VERSION.RELEASE,
        Build.MODEL,
        Build.ID
    )

    private fun observeUrlStatus() {
        // Only a true status acts; false leaves both controls unchanged. Because the button is now
        // visible, backButtonAlpha returns 0.3, so web-back on the image is disabled.
        viewModel.urlStatus.observe(this) { enableBackButton ->
            if (enableBackButton) {
                binding.button.visibility = View.VISIBLE
                binding.imageView.alpha = backButtonAlpha
            }
        }
    }

    private fun setUpWebView() {
        clearCookies()
        binding.progressBar.visibility = View.VISIBLE
        with(binding.webView) {
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.allowContentAccess = true
            settings.userAgentString = buildUserAgent()
            webViewClient = object : WebViewClient() {
                // Runs after each page load, when history may have changed. For example, after
                // leaving the first page with the button hidden, alpha becomes 1.0.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressBar?.let {
                        it.visibility = View.GONE
                        binding.imageView.alpha = backButtonAlpha
                    }
                }

                // Returning false lets the WebView load the URL itself, while the view model only
                // inspects it. A null url goes through orDefault.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    viewModel.validateUrl(url.orDefault())
                    return false
                }
            }
        }
        // This runs before the first load, when there is no history, so alpha starts at 0.3.
        binding.imageView.alpha = backButtonAlpha
        binding.webView.loadUrl("https://www.amazon.com/Smart-Garage-Opener-Chamberlain-myQ-G0401/dp/B08GD3D9YJ/")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeUrlStatus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        showMessage(R.string.opener_accessories)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        setUpWebView()
        binding.button.setOnClickListener {
            findNavController().popBackStack()
        }
        // The exact 1.0 check relies on the alpha set by backButtonAlpha. Hiding the button lets
        // later loads compute 1.0 again while history remains.
        binding.imageView.setOnClickListener { clicked ->
            if (
                binding.webView.canGoBack() &&
                clicked.alpha == 1.0f
            ) {
                binding.button.visibility = View.GONE
                binding.webView.goBack()
            }
        }
    }

    // Back navigation is enabled only when the web view has history and the button is hidden.
    private val backButtonAlpha: Float
        get() = if (
            binding.webView.canGoBack() &&
            binding.button.visibility != View.VISIBLE
        ) 1.0f
        else 0.3f

    companion object
}
