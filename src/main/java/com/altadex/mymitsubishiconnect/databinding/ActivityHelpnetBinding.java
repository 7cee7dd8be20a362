/*
 * Binds the activity_helpnet layout: a CoordinatorLayout root holding a PDF viewer and a toolbar.
 * Both inflate overloads end in bind, which requires both children and throws, naming the first
 * one that is missing.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.altadex.mymitsubishiconnect.R;

public final class ActivityHelpnetBinding implements ViewBinding {
    public final PDFView pdfView;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootView;

    private ActivityHelpnetBinding(CoordinatorLayout coordinatorLayout, PDFView pdfView, Toolbar toolbar) {
        this.rootView = coordinatorLayout;
        this.pdfView = pdfView;
        this.toolbar = toolbar;
    }

    public static ActivityHelpnetBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityHelpnetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached so that bind always receives the layout's own root rather than the
        // parent; attaching, when asked for, happens through addView.
        View inflate = layoutInflater.inflate(R.layout.activity_helpnet, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityHelpnetBinding bind(View view) {
        // The PDF view is checked first, so if both children are missing, the error names
        // helpnet_pdf_view.
        int i = R.id.helpnet_pdf_view;
        PDFView pdfView = (PDFView) ViewBindings.findChildViewById(view, i);
        if (pdfView != null) {
            i = R.id.helpnet_toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, i);
            if (toolbar != null) {
                // A root that is not a CoordinatorLayout fails here with ClassCastException, and
                // only after both lookups have succeeded.
                return new ActivityHelpnetBinding((CoordinatorLayout) view, pdfView, toolbar);
            }
        }
        // i still holds the id that failed to resolve, and getResourceName turns it into the
        // readable name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
