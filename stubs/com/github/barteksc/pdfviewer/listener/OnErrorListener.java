// Stand-in for AndroidPdfViewer's OnErrorListener: told when a document can't be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
