/*
 * Renders a TextSpanData into a TextView. One SpannableString is built from the full text, and
 * each span entry is applied to it in list order through TextUtils helpers. The result is set on
 * the view once, at the end. Bold and bullet entries use the bold font file and colour and size
 * entries the regular one, each loaded through FontCache for every matching entry.
 */
package com.altadex.mymitsubishiconnect.share.presentation.extensions

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.altadex.mymitsubishiconnect.extras.FontCache
import com.altadex.mymitsubishiconnect.share.presentation.model.BoldSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.BulletSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.ClickableSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.ColorSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.SizeSpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.SpanData
import com.altadex.mymitsubishiconnect.share.presentation.model.TextSpanData
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan

fun TextView.applyTextSpans(textSpanData: TextSpanData) {
    val spannableString = SpannableString(textSpanData.fullText)
    
    // Every kind of span data comes from spans. Kinds not matched below are
    // skipped.
    textSpanData.spans.forEach {
        when (it) {
            is ClickableSpanData -> {
                // A clickable entry that lacks its link or its span is skipped without notice.
                if (it.link != null && it.clickableSpan != null) {
                    TextUtils.applyClickableSpan(spannableString, it.link, it.clickableSpan)
                    // LinkMovementMethod lets the TextView pass taps to clickable spans. It is set
                    // only when a clickable span is applied, and this function does not clear it,
                    // so a reused view keeps it.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }

            is BoldSpanData -> {
                TextUtils.applyTypefaceSpan(
                    spannableString,
                    it.text,
                    CustomTypefaceSpan(
                        "", FontCache.loadTypeface(
                            this.context, "fonts/MMCOFFICE-Bold.ttf"
                        )
                    )
                )
            }

            is BulletSpanData -> {
                TextUtils.applyBulletSpan(
                    spannableString,
                    it.bulletText,
                    it.color,
                    it.boldText,
                    CustomTypefaceSpan(
                        "", FontCache.loadTypeface(
                            this.context, "fonts/MMCOFFICE-Bold.ttf"
                        )
                    )
                )
            }

            is ColorSpanData -> {
                TextUtils.applyColorSpan(
                    spannableString,
                    it.color,
                    it.textToApply,
                    CustomTypefaceSpan(
                        "", FontCache.loadTypeface(
                            this.context, "fonts/MMCOFFICE-Regular.ttf"
                        )
                    )
                )
            }

            is SizeSpanData -> {
                TextUtils.applySizeSpan(
                    spannableString,
                    it.size,
                    it.textToApply,
                    CustomTypefaceSpan(
                        "", FontCache.loadTypeface(
                            this.context, "fonts/MMCOFFICE-Regular.ttf"
                        )
                    )
                )
            }

            else -> {}
        }
    }
    // Setting the text after every span is added, with BufferType.SPANNABLE, keeps the spans on
    // the stored text.
    setText(spannableString, TextView.BufferType.SPANNABLE)
}
