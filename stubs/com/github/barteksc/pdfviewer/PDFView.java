// Stand-in for AndroidPdfViewer's PDFView (its PDFium renderer can't be had here): a vertical
// scroll of pages, one white page per PDF page showing the text that page holds (or a plain page
// when it holds none that can be read). It tells the page-change listener and the scroll handle
// where the reader is, and the error listener when the document can't be read. Zoom, horizontal
// swiping, annotations and encrypted documents are not offered.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PDFView extends ScrollView {
    private static final String TAG = "PDFView";
    private final LinearLayout pages;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Configurator config;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setFillViewport(true);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    public Configurator fromAsset(String name) {
        return new Configurator(() -> getContext().getAssets().open(name));
    }

    public void jumpTo(int page) {
        if (page < 0 || page >= pages.getChildCount()) return;
        scrollTo(0, pages.getChildAt(page).getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return config != null && config.swipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (config == null || !config.swipe) return false;
        boolean handled = super.onTouchEvent(ev);
        if (config.pageSnap && ev.getActionMasked() == MotionEvent.ACTION_UP && currentPage >= 0) {
            smoothScrollTo(0, pages.getChildAt(currentPage).getTop());
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (config == null || pages.getChildCount() == 0) return;
        int max = pages.getHeight() - getHeight();
        if (config.scrollHandle != null && max > 0) config.scrollHandle.setScroll(Math.min(1f, t / (float) max));
        int middle = t + getHeight() / 2;
        int page = 0;
        while (page + 1 < pages.getChildCount() && pages.getChildAt(page + 1).getTop() <= middle) page++;
        pageShown(page);
    }

    private void pageShown(int page) {
        if (page == currentPage) return;
        currentPage = page;
        if (config.scrollHandle != null) config.scrollHandle.setPageNum(page + 1);
        if (config.pageChange != null) config.pageChange.onPageChanged(page, pages.getChildCount());
    }

    private void show(List<String> texts, Configurator config) {
        if (this.config != null && this.config.scrollHandle != null) this.config.scrollHandle.destroyLayout();
        this.config = config;
        currentPage = -1;
        pages.removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.spacing, getResources().getDisplayMetrics());
        for (String text : texts) {
            TextView page = new TextView(getContext());
            page.setBackgroundColor(Color.WHITE);
            page.setTextColor(Color.BLACK);
            page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            int pad = gap * 4 + 16;
            page.setPadding(pad, pad, pad, pad);
            page.setText(text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            pages.addView(page, params);
        }
        // pages keep the proportions of A4 paper at the view's width
        post(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).setMinimumHeight((int) (getWidth() * 1.414f));
            if (config.scrollHandle != null) config.scrollHandle.setupLayout(this);
            int first = Math.max(0, Math.min(config.defaultPage, pages.getChildCount() - 1));
            post(() -> {
                jumpTo(first);
                pageShown(first);
            });
        });
    }

    private void fail(Throwable t, Configurator config) {
        if (config.error != null) config.error.onError(t);
        else Log.e(TAG, "load pdf error", t);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    /** Settings for one document; load() reads it and shows it on the main thread. */
    public class Configurator {
        private final Source source;
        private boolean swipe = true;
        private boolean pageSnap;
        private int defaultPage;
        private int spacing;
        private OnPageChangeListener pageChange;
        private OnErrorListener error;
        private ScrollHandle scrollHandle;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Only vertical paging is offered. */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /** Double-tap zoom is not offered. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            error = listener;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** Annotations are not drawn. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Encrypted documents show plain pages. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Text is always drawn smoothed. */
        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        /** Pages always fit the width. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /** After a drag the page in the middle is scrolled to its top. */
        public Configurator pageSnap(boolean snap) {
            pageSnap = snap;
            return this;
        }

        /** Reads the document on the calling thread; the pages and callbacks come on the main thread. */
        public void load() {
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                List<String> texts = PdfTextReader.read(out.toByteArray());
                main.post(() -> show(texts, this));
            } catch (IOException | RuntimeException e) {
                main.post(() -> fail(e, this));
            }
        }
    }
}
