/*
 * Inflates the planner layout and places ten required children in final fields: an icon, three
 * linear containers, a RecyclerView list, a toolbar and four text views. inflate always goes
 * through bind. bind searches the root for each id in a fixed order, then either constructs the
 * binding or throws with the resource name of the first missing view. The root must be a
 * RelativeLayout, because bind casts it to one. Only the three-argument inflate exists, so callers
 * always pass a parent and an attach flag.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CommonToolbarView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public final class SyraNixPlannerLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout lnAdd;

    @NonNull
    public final LinearLayout lnMessageAdd;

    @NonNull
    public final LinearLayout lnTabs;

    @NonNull
    public final RecyclerView rvSyraNixPlannerList;

    @NonNull
    public final CommonToolbarView toolbar;

    @NonNull
    public final MMCTextView actionText;

    @NonNull
    public final MMCTextView tvNoHistory;

    @NonNull
    public final MMCTextView subtitleText;

    @NonNull
    public final MMCTextView titleText;

    /**
     * Private. bind is its only caller and passes each view, already checked for null, in this
     * parameter order.
     */
    private SyraNixPlannerLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView, @NonNull LinearLayout lnAdd, @NonNull LinearLayout lnMessageAdd, @NonNull LinearLayout lnTabs, @NonNull RecyclerView rvSyraNixPlannerList, @NonNull CommonToolbarView toolbar, @NonNull MMCTextView actionText, @NonNull MMCTextView tvNoHistory, @NonNull MMCTextView subtitleText, @NonNull MMCTextView titleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.lnAdd = lnAdd;
        this.lnMessageAdd = lnMessageAdd;
        this.lnTabs = lnTabs;
        this.rvSyraNixPlannerList = rvSyraNixPlannerList;
        this.toolbar = toolbar;
        this.actionText = actionText;
        this.tvNoHistory = tvNoHistory;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SyraNixPlannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so that the call returns the layout's own root instead
        // of the parent, while a non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.syra_nix_planner_layout, parent, false);
        // If attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SyraNixPlannerLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name
        int id;
        // A break from any check skips the constructor and lands on the error lines below. Because
        // the lookups are ordered, if both the icon and the toolbar are absent, only the icon's id
        // is reported.
        missingId: {
            id = R.id.syra_nix_planner_layout_srp_icon_img;
            // The cast trusts the layout. If the view under this id is not an ImageView, a
            // ClassCastException is thrown instead of the missing-view error.
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_not_connected_layout;
            LinearLayout lnAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnAdd == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_sections_layout;
            LinearLayout lnMessageAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnMessageAdd == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_sections_parent_layout;
            LinearLayout lnTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lnTabs == null) {
                break missingId;
            }
            // The binding only finds the RecyclerView; it sets neither an adapter nor a layout
            // manager on it.
            id = R.id.syra_nix_planner_layout_srp_sections_recycler;
            RecyclerView rvSyraNixPlannerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvSyraNixPlannerList == null) {
                break missingId;
            }
            // This id has no layout-specific prefix. The lookup still searches only under this
            // root, so a toolbar elsewhere in the window is never picked up.
            id = R.id.toolbar;
            CommonToolbarView toolbar = (CommonToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_type_info_txt;
            MMCTextView actionText = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_type_message_txt;
            MMCTextView tvNoHistory = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNoHistory == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_type_title_txt;
            MMCTextView subtitleText = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.syra_nix_planner_layout_srp_vhr_action_message_txt;
            MMCTextView titleText = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // Reached only when all ten lookups returned non-null. The RelativeLayout cast fails
            // with a ClassCastException if bind is handed a different root type.
            return new SyraNixPlannerLayoutBinding((RelativeLayout) rootView, iconView, lnAdd, lnMessageAdd, lnTabs, rvSyraNixPlannerList, toolbar, actionText, tvNoHistory, subtitleText, titleText);
        }
        // id is whichever lookup broke out. A missing toolbar, for example, gives a name ending in
        // id/toolbar, which is appended after the fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so nothing in the signature warns
        // callers. A layout change that drops any of these views fails here at bind time, not at
        // first use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
