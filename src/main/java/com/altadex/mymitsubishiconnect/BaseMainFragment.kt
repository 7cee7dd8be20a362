/*
 * Serves as a base for fragments that inflate a view binding through the constructor's inflate
 * function and animate their views. onCreateView builds the binding and passes its root to setUp,
 * and onViewCreated then calls onSetUpFinish followed by onAnimateAppear. The host MainActivity2
 * is held from onAttach to onDetach and is used for progress display and analytics. The slide and
 * animate helpers run ViewPropertyAnimator animations that can drop the view from its parent when
 * they end, and onAnimateDisappearThen delays a callback by 500 ms while blocking repeat calls.
 */
package com.altadex.mymitsubishiconnect

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewbinding.ViewBinding
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback
import com.altadex.mymitsubishiconnect.tools.DLog
import java.util.HashMap

/**
 * Base fragment that inflates its view binding with [inflate] and offers animation helpers.
 * */
abstract class BaseMainFragment<VB: ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB): Fragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView, so the fragment does not keep
     * a destroyed view tree.
     */
    private var _binding: VB? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because of
     * the non-null assertion.
     */
    open val binding: VB get() = _binding!!

    /**
     * Set only when the host is a MainActivity2; otherwise it stays null, showLoading and
     * hideLoading do nothing, and mainActivity returns null.
     */
    private var mainActivityRef: MainActivity2? = null

    /**
     * Guards onAnimateDisappearThen so that a second call made during its 500 ms wait is ignored.
     */
    private var isLockAnimateDisappearThen = false

    protected enum class SlideDir {
        U, D, L, R
    }

    /**
     * Moves the view against the slide direction so the later xBy or yBy brings it back to where
     * it started; for example R with distance 20 shifts x left by dpToPx(20), and the animation
     * then moves it right by the same amount.
     */
    private fun applySlideOffset(view: View, distance: Int, dir: SlideDir) {
        when (dir) {
            SlideDir.L -> view.x += dpToPx(distance)
            SlideDir.R -> view.x -= dpToPx(distance)
            SlideDir.U -> view.y += dpToPx(distance)
            SlideDir.D -> view.y -= dpToPx(distance)
        }
    }


    private fun removeViewAfterAnimate(removeAfter: Boolean, fragment: BaseMainFragment<VB>, view: View) {
        if (removeAfter) fragment.removeFromParent(view)
    }

    private fun invokeAndUnlock(func: () -> Unit, fragment: BaseMainFragment<VB>) {
        func.invoke()
        fragment.isLockAnimateDisappearThen = false
    }

    /**
     * Does nothing when the view is null or its parent is not a ViewGroup.
     */
    private fun removeFromParent(view: View?) {
        if (view == null) return
        val parentRaw = view.parent
        val parent = if (parentRaw is ViewGroup) {
            parentRaw
        } else {
            null
        }
        if (parent == null) return
        parent.removeView(view)
    }



    private fun setAnimatingTag(view: View) {
        view.setTag(R.id.fragment_base_view_animate, true)
    }

    private fun removeIfRequested(removeAfter: Boolean, view: View) {
        if (removeAfter) (view.parent as ViewGroup?)?.removeView(view)
    }

    /**
     * Animates scale and alpha together. Alpha is an Int, so only whole values such as 0 or 1
     * reach the animator. A null view is only logged.
     */
    protected open fun animate(view: View?, startDelay: Int, duration: Int, scaleX: Float, scaleY: Float, alpha: Int, removeAfter: Boolean = false) {
        view?.also {
            val _this = this
            it.animate().setStartDelay(startDelay.toLong())                 // delay before animation execution
                .setDuration(duration.toLong())
                .scaleX(scaleX)                         // scale width
                .scaleY(scaleY)
                .alpha(alpha.toFloat())                         // change alpha
                .withLayer()
                .withEndAction {
                    removeViewAfterAnimate(removeAfter, _this, it)
                }
        } ?: DLog.logInfo("BaseMainFragment","Invalid view parameter")
    }

    protected abstract fun onSetUpFinish()
    protected abstract fun setUp(view: View)

    open fun onAnimateAppear(){}
    open fun onAnimateDisappear(){}

    /**
     * Runs the disappear animation, then after 500 ms on the main looper calls func and releases
     * the lock. Calls made while locked return without scheduling anything.
     */
    fun onAnimateDisappearThen(func: () -> Unit) {
        if (isLockAnimateDisappearThen) return
        isLockAnimateDisappearThen = true
        onAnimateDisappear()
        val _this = this
        Handler(Looper.getMainLooper()).postDelayed({
            invokeAndUnlock(func, _this)
        }, 500)
    }

     open fun context(): Context = requireContext()

     protected open fun dpToPx(dp: Int): Int {
        return Utility.dpToPx(dp).toInt()
    }

    open fun hideLoading() {
        mainActivityRef?.dismissProgress()
    }

     open fun mainActivity(): MainActivity2? {
        return mainActivityRef
    }

    /**
     * Keeps the host only if it is a MainActivity2, which the loading and analytics helpers depend
     * on.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity2) {
            mainActivityRef = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    /**
     * Here we set the layout that will be displayed on the screen
     * */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false so the binding does not attach itself to the container; the fragment
        // manager adds the returned root.
        _binding = inflate(inflater, container, false)
        // setUp runs before the view is returned, so it can use binding, but onSetUpFinish and
        // onAnimateAppear have not yet run.
        setUp(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Cleared before super.onDetach so the fragment does not reach a detached activity.
        mainActivityRef = null
        super.onDetach()
    }

    /**
     * A view is returned by onCreateView, we give it the treatment here
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onSetUpFinish runs before onAnimateAppear, so subclasses can finish their view state
        // before any entrance animation starts.
        onSetUpFinish()
        onAnimateAppear()

    }

    /**
     * Logs nothing when the fragment is not attached to a MainActivity2 or when its analytics is
     * null.
     */
    open fun sendScreenEventAnalytics(name: String, map: HashMap<String, String>?) {
        mainActivity()?.analytics?.logEvent(
            mainActivity(),
            name,
            map
        )
    }

    open fun showLoading(message: String?) {
        mainActivityRef?.showProgress(message)
    }

    open fun showMessage(message: String, callback: IPopupCallback?, cancelable: Boolean) {
        PopupUtils.showPopup(context(), message, callback, null, cancelable)
    }

    protected open fun slide(view: View?, dir: SlideDir, distance: Int, fadeOut: Boolean, removeAfter: Boolean, duration: Int, startDelay: Int) {
        // Defaults to FastOutSlowInInterpolator.
        slide(view, dir, distance, fadeOut, removeAfter, duration, startDelay, FastOutSlowInInterpolator())
    }

    protected open fun slide(view: View?, dir: SlideDir, distance: Int, fadeOut: Boolean, removeAfter: Boolean, duration: Int, startDelay: Int, interpolator: Interpolator?) {
        // Defaults to using a hardware layer.
        slide(view, dir, distance, fadeOut, removeAfter, duration, startDelay, interpolator, true)
    }

    /**
     * Slide a view and optionally remove it after done
     *
     * @param view The view to animate
     * @param dir The direction
     * @param distance The distance
     * @param fadeOut If the view should fade out
     * @param removeAfter If the view should be removed there after
     * @param duration The duration of the animation
     * @param startDelay The delay to start the animation
     * @param interpolator The interpolator
     * @param useLayer If the animation should use a hardware layer
     * */
    protected open fun slide(view: View?, dir: SlideDir, distance: Int, fadeOut: Boolean, removeAfter: Boolean, duration: Int, startDelay: Int, interpolator: Interpolator?, useLayer: Boolean) {
        if (view == null) {
            DLog.logInfo("BaseMainFragment","Invalid slide view parameter")
            return
        }

        // Only slide-ins are pre-offset. With removeAfter the view starts where it is and leaves
        // by the offset; otherwise it starts displaced and ends at its layout position.
        if (!removeAfter) applySlideOffset(view, distance, dir)

        var xOffset = distance
        var yOffset = 0

        // Turns distance into signed offsets: L gives x = -distance, R gives +distance, D gives y
        // = +distance and U gives y = -distance, each in dp before dpToPx.
        when(dir) {
            SlideDir.L -> xOffset = -xOffset
            SlideDir.R -> xOffset = xOffset
            SlideDir.D -> { yOffset = xOffset; xOffset = 0 }
            SlideDir.U -> { yOffset = -xOffset; xOffset = 0 }
        }

        val anim = view.animate().apply {
            // With fadeOut the view ends at alpha 0; otherwise it ends fully opaque, even if it
            // started transparent.
            alpha(if (fadeOut) 0.0f else 1.0f)
            xBy(dpToPx(xOffset).toFloat())
            yBy(dpToPx(yOffset).toFloat())
            setDuration(duration.toLong())
            setStartDelay(startDelay.toLong())
            interpolator?.also { setInterpolator(it) }
            // Tags the view as animating when the animation actually begins, after startDelay.
            withStartAction { setAnimatingTag(view) }
            withEndAction { removeIfRequested(removeAfter, view) }
        }

        // Adds the hardware layer only when useLayer is true; the animator starts by itself either
        // way.
        if (useLayer) anim.withLayer()
    }
}
