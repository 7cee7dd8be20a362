/*
 * Base fragment that inflates a view binding through the constructor-supplied function and
 * forwards loading, title and back-button requests to its host. The host is cast to
 * ServiceActivity in onAttach, so any other host throws ClassCastException there, and the title
 * and back-button helpers need onAttach to have run first. The binding exists only between
 * onCreateView and onDestroyView, and reading binding outside that window throws
 * NullPointerException.
 */
package com.altadex.mymitsubishiconnect.share.presentation.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.altadex.mymitsubishiconnect.sections.service.presentation.ServiceActivity
import com.altadex.mymitsubishiconnect.views.dialog.LoadingDialog

abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {
    private lateinit var serviceActivity: ServiceActivity
    private var _binding: VB? = null
    val binding: VB get() = _binding!!

    fun showLoading(alert: Int) {
        val alet = resources.getString(alert)
        LoadingDialog.show(activity, alet)
    }

    protected fun hideLoading() {
        LoadingDialog.dismiss(activity)
    }

    protected fun showMessage(title: Int) {
        serviceActivity.setTitle(getString(title))
    }

    protected fun clearServiceState() {
        serviceActivity.hideBackButton()
    }

    protected fun showBackButton(title: Int, listener: () -> Unit) {
        serviceActivity.showBackButton(title, listener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        serviceActivity = activity as ServiceActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy reachable after its
        // view is gone.
        _binding = null
    }
}
