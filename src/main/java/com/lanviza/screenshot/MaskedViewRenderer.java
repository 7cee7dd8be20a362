/*
 * Draws a list of views onto one shared canvas for a screenshot, changing the live view tree for
 * the duration of each draw so that some content is hidden or covered by replacement views. render
 * goes through the views in order. For each one, drawView moves the canvas to the view's screen
 * position, calls collectMasks to apply the changes, draws the view, and then calls restore on
 * every Restorer gathered for it. The restore step sits in a finally block, so changes are undone
 * even if drawing throws. After each view, its ViewInfo entries are appended to the caller's masks
 * list.
 */
package com.lanviza.screenshot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.capture.screenshot.masking.AlphaRestorer;
import com.lanviza.capture.screenshot.masking.CanvasDrawable;
import com.lanviza.capture.screenshot.masking.Restorer;
import com.lanviza.capture.screenshot.masking.SurfaceReplacement;
import com.lanviza.capture.screenshot.masking.TextColorRestorer;
import com.lanviza.capture.screenshot.masking.TextureReplacement;
import com.lanviza.capture.screenshot.masking.ViewRestorer;
import com.lanviza.capture.screenshot.masking.WebViewReplacement;
import com.lanviza.capture.screenshot.masking.WillNotDrawRestorer;
import com.lanviza.support.ConstantStrings;
import com.lanviza.support.ViewInfo;
import com.lanviza.support.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MaskedViewRenderer {

    private final Canvas canvas;
    private final HiddenViews filter;
    private final List<View> views;
    /**
     * The same list object the caller passed as appearances. render appends to it, so it must be
     * mutable, and the caller sees the additions through its own reference.
     */
    private final List<ViewInfo> masks;
    private final ScreenshotOptions options;

    /**
     * Stores the references as given. Views are later drawn in list order, so later views paint
     * over earlier ones where they overlap.
     */
    public MaskedViewRenderer(Canvas canvas, List<View> views, List<ViewInfo> appearances, HiddenViews filter, ScreenshotOptions options) {
        this.canvas = canvas;
        this.views = views;
        this.masks = appearances;
        this.filter = filter;
        this.options = options;
    }

    // Always returns null; no holder is substituted
    public SurfaceHolder getSurfaceHolder(SurfaceHolder original) {
        return null;
    }

    /**
     * With a CanvasDrawable, drawing happens inside its draw call on whatever canvas it passes in,
     * which may differ from the stored one. Any drawable it forwards is drawn first, with null as
     * its own nested drawable, and then the views are drawn. Without a CanvasDrawable, the views
     * go straight onto the stored canvas.
     */
    public void render(final CanvasDrawable canvasDrawable) {
        if (canvasDrawable != null) {
            // Let the given drawable prepare the canvas, then draw the views on it
            canvasDrawable.draw(this.canvas, new CanvasDrawable() {
                @Override
                public void draw(Canvas canvas, CanvasDrawable d) {
                    if (d != null) {
                        d.draw(canvas, null);
                    }
                    // collectViewInfos runs after drawView has restored the tree, so it sees the
                    // original views and not the inserted replacements. It also runs for views
                    // that drawView skipped as hidden.
                    for (View view : views) {
                        drawView(canvas, filter, view);
                        List<ViewInfo> appearances = ViewUtils.collectViewInfos(view);
                        masks.addAll(appearances);
                    }
                }
            });
        } else {
            for (View view : this.views) {
                this.drawView(this.canvas, this.filter, view);
                List<ViewInfo> appearances = ViewUtils.collectViewInfos(view);
                this.masks.addAll(appearances);
            }
        }
    }

    // Draws a single view at its screen position, with masks applied
    private void drawView(Canvas canvas, HiddenViews filter, View view) {
        // A hidden root view is neither masked nor drawn.
        if (filter.isHidden(view)) {
            return;
        }

        // setMatrix replaces the matrix rather than adding to it, so each view is placed
        // absolutely. For example, a view at screen position (0, 240) is drawn with its top-left
        // corner at x 0, y 240 of the canvas.
        int[] location = new int[2];
        Matrix drawMatrix = new Matrix();
        view.getLocationOnScreen(location);
        drawMatrix.setTranslate(location[0], location[1]);
        canvas.setMatrix(drawMatrix);

        // The masks must be applied before draw and undone after it. One MaskRestorers is created
        // for each root view, so restores never mix between views.
        MaskRestorers maskRestorers = this.collectMasks(view, filter, null);

        try {
            view.draw(canvas);
        } finally {
            this.restore(maskRestorers);
        }
    }

    // Restore temporary modifications made to mask certain views
    private void restore(MaskRestorers maskRestorers) {
        // Restorers run in the order they were added, one per recorded change. Invalidation-only
        // steps in collectMasks add no restorer.
        for (Restorer restorer : maskRestorers.restorers) {
            restorer.restore();
        }
    }

    // Collects all views that must be hidden, and applies required modifications to mask them
    private MaskRestorers collectMasks(View view, HiddenViews filter, CaptureCallback captureCallback) {
        // Looks for matching views from the given root through ViewUtils.findViewsOfType and
        // applies each kind of change in a fixed order: surfaces, textures, web views, app bar
        // layers, text fields, backgrounds, NativeScript widgets, and hidden ids. Every change
        // that alters state records a Restorer in the returned holder.
        MaskRestorers maskRestorers = new MaskRestorers();

        // Handle SurfaceViews
        List<SurfaceView> surfaces = ViewUtils.findViewsOfType(view, SurfaceView.class);
        for (SurfaceView surface : surfaces) {

            if (filter.isHidden(surface)) {
                continue;
            }

            // A surface flagged as not drawing would contribute nothing to view.draw. The flag is
            // cleared for this capture, and the restorer records the surface so the flag can be
            // set back.
            if (surface.willNotDraw()) {
                // Remove the not draw flag so the view can be drawn
                surface.setWillNotDraw(false);
                WillNotDrawRestorer restorer = new WillNotDrawRestorer(surface);
                maskRestorers.restorers.add(restorer);
            }

            // Replacements are inserted into the surface's parent, which this cast requires to be
            // a ViewGroup.
            final ViewGroup parent = (ViewGroup) surface.getParent();

            // For OpenGL views, overlay a replacement view
            if (surface instanceof GLSurfaceView) {
                // Adding at index + 1 puts the replacement right after the surface in drawing
                // order, so it paints on top. For example, a surface at index 2 gets its
                // replacement at 3, and later siblings shift up by one until restore.
                int index = ViewUtils.indexInParent(surface);

                final SurfaceReplacement replacement = new SurfaceReplacement(surface.getContext(), (GLSurfaceView) surface);
                // The replacement is laid out by hand to the surface's own left, top, right and
                // bottom, so it covers exactly the same area.
                replacement.layout(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
                replacement.invalidate();
                replacement.setWillNotDraw(false);
                parent.addView(replacement, index + 1);

                final ViewRestorer restorer = new ViewRestorer(replacement);
                maskRestorers.restorers.add(restorer);
            }

            // Overlay a replacement on SurfaceViews of a specific class
            if (surface.getClass().getName().equals(ConstantStrings.SURFACE_VIEW_CLASS_NAME)) {
                final ViewGroup viewGroup = (ViewGroup) surface.getParent();
                int index = ViewUtils.indexInParent(surface);

                final SurfaceReplacement replacement = new SurfaceReplacement(surface.getContext());
                replacement.setSource(null);
                replacement.layout(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom());
                viewGroup.addView(replacement, index+1);
                replacement.invalidate();

                final ViewRestorer restorer = new ViewRestorer(replacement);
                maskRestorers.restorers.add(restorer);
            }
        }

        // Replace visible TextureViews
        List<TextureView> textures = ViewUtils.findViewsOfType(view, TextureView.class);
        // Each non-hidden TextureView gets a covering replacement that holds a reference to the
        // original. Unlike surfaces, no will-not-draw flag is changed here.
        for (TextureView texture : textures) {
            if (filter.isHidden(texture)) {
                continue;
            }

            final ViewGroup viewParent = (ViewGroup) texture.getParent();
            int index = ViewUtils.indexInParent(texture);
            final TextureReplacement replacement = new TextureReplacement(texture.getContext());
            replacement.setOriginal(texture); // set the original view
            replacement.layout(texture.getLeft(), texture.getTop(), texture.getRight(), texture.getBottom());

            viewParent.addView(replacement, index + 1);
            replacement.invalidate();

            final ViewRestorer restorer = new ViewRestorer(replacement);
            maskRestorers.restorers.add(restorer);
        }

        // Overlay visible WebViews with a copy
        List<WebView> webViews = ViewUtils.findViewsOfType(view, WebView.class);
        for (WebView webView : webViews) {
            if (filter.isHidden(webView)) {
                continue;
            }

            final ViewGroup webViewParent = (ViewGroup) webView.getParent();
            int index = ViewUtils.indexInParent(webView);
            final WebViewReplacement replacement = new WebViewReplacement(webView.getContext());
            replacement.setOriginal(webView); // set the original view
            // The scroll offsets are copied so the replacement shows the same scrolled area as the
            // original.
            replacement.setScrollX(webView.getScrollX());
            replacement.setScrollY(webView.getScrollY());
            replacement.layout(webView.getLeft(), webView.getTop(), webView.getRight(), webView.getBottom());
            webViewParent.addView(replacement, index + 1);
            replacement.invalidate();
            final ViewRestorer restorer = new ViewRestorer(replacement);
            maskRestorers.restorers.add(restorer);
        }

        // Refresh the layers of AppBarLayouts
        if (this.options.fixAppBarLayers) {
            List<LinearLayout> layouts = ViewUtils.findViewsOfType(view, LinearLayout.class);
            for (LinearLayout layout : layouts) {
                int compRes = layout.getClass().getName().compareTo("com.google.android.material.appbar.AppBarLayout");
                if (compRes == 0) {
                    int layerType = layout.getLayerType();
                    layout.setLayerType(2, null); // LAYER_TYPE_HARDWARE
                    layout.setLayerType(layerType, null);
                }
            }
        }

        // Hide password fields
        if (!options.editTextsOnly) {
            // Worked through the tests below: input types 0x81 and 0xE1 both pass the first test
            // because both bits are present, while 0x01 fails it. 0x12 passes the second test, and
            // so does 0x1012, because the 0xFFF mask drops the bits above the low twelve.
            List<TextView> textViews = ViewUtils.findViewsOfType(view, TextView.class);
            for (TextView textView : textViews) {
                // Both the 0x01 text-class bit and the 0x80 password-variation bit must be set.
                // Any input type containing both matches, and so does a numeric password.
                if ((textView.getInputType() & 0x81) == 0x81 /* INPUT_PASSWORD_TYPE */
                        || (textView.getInputType() & 0xFFF) == 0x12 /* TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD */) {
                    // Only fields that are VISIBLE are recolored. INVISIBLE and GONE ones are left
                    // unchanged and get no restorer.
                    if (textView.getVisibility() == View.VISIBLE) {
                        // The restorer is built before the color changes, while the field still
                        // has its original color. Keep this order.
                        TextColorRestorer restorer = new TextColorRestorer(textView);
                        textView.setTextColor(TRANSPARENT);
                        maskRestorers.restorers.add(restorer);
                    }
                }
            }
        }

        // Mask all edit texts
        if (options.editTextsOnly) {
            List<EditText> editTexts = ViewUtils.findViewsOfType(view, EditText.class);
            for (EditText editText : editTexts) {
                if (editText.getVisibility() == View.VISIBLE) {
                    TextColorRestorer restorer = new TextColorRestorer(editText);
                    editText.setTextColor(TRANSPARENT);
                    maskRestorers.restorers.add(restorer);
                }
            }
        }

        // Invalidate all viewgroup backgrounds
        if (this.options.invalidateBackgrounds) {
            List<ViewGroup> groups = ViewUtils.findViewsOfType(view, ViewGroup.class);
            for (ViewGroup group : groups) {
                Drawable background = group.getBackground();
                if (background != null) {
                    background.invalidateSelf();
                }
            }
        }

        // Invalidate NativeScript widgets
        if (this.options.invalidateNativeScriptViews) {
            // This scans every View under the root and invalidates those whose class name starts
            // with the NativeScript widgets package prefix. Like the backgrounds step, it records
            // no restorer.
            List<View> views = ViewUtils.findViewsOfType(view, View.class);
            for (View found : views) {
                String className = found.getClass().getName();
                if (className.startsWith("org.nativescript.widgets.")) {
                    found.invalidate();
                }
            }
        }

        // find all Views with specified IDs, and make them invisible
        for (Integer id : filter.getHiddenIds()) {
            List<View> foundViews = ViewUtils.findViewsById(view, id);
            for (View foundView : foundViews) {
                AlphaRestorer restorer = new AlphaRestorer(foundView);
                foundView.setAlpha(0f);
                maskRestorers.restorers.add(restorer);
            }
        }

        return maskRestorers;
    }

    private static final int INPUT_PASSWORD_TYPE = 129; // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
    /**
     * All four channels are zero, so text drawn in this color leaves no visible pixels while the
     * rest of the field still draws.
     */
    private static final int TRANSPARENT = Color.argb(0, 0, 0, 0);

    /**
     * Holds the restorers for one drawView call, in the order the changes were made.
     */
    private static class MaskRestorers {
        public List<Restorer> restorers = new ArrayList<Restorer>();
    }

}
