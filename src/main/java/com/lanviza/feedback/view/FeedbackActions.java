/*
 * Blue header bar for the feedback form: a close button at the left, a bold localized title beside
 * it, and a send button at the right edge, with both buttons forwarding clicks to a
 * FeedbackListener. Icons are built from embedded encoded strings through ImageDecoder.fromBase64.
 * Send is guarded by sendEnabled: a click disables the button and calls onSendClicked, and further
 * clicks are ignored until enableSend is called again. One tap therefore yields at most one send
 * until the owner re-enables it.
 */
package com.lanviza.feedback.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviza.localization.StringTable;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.ImageDecoder;
import com.lanviza.support.LocalizedText;
import com.lanviza.support.ViewUtils;

public class FeedbackActions extends RelativeLayout {

    /**
     * Cleared by a send click and set again only by enableSend; while false, send clicks do
     * nothing.
     */
    private boolean sendEnabled = true;
    private final ImageView sendButton;
    private static final String sendIconData = "iVBORw0KGgoAAAANSUhEUgAAAJAAAACQCAYAAADnRuK4AAACBUlEQVR4Ae3cAYaQARRF4R8hhNACwqAFtIMQAoSWMAgBWkIIIYSWEEIILSGEEEJLGAQIJ0CISjdjTN+3huce4B0AAAAAAAAAAAAA5696W9074G/0w+fqUXX9gD/Vz75Wz6tbx+9AvzblDQe05A0HNOQNByRvv0ULeaOFvNFC3mghb7SQN1rIGy3kjRbyRgt5o3Mw5O3agQManFXPqpMDBzR6U909cECjT9XDC5I3WsgbLeSNFvJGC3mjhbzRQt5oIW+0kDdiyRux5I1Y8kYseSOWvBFL3gh5W4S8LULeFiFvi5C3RcjbIuRtEfK2qE6qO9Vp9aR6Vb2vzmIkb9er29X96nH1onpXfQ55s17yZr3kbWS95A3rJW/WS96sl7xhveTNep1r3rBe8ma95I3qRnW7elA9rl5W76ovXQzfqtfVneP8UV2pTqq71Wn1tHpVfbjgGTurnlY3D/6jFdl9rE6rqweXf0VkyorIlBWRKStyWcmUFZEpKyJTVkSmrIhMWREuQaZaIFMhU4uQqUXI1CJkahEytQiZWoRMLUKmFrFkilgyRSyZIpZMEUumaCFTyNQEmZogUxNkaoJMTZCpCTI1QaYmyNQEmZrgWfYE/4wn+Kg+QaYmyNQEmZogUxNkaoJMTZCpCTI1YcoUTJmCKVMwZQqmTIFMAQAAAAAAAAAAAPBvfQf7ctRUs3TVqwAAAABJRU5ErkJggg==";

    private static final String closeIconData = "iVBORw0KGgoAAAANSUhEUgAAAJAAAACQBAMAAAAVaP+LAAAAKlBMVEUAAAD///////////////////////////////////////////////////+Gu8ovAAAADnRSTlMAKKsMGK/n/8PXz8s88xyWDIwAAAGISURBVHgB7dUBRgZhFEbhOwQIgUEAbaAlDISWERgAom4DYLYwtIQ2EK0iAG0nBAe533Dgxz0reOD1RndpdV3XdV033cWghyXONL/dR9nV+3EKtOYeZY+5nSHNmf+SAMo8ToEy9xqUFQkgkhBAJQkgkBBAJQkgkhBAY9JH/rXXoMyXoaggATQUTWtBAmhbQpEIUiSCDIkgRSLIkAhSJIIMiSBFIsiQCFIkggyJIEUiyJAIUiSCDIkgRSLIkAgSJAMiSYFIciCSFIgkBwLJgUByIJAECCQBAkmCQHIgkCQIJA0CyYMw+9xDhNnzUARIkAAyJIAcCSBFAsiRAPIkgLbVkAA6ZkMCaJkUidehSLwOQyJIkQgyJIIUiSBDIkiRCDIkghSJIEMiSJEIMiSCFIkgQyJIkQgyJIIUiSBDIkiRCDIkghSJIEX6AqgkPUfdN0Al6Snqrn8AKkivNzEiAVSQACpIACGQACpIACGSACpJACGQACpJACGSAKpInzHolqCu67qu67qL6Bdr9VzexWPdYwAAAABJRU5ErkJggg==";

