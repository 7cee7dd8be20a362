/*
 * Base for bottom sheet dialogs that inflate a subclass layout, drop the dim behind the sheet and
 * strip the sheet container's background. Subclasses supply getLayoutId and may override
 * onSheetReady, which runs from onViewCreated once the inflated view exists. The background is
 * cleared at the first onResume, guarded by bottomSheetSetUp so later resumes skip it.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zendesk.commonui.R

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set on the first onResume so the background is cleared only once per fragment instance.
     */
    private var bottomSheetSetUp  = false

    private fun clearSheetBackground() {
        (dialog as BottomSheetDialog).findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        )?.background = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A zero dim amount keeps the content behind the sheet undarkened; the window animation
        // and translucent navigation flag are also set here.
        dialog?.window?.setDimAmount(0f)
        with(dialog?.window?.attributes) {
            this?.windowAnimations = R.style.Animation
        }
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

     @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        if (!bottomSheetSetUp) {
            bottomSheetSetUp = true
            clearSheetBackground()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onSheetReady()
    }

    open fun onSheetReady() {

    }
}
