/*
 * Parses the HTML with Html.fromHtml, then replaces each URLSpan with an UnderlineUrlSpan that has
 * the same URL and range, so the underline flag decides how each link is drawn.
 */
package com.qualetro.lib.text;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.qualetro.lib.span.UnderlineUrlSpan;

/**
 * Turns text holding HTML links into clickable text whose links can be drawn without underline.
 */
public class LinkTextHelper {

    public static SpannableString toLinkText(Context context, String html, boolean underline) {
        SpannableString text = new SpannableString(Html.fromHtml(html));
        // Spans are collected over the whole text first; text with no links is returned as parsed.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The old span is removed before the new one is set, so each range keeps a single link
            // span.
            text.removeSpan(span);
            text.setSpan(new UnderlineUrlSpan(span.getURL(), underline), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
