/*
 * Feedback view callbacks; the panels here raise close, send and undo.
 */
package com.lanviza.feedback.view;

import android.view.View;

public interface FeedbackListener {
	void onRestart();
	void onCloseClicked(View v);
	void onScreenshotRequested();
	void onDrawingTapped(View v);
	void onDrawingClosed();
	void onSendClicked(View v);
	void onFeedbackCanceled();
	void onUndoRequested();
}
