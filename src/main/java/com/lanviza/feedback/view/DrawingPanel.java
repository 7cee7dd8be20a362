/*
 * Annotation panel that stacks a screenshot image under a transparent DrawingView so touches paint
 * over it, with a toolbar above it and, when a status bar height is reported, a colored spacer on
 * top. Toolbar clear and color actions go to the DrawingView, undo goes to the FeedbackListener,
 * and redo does nothing. The drawing bitmap is sized from the screenshot view's first real layout,
 * and captureDrawing renders the whole stack into one bitmap. The panel starts hidden until show
 * is called.
 */
package com.lanviza.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanviza.LogTags;
import com.lanviza.support.WindowHelper;

public class DrawingPanel extends LinearLayout {

    public static final String DRAWING_BOARD_LABEL = "drawing_board";

    private final FrameLayout canvasContainer;
    private final DrawingToolbar toolbar;
    private final ImageView screenshotView;
    private DrawingView drawingView;

    public DrawingPanel(Context context, Bitmap screenshot, final FeedbackListener listener) {
        super(context);

        this.setOrientation(VERTICAL);

        int statusBarHeight = WindowHelper.getStatusBarHeight(context);

        if (statusBarHeight > 0) {
            View statusBarView = new View(context);
            statusBarView.setBackgroundColor(Color.rgb(105, 168, 241));
            statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            this.addView(statusBarView);
        }


        // These callbacks read drawingView only when they are invoked, after the constructor below
        // has assigned it.
        toolbar = new DrawingToolbar(context, new DrawingToolsListener() {
            public void onUndoRequested() {
                listener.onUndoRequested();
            }

            public void onClearRequested() {
                drawingView.clear();
            }

            @Override
            public void onColorChanged(int color) {
                drawingView.setPaintColor(color);
            }

            public void onRedoRequested() {}
        });

        this.addView(toolbar);

        canvasContainer = new FrameLayout (context);
		canvasContainer.setContentDescription(
			DRAWING_BOARD_LABEL
		);

        // screenshot to draw on
        screenshotView = new ImageView(context);
        screenshotView.setImageBitmap(screenshot);
        screenshotView.setAdjustViewBounds(false);
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.gravity = Gravity.CENTER;
        canvasContainer.addView(screenshotView, layoutParams0);

        this.setBackgroundColor(Color.GRAY);

        // Starts hidden, so the form opens on the input panel until show is called.
        hide();

        drawingView = new DrawingView(context);
        // Added after the screenshot so it is drawn on top and gets touches first within the
        // frame.
        canvasContainer.addView(drawingView);

        screenshotView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            boolean firstLayout = true;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int width = v.getWidth();
                final int height = v.getHeight();
                // The flag allocates the bitmap once, at the first layout with a nonzero size;
                // later layout changes keep the same bitmap and its strokes.
                if (firstLayout && width > 0 && height > 0) {
                    firstLayout = false;
                    drawingView.initBitmap(width, height);
                    // Resizing is posted to run after the current layout pass, so the view matches
                    // the screenshot exactly, e.g. 720 by 1280, and stroke coordinates line up
                    // with the image.
                    drawingView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LogTags.TAG, "run: set new LayoutParams");
                            drawingView.getLayoutParams().width = width;
                            drawingView.getLayoutParams().height = height;
                            drawingView.requestLayout();
                        }
                    });
                }
            }
        });

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.setMargins(25, 25, 25, 25);

        this.addView(canvasContainer, layoutParams1);

    }

    public Bitmap captureDrawing() {
        // Destroying first forces the cache to be rebuilt from the current screenshot and strokes,
        // so the returned bitmap includes the annotations.
        canvasContainer.destroyDrawingCache();
        canvasContainer.buildDrawingCache();
        return Bitmap.createBitmap (canvasContainer.getDrawingCache());
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void clearDrawing() {
        drawingView.clear();
    }

    public void setScreenshot(Bitmap screenshot) {
        screenshotView.setImageBitmap(screenshot);
    }
}
