// Stand-in for AndroidPdfViewer's ScrollHandle: a scroll indicator the viewer keeps informed of the
// scroll position (0 at the top, 1 at the end) and the page shown.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setScroll(float position);

    void setupLayout(PDFView pdfView);

    void destroyLayout();

    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    void hideDelayed();
}
