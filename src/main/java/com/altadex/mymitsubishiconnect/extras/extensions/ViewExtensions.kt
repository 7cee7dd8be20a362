/*
 * Adds small helpers to Android views: property animations that slide, scale or fade a view,
 * visibility and alpha toggles, a click guard that ignores taps for a while after each click, link
 * colouring, styled HTML loading and a slowly auto-scrolling ScrollView. Each animation helper
 * builds its animators and starts them at once, and nothing here cancels an earlier animation on
 * the same view. Several helpers post work to the main looper with Handler, so the captured view
 * stays referenced until the delay ends.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView

import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.tools.MMCLinkify

import java.util.regex.Pattern

/**
 * Moves translationY from -slideY up to 0 while alpha goes from alphaStart to alphaEnd; with both
 * alphas at the default 1 only the slide shows, e.g. slideY 40 brings the view from 40 px above
 * into place.
 */
fun View.fadeSlideDown(
    duration: Long,
    delay: Long = 0,
    slideY: Float,
    alphaStart: Float = 1f,
    alphaEnd: Float = 1f,
    interpolator: TimeInterpolator =LinearInterpolator()
) {
    val translationYAnim = ObjectAnimator.ofFloat(this, "translationY", -slideY, 0f)
    val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", alphaStart, alphaEnd)

    val animatorSet = AnimatorSet().apply {
        playTogether(translationYAnim, alphaAnim)
        setDuration(duration)
        setStartDelay(delay)
        setInterpolator(interpolator)
    }
    animatorSet.start()
}

/**
 * Moves translationY from 0 to -slideY, so the view ends raised by slideY and stays there until
 * translationY is reset.
 */
fun View.fadeSlideUp(
    duration: Long,
    delay: Long = 0,
    slideY: Float,
    alphaStart: Float = 1f,
    alphaEnd: Float = 1f,
    interpolator: TimeInterpolator = LinearInterpolator()
) {
    val translationYAnim = ObjectAnimator.ofFloat(this, "translationY", 0f, -slideY)
    val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", alphaStart, alphaEnd)

    val animatorSet = AnimatorSet().apply {
        playTogether(translationYAnim, alphaAnim)
        setDuration(duration)
        setStartDelay(delay)
        setInterpolator(interpolator)
    }
    animatorSet.start()
}

/**
 * Takes explicit start and end translationY values; e.g. from 100 to 0 makes the view rise into
 * place over the default 500 ms.
 */
fun View.animateTranslationAlpha(
    duration: Long = 500,
    delay: Long = 0,
    translationFrom: Float,
    translationTo: Float,
    alphaFrom: Float = 1f,
    alphaTo: Float = 1f,
    interpolator: TimeInterpolator = LinearInterpolator()
) {
    val translationAnim = ObjectAnimator.ofFloat(this, "translationY", translationFrom, translationTo)
    val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", alphaFrom, alphaTo)

    val animatorSet = AnimatorSet().apply {
        playTogether(translationAnim, alphaAnim)
        setDuration(duration)
        setStartDelay(delay)
        setInterpolator(interpolator)
    }
    animatorSet.start()
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * INVISIBLE keeps the view's space in layout, whereas hide uses GONE, which lets siblings take
 * that space.
 */
fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun TextView.linkifyText(regex: String, url: String, color: String) {
    val pattern = Pattern.compile(regex)

    MMCLinkify.addLinks(this,pattern,url,null
    ) { _, _ -> "" }

    // Color.parseColor throws IllegalArgumentException for a string it cannot read, so color must
    // be a form such as "#RRGGBB".
    setLinkTextColor(Color.parseColor(color))
}

fun View.makeTransparent() {
    this.alpha = 0f
}

fun View.makeOpaque() {
    this.alpha = 1f
}

/**
 * After the first layout pass, scrolls the content to its bottom over 8 s, starting 1 s later; a
 * touch cancels the running scroll.
 */
fun ScrollView.autoScrollOnLayout() {
    var textInfoAnimator: ObjectAnimator? = null
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removes itself first so later layout passes do not create and start more animators.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Content height minus viewport height; e.g. 1500 px of content in a 600 px view
            // scrolls to 900. The ScrollView must already hold its child here, since getChildAt(0)
            // is read without a null check.
            val distance = this@autoScrollOnLayout.getChildAt(0).height - this@autoScrollOnLayout.height
            textInfoAnimator = ObjectAnimator.ofInt(this@autoScrollOnLayout, "scrollY", distance).apply {
                duration = 8000
                interpolator = LinearInterpolator()
            }
            Handler(Looper.getMainLooper()).postDelayed({
                textInfoAnimator?.start()
            }, 1000)
        }
    }
    viewTreeObserver.addOnGlobalLayoutListener(listener)
    // This replaces any earlier touch listener; returning false lets the ScrollView still handle
    // the touch, so the user can scroll by hand.
    setOnTouchListener { _, _ ->
        textInfoAnimator?.cancel()
        false
    }
}