    /**
     * Title size in scaled pixels, the unit TextView.setTextSize(float) applies.
     */
    private static final float titleTextSize = 22.0f;

    public FeedbackActions(Activity activity, StringTable strings, final FeedbackListener listener) {
        super(activity);
        // 30 dp converted to pixels for the current density; at density 2 this gives 60 px for
        // both icons.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        int rgb = Color.rgb(105, 168, 241);

        this.setBackgroundColor(rgb);

        // (X) close button
        ImageView closeButton = new ImageView(activity);
        closeButton.setContentDescription(
            LocalizedText.get(activity, ConstantStrings.CLOSE_FEEDBACK_FORM, strings.get("Close feedback form"))
        );
        // A generated id is needed so the title can be placed with RIGHT_OF relative to this
        // button.
        closeButton.setId(ViewUtils.generateViewId());

        closeButton.setImageDrawable(ImageDecoder.fromBase64(getResources(), closeIconData));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClicked(v);
            }
        });

        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // These margins are raw pixels, not dp, unlike buttonSize.
        closeLayoutParams.setMargins(FeedbackForm2.DEFAULT_MARGIN, 25, FeedbackForm2.DEFAULT_MARGIN, 25);
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        this.addView(closeButton, closeLayoutParams);

        // "Feedback" label
        TextView feedbackText = new TextView(activity);
        feedbackText.setTextSize(FeedbackActions.titleTextSize);

        // Text is chosen by LocalizedText.get from a ConstantStrings key together with the
        // StringTable entry for the English phrase; the same pattern labels both buttons.
        SpannableString s = new SpannableString(
            LocalizedText.get(activity, ConstantStrings.FEEDBACK_TITLE, strings.get("Feedback"))
        );
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);

        feedbackText.setText(s);
        feedbackText.setTextColor(Color.WHITE);

        // Padding and top margin go through dpToPx, so this gap scales with density while the
        // FeedbackForm2.DEFAULT_MARGIN values stay fixed pixels.
        feedbackText.setPadding((int) ViewUtils.dpToPx(activity, 15), 0, 0, 0);

        RelativeLayout.LayoutParams feedbackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        feedbackParams.addRule(RelativeLayout.RIGHT_OF, closeButton.getId());
        feedbackParams.setMargins(0, (int) ViewUtils.dpToPx(activity, 5), FeedbackForm2.DEFAULT_MARGIN, FeedbackForm2.DEFAULT_MARGIN);

        this.addView(feedbackText, feedbackParams);

        // (>) send button
        sendButton = new ImageView(activity);
        sendButton.setContentDescription(
            LocalizedText.get(activity, ConstantStrings.SEND_FEEDBACK, strings.get("Send feedback"))
        );
        sendButton.setImageDrawable(ImageDecoder.fromBase64(getResources(), sendIconData));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before notifying means a second tap that arrives while the listener
                // works is ignored.
                if (sendEnabled) {
                    disableSend();
                    listener.onSendClicked(v);
                }
            }
        });
        // Sets the initial full alpha so the button's look matches sendEnabled from the start.
        enableSend();

        RelativeLayout.LayoutParams sendLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        sendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sendLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sendLayoutParams.setMargins(FeedbackForm2.DEFAULT_MARGIN, FeedbackForm2.DEFAULT_MARGIN, FeedbackForm2.DEFAULT_MARGIN, FeedbackForm2.DEFAULT_MARGIN);

        this.addView(sendButton, sendLayoutParams);

        // Bar height is buttonSize plus 50 px, e.g. 60 + 50 = 110 px at density 2.
        ViewGroup.LayoutParams actionsParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize + 50);
        this.setLayoutParams(actionsParams);
    }

    private void disableSend() {
        sendEnabled = false;
        // Alpha 0.1 dims the icon to show that sends are off.
        sendButton.setAlpha(0.1f);
    }

    /**
     * The only way to re-arm the send button after a click; the owner must call it before another
     * send is possible.
     */
    public void enableSend() {
        sendEnabled = true;
        sendButton.setAlpha(1.0f);
    }

}
