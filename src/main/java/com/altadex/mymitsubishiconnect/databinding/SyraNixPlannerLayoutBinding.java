package com.altadex.mymitsubishiconnect.databinding;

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

/**
 * Binding for a layout with a RelativeLayout root and ten required views, all resolved once in
 * bind.
 */
public final class SyraNixPlannerLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView srpIconImg;

    @NonNull
    public final LinearLayout srpNotConnectedLayout;

    @NonNull
    public final LinearLayout srpSectionsLayout;

    @NonNull
    public final LinearLayout srpSectionsParentLayout;

    @NonNull
    public final RecyclerView srpSectionsRecycler;

    @NonNull
    public final CommonToolbarView srpToolbar;

    @NonNull
    public final MMCTextView srpTypeInfoTxt;

    @NonNull
    public final MMCTextView srpTypeMessageTxt;

    @NonNull
    public final MMCTextView srpTypeTitleTxt;

    @NonNull
    public final MMCTextView srpVhrActionMessageTxt;

    /**
     * Three LinearLayout and four MMCTextView parameters share types, so a reordering mistake
     * still compiles. bind passes them in exactly this order.
     */
    private SyraNixPlannerLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView srpIconImg, @NonNull LinearLayout srpNotConnectedLayout, @NonNull LinearLayout srpSectionsLayout, @NonNull LinearLayout srpSectionsParentLayout, @NonNull RecyclerView srpSectionsRecycler, @NonNull CommonToolbarView srpToolbar, @NonNull MMCTextView srpTypeInfoTxt, @NonNull MMCTextView srpTypeMessageTxt, @NonNull MMCTextView srpTypeTitleTxt, @NonNull MMCTextView srpVhrActionMessageTxt) {
        this.rootView = rootView;
        this.srpIconImg = srpIconImg;
        this.srpNotConnectedLayout = srpNotConnectedLayout;
        this.srpSectionsLayout = srpSectionsLayout;
        this.srpSectionsParentLayout = srpSectionsParentLayout;
        this.srpSectionsRecycler = srpSectionsRecycler;
        this.srpToolbar = srpToolbar;
        this.srpTypeInfoTxt = srpTypeInfoTxt;
        this.srpTypeMessageTxt = srpTypeMessageTxt;
        this.srpTypeTitleTxt = srpTypeTitleTxt;
        this.srpVhrActionMessageTxt = srpVhrActionMessageTxt;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Only this three-argument inflate exists here. Callers without a parent pass null and false.
     */
    @NonNull
    public static SyraNixPlannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root that bind needs. The parent,
        // if any, only supplies LayoutParams.
        View root = inflater.inflate(2131558824, parent, false);
        // A true flag requires a non-null parent, otherwise addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout, or the final cast throws ClassCastException after all ten
     * lookups succeed. Lookups run in the order below and stop at the first absent view, so only
     * that one is named in the exception.
     */
    @NonNull
    public static SyraNixPlannerLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name
        int id;
        // A view present under the right id but of another class fails at its cast with
        // ClassCastException, not through this block.
        missingId: {
            id = 2131362626;
            ImageView srp_icon_img = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (srp_icon_img == null) {
                break missingId;
            }
            id = 2131362729;
            LinearLayout srp_not_connected_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (srp_not_connected_layout == null) {
                break missingId;
            }
            id = 2131362745;
            LinearLayout srp_sections_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (srp_sections_layout == null) {
                break missingId;
            }
            id = 2131362753;
            LinearLayout srp_sections_parent_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (srp_sections_parent_layout == null) {
                break missingId;
            }
            id = 2131363254;
            RecyclerView srp_sections_recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (srp_sections_recycler == null) {
                break missingId;
            }
            id = 2131363527;
            CommonToolbarView srp_toolbar = (CommonToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (srp_toolbar == null) {
                break missingId;
            }
            id = 2131363593;
            MMCTextView srp_type_info_txt = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (srp_type_info_txt == null) {
                break missingId;
            }
            id = 2131363610;
            MMCTextView srp_type_message_txt = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (srp_type_message_txt == null) {
                break missingId;
            }
            id = 2131363619;
            MMCTextView srp_type_title_txt = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (srp_type_title_txt == null) {
                break missingId;
            }
            id = 2131363631;
            MMCTextView srp_vhr_action_message_txt = (MMCTextView) ViewBindings.findChildViewById(rootView, id);
            if (srp_vhr_action_message_txt == null) {
                break missingId;
            }
            return new SyraNixPlannerLayoutBinding((RelativeLayout) rootView, srp_icon_img, srp_not_connected_layout, srp_sections_layout, srp_sections_parent_layout, srp_sections_recycler, srp_toolbar, srp_type_info_txt, srp_type_message_txt, srp_type_title_txt, srp_vhr_action_message_txt);
        }
        // If id has no resource name, getResourceName throws Resources.NotFoundException and the
        // message below is never built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
