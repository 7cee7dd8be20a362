/*
 * Binds activity_vhr_detail: a RelativeLayout root with a background, a header row, a title, an
 * action button and a vehicle list. Both inflate overloads end in bind, which resolves the
 * children in order and throws, naming the first missing id. The root RelativeLayout serves as
 * both rootView and contentLayout, so those two fields always refer to one view.
 */
package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.views.BackgroundView;

public final class ActivityVhrDetailBinding implements ViewBinding {
    public final BackgroundView background;
    public final LinearLayout lastUpdateLL;
    public final TextView titleText;
    public final ImageButton actionButton;
    public final RelativeLayout contentLayout;
    public final RecyclerView vhrRV;
    /**
     * The same view as vhrRV, under the name other screens read.
     */
    public final RecyclerView vehicleList;
    private final RelativeLayout rootView;

    private ActivityVhrDetailBinding(RelativeLayout relativeLayout, BackgroundView backgroundView, LinearLayout linearLayout, TextView textView, ImageButton imageButton, RelativeLayout relativeLayout2, RecyclerView recyclerView) {
        this.rootView = relativeLayout;
        this.background = backgroundView;
        this.lastUpdateLL = linearLayout;
        this.titleText = textView;
        this.actionButton = imageButton;
        this.contentLayout = relativeLayout2;
        this.vhrRV = recyclerView;
        // Assigned after vhrRV has been set, so both fields hold the same RecyclerView instance.
        this.vehicleList = this.vhrRV;
    }

    public static ActivityVhrDetailBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityVhrDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_vhr_detail, viewGroup, false);
        if (attachToParent) {
            // If attachToParent is true and viewGroup is null, this call throws
            // NullPointerException.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityVhrDetailBinding bind(View view) {
        int i = R.id.section_bg_view;
        BackgroundView backgroundView = (BackgroundView) ViewBindings.findChildViewById(view, i);
        if (backgroundView != null) {
            // The header layout with id vhr_detail_header_layout is stored as lastUpdateLL.
            i = R.id.vhr_detail_header_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                // The view with id titleContainer is cast to TextView; any other view type under
                // this id throws ClassCastException.
                i = R.id.titleContainer;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = R.id.vhr_detail_action_button;
                    ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, i);
                    if (imageButton != null) {
                        // The root is cast before the list lookup, so a root that is not a
                        // RelativeLayout throws ClassCastException even if vhrRV is missing.
                        RelativeLayout relativeLayout = (RelativeLayout) view;
                        i = R.id.vhr_detail_vehicle_list;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                        if (recyclerView != null) {
                            // relativeLayout is passed twice, once to fill rootView and once to
                            // fill contentLayout.
                            return new ActivityVhrDetailBinding(relativeLayout, backgroundView, linearLayout, textView, imageButton, relativeLayout, recyclerView);
                        }
                    }
                }
            }
        }
        // For example, if the header is absent, i was last set to vhr_detail_header_layout, so
        // that name appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
