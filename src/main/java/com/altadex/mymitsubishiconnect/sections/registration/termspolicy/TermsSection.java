/*
 * Gives BaseTermsSection a scrollable bold text view for the terms and renders the terms HTML into
 * it. createTermsContentView stores the view in contentText. handleTermsContent writes to that
 * field, so it depends on the view having been created first.
 */
package com.altadex.mymitsubishiconnect.sections.registration.termspolicy;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;
import com.altadex.mymitsubishiconnect.tools.DataStore;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.HashMap;

public class TermsSection extends BaseTermsSection implements DataStore.IListener {

    private MMCTextView contentText;

    public TermsSection(MainActivity2 mainActivity, String vin, UserAccount serviceInfo, VinInstructionsSection.VinWayType vinWayType, HashMap<String, String> params) {
        super(mainActivity, vin, serviceInfo, vinWayType, params);
    }

    @Override
    protected View createTermsContentView() {
        MMCTextView textView = new MMCTextView(mainActivity());
        textView.setTypeface(null, Typeface.BOLD);
        // ScrollingMovementMethod lets the text view scroll its own content, with a vertical
        // scrollbar shown, instead of relying on a parent scroll container.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setVerticalScrollBarEnabled(true);
        contentText = textView;
        return textView;
    }

    @Override
    protected void handleTermsContent(String content) {
        // Android N and later take a mode flag. FROM_HTML_MODE_LEGACY gives the same block
        // handling as the single-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentText.setText(Html.fromHtml(content));
        }
    }

    @Override
    public String getClassName() {
        return "TermsSection";
    }
}
