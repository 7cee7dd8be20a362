// Stand-in for AndroidPdfViewer's FitPolicy: how a page is fitted (the stand-in fits the width).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
