package com.altadex.mymitsubishiconnect.tools

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView
import java.util.regex.Pattern

/**
 * Like Linkify.addLinks with a pattern, but the link is the scheme followed by the transformed
 * match exactly as given: the scheme keeps its case, so a full address can stand as the scheme.
 */
object MMCLinkify {

    @JvmStatic
    @JvmOverloads
    fun addLinks(
        textView: TextView,
        pattern: Pattern,
        scheme: String?,
        matchFilter: Linkify.MatchFilter?,
        transformFilter: Linkify.TransformFilter? = null
    ): Boolean {
        val text = textView.text as? Spannable ?: SpannableString(textView.text)
        val matcher = pattern.matcher(text)
        var added = false
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            if (matchFilter != null && !matchFilter.acceptMatch(text, start, end)) continue
            val match = matcher.group(0) ?: ""
            val transformed = transformFilter?.transformUrl(matcher, match) ?: match
            text.setSpan(URLSpan((scheme ?: "") + transformed), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            added = true
        }
        if (added) {
            textView.text = text
            if (textView.movementMethod !is LinkMovementMethod) textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return added
    }
}