fun dpToPx(dp: Int): Int {
    // Truncates toward zero; e.g. 10 dp at density 2.75 gives 27 px.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Checks only the plain space character, so text separated by tabs or newlines returns false.
 */
fun TextView.containsSpace(): Boolean = this.text.contains(" ")
/**
 * Wraps data unchanged in a page whose style uses the regular font from the assets folder with
 * grey, justified body text, so data may carry its own markup.
 */
fun WebView.loadStyledHtml(data: String) {
    val html = "<html><head>" +
            "<style type=\"text/css\">" +

            "@font-face {" +
            "font-family: MyFont;" +
            "src: url(\"file:///android_asset/fonts/MMCOFFICE-Regular.ttf\")" +
            "}" +

            "body {" +
            "font-family: MyFont;" +
            " color: #555555;" +
            " text-align: justify;" +
            "}" +

            "</style></head>" +
            "<body>" + data + "</body></html>"

    // The explicit UTF-8 encoding keeps non-ASCII characters in data intact.
    this.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null)
}

fun View.scaleAndFade(
    duration: Long = 500,
    delay: Long = 0,
    scaleFrom: Float,
    scaleTo: Float,
    alphaFrom: Float = 1f,
    alphaTo: Float = 1f,
    interpolator: TimeInterpolator = LinearInterpolator()
) {
    // Define property animations
    val scaleAnimX = ObjectAnimator.ofFloat(this, "scaleX", scaleFrom, scaleTo)
    // X and Y use the same factors, so the aspect ratio is kept while scaling around the view's
    // pivot; e.g. 0.8 to 1 grows the view into full size.
    val scaleAnimY = ObjectAnimator.ofFloat(this, "scaleY", scaleFrom, scaleTo)
    val fadeAnim = ObjectAnimator.ofFloat(this, "alpha", alphaFrom, alphaTo)

    // Group the animations
    val animatorSet = AnimatorSet().apply {
        playTogether(scaleAnimX, scaleAnimY, fadeAnim)
        setDuration(duration)
        setStartDelay(delay)
        setInterpolator(interpolator)
    }

    animatorSet.start()
}

/**
 * Runs function at once, then makes the view unclickable for delayMillis; e.g. with 1000 ms, a
 * second tap 200 ms after the first is ignored.
 */
fun View.setClickListenerWithDelay(delayMillis: Long, function: () -> Unit) {
    setOnClickListener {
        handleDelayedClick(this, function, delayMillis, it)
    }
}

/**
 * The it parameter is not read; the view to lock is passed as target.
 */
private fun handleDelayedClick(target: View, function: () -> Unit, delayMillis: Long, @Suppress("UNUSED_PARAMETER") it: View?) {
    target.isClickable = false
    function.invoke()
    Handler(Looper.getMainLooper()).postDelayed({ reenableClick(target) }, delayMillis)
}

private fun reenableClick(target: View) {
    target.isClickable = true
}

fun View.setEnabledWithDim(enabled: Boolean) {
    isEnabled = enabled
    // Disabled views are drawn at 30% opacity, and any alpha set earlier is overwritten either
    // way.
    alpha = if (enabled) 1.0f else 0.3f
}

fun TextView.setMediumFont(){
    this.typeface =FontCache.loadTypeface(this.context, "fonts/MMCOFFICE-Medium.ttf")
}

/**
 * Moves the view with its ViewPropertyAnimator, fading to 0 or returning to 1, and optionally
 * removes it from its parent when done.
 */
fun View.animateSlide(
    dir: SlideDirection,
    distance: Int,
    fadeOut: Boolean,
    removeAfter: Boolean,
    duration:Int,
    offset:Int,
    interpolator: TimeInterpolator?,
    withLayer:Boolean
) {
    val xTranslation: Int
    val yTranslation: Int

    // U and D move along Y, L and R along X; any other direction leaves the position unchanged, so
    // only alpha changes.
    when (dir) {
        SlideDirection.U -> {
            xTranslation = 0
            yTranslation = -distance
        }
        SlideDirection.D -> {
            xTranslation = 0
            yTranslation = +distance
        }
        SlideDirection.L -> {
            xTranslation = -distance
            yTranslation = 0
        }
        SlideDirection.R -> {
            xTranslation = distance
            yTranslation = 0
        }
        else -> {
            xTranslation = 0
            yTranslation = 0
        }
    }
    // xBy and yBy add to the current position, so the slide is relative; e.g. R with 50 moves the
    // view right by Utility.dpToPx(50) from wherever it is.
    val animator = this.animate()
        .alpha(if (fadeOut) 0f else 1f)
        .xBy(Utility.dpToPx(xTranslation))
        .yBy(Utility.dpToPx(yTranslation))
        .setDuration(duration.toLong())
        .setStartDelay(offset.toLong())
        .withStartAction { this.setTag(R.id.slide_animation_running, true) }
        .withEndAction {
            // The slide_animation_running tag is true from start to end, so other code can read it
            // to see whether a slide is in progress.
            this.setTag(R.id.slide_animation_running, false)
            if (removeAfter) {
                (this.parent as? ViewGroup)?.removeView(this)
            }
        }
    
    // A null interpolator leaves the animator's default in place.
    interpolator?.let { animator.setInterpolator(it) }

   // start() is never called because a ViewPropertyAnimator starts by itself on the next frame;
   // withLayer uses a hardware layer only for the animation's length.
   if (withLayer)
       animator.withLayer()}
