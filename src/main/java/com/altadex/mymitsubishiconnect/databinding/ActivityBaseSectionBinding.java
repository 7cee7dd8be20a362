/*
 * Wraps the inflated activity_base_section layout. It looks up the title text, background, back
 * and action buttons, action bar and fragment container once, so callers can read them as fields.
 * Both inflate overloads end in bind, which checks each required child in turn and builds the
 * binding only when every one is found. The root view fills both rootView and rootLayout, and the
 * action bar fills both container and customActionBar.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class ActivityBaseSectionBinding implements ViewBinding {
    public final ImageButton actionButton;
    public final ConstraintLayout container;
    /**
     * The same action bar as container, under the name the schedule screens read.
     */
    public final ConstraintLayout customActionBar;
    public final BackgroundView background;
    public final ImageButton backButton;
    public final FragmentContainerView fragmentContainer;
    public final MMCTextView titleText;
    private final RelativeLayout rootView;
    /**
     * Public alias of the private rootView, so callers can reach the root without going through
     * getRoot.
     */
    public final RelativeLayout rootLayout;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private ActivityBaseSectionBinding(RelativeLayout relativeLayout, MMCTextView mmcTextView, BackgroundView backgroundView, ImageButton imageButton, ImageButton imageButton2, ConstraintLayout constraintLayout, FragmentContainerView fragmentContainerView, RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.titleText = mmcTextView;
        this.background = backgroundView;
        this.backButton = imageButton;
        this.actionButton = imageButton2;
        this.container = constraintLayout;
        this.customActionBar = constraintLayout;
        this.fragmentContainer = fragmentContainerView;
        this.rootLayout = relativeLayout2;
    }

    public static ActivityBaseSectionBinding inflate(LayoutInflater layoutInflater) {
        // Passes no parent, so the view is not attached and gets no layout params from a
        // container.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityBaseSectionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false at this point. The parent, if there is one, still supplies
        // layout params, and attaching afterwards with addView keeps the inflated view, not the
        // parent, as what bind receives.
        View inflate = layoutInflater.inflate(R.layout.activity_base_section, viewGroup, false);
        if (attachToParent) {
            // If attachToParent is true and viewGroup is null, this call throws
            // NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityBaseSectionBinding bind(View view) {
        // i always holds the id of the lookup in progress, so when a lookup fails, the exception
        // at the end names exactly that id.
        int i = R.id.tv_actionbar_title_text;
        MMCTextView mmcTextView = (MMCTextView) ViewBindings.findChildViewById(view, i);
        if (mmcTextView != null) {
            i = R.id.section_bg_view;
            BackgroundView backgroundView = (BackgroundView) ViewBindings.findChildViewById(view, i);
            if (backgroundView != null) {
                i = R.id.back_button;
                ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, i);
                if (imageButton != null) {
                    i = R.id.section_action_button;
                    ImageButton imageButton2 = (ImageButton) ViewBindings.findChildViewById(view, i);
                    if (imageButton2 != null) {
                        i = R.id.sectionActionbar;
                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                        if (constraintLayout != null) {
                            i = R.id.section_contentview;
                            FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, i);
                            if (fragmentContainerView != null) {
                                // The root must itself be a RelativeLayout, or this cast throws
                                // ClassCastException even though every child was found.
                                RelativeLayout relativeLayout = (RelativeLayout) view;
                                return new ActivityBaseSectionBinding(relativeLayout, mmcTextView, backgroundView, imageButton, imageButton2, constraintLayout, fragmentContainerView, relativeLayout);
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returns null. For example, if section_action_button is
        // absent, i was last set to its id, so the message reports that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
