/*
 * Handles taps on links in a PDFView. A link with a non-empty URI is opened with an ACTION_VIEW
 * intent. Otherwise, a link that has a page index makes the viewer jump to that page.
 */
package pdf.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import pdfevents.LinkTap;

public class PdfLinkHandler implements LinkActionListener {
    private static final String TAG = "a";
    private PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    private void goToPage(int page) {
        this.pdfView.jumpTo(page);
    }

    private void openLink(String uri) {
        Uri parse = Uri.parse(uri);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        Context context = this.pdfView.getContext();
        // Without this check, startActivity would throw ActivityNotFoundException when no app can
        // handle the URI; here a warning is logged instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.w(TAG, "No activity found for URI: " + uri);
        }
    }

    @Override
    public void onLinkAction(LinkTap linkTap) {
        String uri = linkTap.link().uri();
        Integer page = linkTap.link().pageIndex();
        // The URI takes priority: a link with both a URI and a page opens the URI, and a link with
        // neither is ignored.
        if (uri != null && !uri.isEmpty()) {
            openLink(uri);
        } else if (page != null) {
            // The Integer is unboxed here; the null check above keeps that unboxing from throwing.
            goToPage(page);
        }
    }
}
