/*
 * Binds activity_service: a ConstraintLayout root with a background view, an included action bar
 * wrapped in ServiceActionBarBinding, a content frame and a fragment host. Both inflate overloads
 * end in bind, which checks four ids in order and throws, naming the first one missing.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BackgroundView;

public final class ActivityServiceBinding implements ViewBinding {
    public final BackgroundView background;
    public final ServiceActionBarBinding actionBar;
    public final FrameLayout contentFrame;
    public final FragmentContainerView fragmentContainer;
    private final ConstraintLayout rootView;

    private ActivityServiceBinding(ConstraintLayout constraintLayout, BackgroundView backgroundView, ServiceActionBarBinding serviceActionBarBinding, FrameLayout frameLayout, FragmentContainerView fragmentContainerView) {
        this.rootView = constraintLayout;
        this.background = backgroundView;
        this.actionBar = serviceActionBarBinding;
        this.contentFrame = frameLayout;
        this.fragmentContainer = fragmentContainerView;
    }

    public static ActivityServiceBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and never attaches, leaving the caller to place the root view.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityServiceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is fixed at false so that bind always gets the layout root; attaching is
        // done separately below.
        View inflate = layoutInflater.inflate(R.layout.activity_service, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityServiceBinding bind(View view) {
        int i = R.id.section_bg_view;
        BackgroundView backgroundView = (BackgroundView) ViewBindings.findChildViewById(view, i);
        if (backgroundView != null) {
            i = R.id.sectionActionbar;
            // The action bar root is looked up as a plain View and passed to
            // ServiceActionBarBinding.bind, which checks the children of that subtree itself.
            View actionBarView = ViewBindings.findChildViewById(view, i);
            if (actionBarView != null) {
                // A failure inside the nested bind surfaces here, before section_contentview or
                // fragment_host are looked up.
                ServiceActionBarBinding serviceActionBarBinding = ServiceActionBarBinding.bind(actionBarView);
                i = R.id.section_contentview;
                // In this layout section_contentview is cast to FrameLayout, while the base
                // section binding casts the same id to FragmentContainerView; each cast holds only
                // for its own layout.
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    i = R.id.fragment_host;
                    FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, i);
                    if (fragmentContainerView != null) {
                        // The root cast comes last, so a root that is not a ConstraintLayout
                        // throws ClassCastException only after all four lookups pass.
                        return new ActivityServiceBinding((ConstraintLayout) view, backgroundView, serviceActionBarBinding, frameLayout, fragmentContainerView);
                    }
                }
            }
        }
        // For example, if the action bar is missing, i holds sectionActionbar, and that name
        // appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
