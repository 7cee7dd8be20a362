/*
 * Inflates the service dialog layout and places its container, message text, icon and two buttons
 * in final fields, so callers reach them without repeated lookups. Both inflate overloads lead to
 * bind. bind looks up each required child by id under the root. It then either builds the binding
 * or throws, naming the first id it could not find. The root must be a ConstraintLayout, because
 * bind casts it to one.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ServiceDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MMCButton negativeButton;

    @NonNull
    public final MMCButton positiveButton;

    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final MMCTextView messageView;

    @NonNull
    public final AppCompatImageView iconView;

    /**
     * Private, so instances come only from bind, and only after bind has checked every view for
     * null.
     */
    private ServiceDialogLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout containerLayout, @NonNull MMCTextView messageView, @NonNull AppCompatImageView iconView, @NonNull MMCButton positiveButton, @NonNull MMCButton negativeButton) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.containerLayout = containerLayout;
        this.messageView = messageView;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ServiceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container and is not attached
        // to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServiceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when a parent is given. The parent still supplies
        // layout params, and the call returns the layout's own root instead of the parent, which
        // is what bind needs.
        View root = inflater.inflate(R.layout.service_dialog_layout, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServiceDialogLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name
        int id;
        // Any failed lookup breaks out of the labeled block straight to the error lines. The
        // lookups run in this order, so when several views are absent, only the first one listed
        // is reported.
        missingId: {
            id = R.id.service_dialog_container_layout;
            LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }
            id = R.id.service_dialog_message;
            MMCTextView messageView = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }
            id = R.id.service_dialog_message_image;
            AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.next_button;
            MMCButton positiveButton = (MMCButton) ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }
            id = R.id.service_dialog_layout_negative_button;
            MMCButton negativeButton = (MMCButton) ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }
            // Reached only when all five lookups returned non-null. The cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new ServiceDialogLayoutBinding((ConstraintLayout) rootView, containerLayout, messageView, iconView, positiveButton, negativeButton);
        }
        // id still holds the lookup that failed. getResourceName turns it into a name of the form
        // package:id/next_button, which is appended to the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
