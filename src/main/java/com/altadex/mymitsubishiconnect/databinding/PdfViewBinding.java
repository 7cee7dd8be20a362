/*
 * Binds a layout whose root is a PDFView, returning that viewer from getRoot under the ViewBinding
 * interface.
 */
package com.altadex.mymitsubishiconnect.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;

public final class PdfViewBinding implements ViewBinding {
  @NonNull
  private PDFView rootView;

  @Override
  @NonNull
  public PDFView getRoot() {
    return this.rootView;
  }
}
