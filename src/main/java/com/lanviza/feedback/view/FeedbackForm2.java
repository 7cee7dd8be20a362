/*
 * Top-level feedback layout: a frame holding the input form with the DrawingPanel over it, plus a
 * powered-by line when isTrial is false. showDrawing and hideDrawing swap which panel is shown.
 * Both panels share the screenshot field. captureScreenshot replaces it with the annotated capture
 * and pushes it to both panels, while reset clears strokes and restores both to the stored
 * screenshot.
 */
package com.lanviza.feedback.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.FeedbackOptions;
import com.lanviza.localization.StringTable;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.LocalizedText;
import com.lanviza.support.ViewUtils;

public class FeedbackForm2 extends LinearLayout {

    /**
     * Set by the constructor, captureScreenshot or setScreenshot; it may be null, which
     * isScreenshotMissing reports.
     */
    private Bitmap screenshot;

    private FeedbackForm inputPanel;
	private final DrawingPanel drawingPanel;

    public static final int DEFAULT_MARGIN  = 25;
    public static final float LABEL_TEXT_SIZE  = 11f;

    public FeedbackForm2(Activity activity, StringTable strings, FeedbackOptions feedbackOptions, String activityName, String hint, Bitmap screenshot, int maxComment, boolean isTrial, boolean showEmail, boolean showComment, FeedbackListener listener) {
        super(activity);

        this.screenshot = screenshot;
        this.setOrientation(VERTICAL);

        inputPanel = new FeedbackForm(activity, strings, activityName, hint, feedbackOptions, this.screenshot, maxComment, showEmail, showComment, listener);

        drawingPanel = new DrawingPanel(activity, this.screenshot, listener);

        FrameLayout bodyLayout = new FrameLayout(activity);
        bodyLayout.addView(inputPanel);
        bodyLayout.addView(drawingPanel);
        // Touches are discarded while another visible window obscures this one.
        bodyLayout.setFilterTouchesWhenObscured(true);

        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 0.9 lets the body take most of the leftover vertical space beside the powered-by
        // text.
        bodyParams.weight = 0.9f;

        this.addView(bodyLayout, bodyParams);


        if (!isTrial) {
            TextView poweredText = new TextView(activity);
            poweredText.setText(
                LocalizedText.get(activity, ConstantStrings.POWERED_BY_LANVIZA, "Powered by LanviZa")
            );
            poweredText.setGravity(Gravity.CENTER_HORIZONTAL);
            poweredText.setPadding(0,0,0, (int) ViewUtils.dpToPx(activity, 5));
            this.addView(poweredText);
        }
        
    }

    public void reset () {
        drawingPanel.clearDrawing ();
        // Because captureScreenshot overwrites the field, reset after a capture restores the
        // annotated image rather than the one passed to the constructor.
        drawingPanel.setScreenshot(screenshot);

        inputPanel.setScreenshot(screenshot);
        hideDrawing();
    }


	public void showDrawing () {
        drawingPanel.show();
        inputPanel.hide();
	}

    public void clearInput () {
        // Only text is cleared; the screenshot and any strokes stay.
        inputPanel.getEmailField().setText("");
        inputPanel.getCommentField().setText("");
    }

    public void hideDrawing () {
        inputPanel.show();
        drawingPanel.hide();
    }

    public EditText getTitleField() {
        return inputPanel.getEmailField();
    }

    public EditText getDescriptionField() {
        return inputPanel.getCommentField();
    }

    public Bitmap getScreenshot() {
        return this.screenshot;
    }

    public boolean isDrawingVisible() {
        return drawingPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isScreenshotMissing() {
        return this.screenshot == null;
    }

    public void captureScreenshot() {
        // Captures before hideDrawing switches panels, then hands the combined image to both
        // panels so the form shows the annotated screenshot.
        this.screenshot = drawingPanel.captureDrawing();
        drawingPanel.setScreenshot(this.screenshot);

        inputPanel.setScreenshot(this.screenshot);
        hideDrawing();
    }

	public void setScreenshot(Bitmap screenshot) {
		// Updates only the field; the panels keep their image until reset or captureScreenshot
		// pushes it.
		this.screenshot = screenshot;
	}
}
