package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CustomSwitch;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

/**
 * Holds one group row: its switch, child RecyclerView, name text and layout helpers.
 */
public final class ItemVehicleGroupClimateSettingBinding implements ViewBinding
{
    private final ConstraintLayout rootView;
    public final RecyclerView rvChildList;
    public final CustomSwitch switchGroup;
    public final ImageView tvCategories;
    public final MMCTextView tvGroupName;
    public final View viewEnd;
    public final View viewShadow;
    public final Guideline viewStartline;

    /**
     * Parameter order follows the lookup order in bind, not the field order; three arguments are
     * plain View or subclasses, so a swapped call still compiles.
     */
    private ItemVehicleGroupClimateSettingBinding(final ConstraintLayout rootView, final CustomSwitch switchGroup, final View viewShadow, final Guideline viewStartline, final ImageView tvCategories, final View viewEnd, final RecyclerView rvChildList, final MMCTextView tvGroupName) {
        this.rootView = rootView;
        this.switchGroup = switchGroup;
        this.viewShadow = viewShadow;
        this.viewStartline = viewStartline;
        this.tvCategories = tvCategories;
        this.viewEnd = viewEnd;
        this.rvChildList = rvChildList;
        this.tvGroupName = tvGroupName;
    }

    /**
     * All seven children are required; binding stops at the first missing one.
     */
    public static ItemVehicleGroupClimateSettingBinding bind(final View view) {
        // id tracks the current lookup so the exception names the view that was absent.
        int id = 2131362249;
        final CustomSwitch customSwitch = (CustomSwitch)ViewBindings.findChildViewById(view, 2131362249);
        if (customSwitch != null) {
            id = 2131362331;
            final View viewById = ViewBindings.findChildViewById(view, 2131362331);
            if (viewById != null) {
                id = 2131362525;
                final Guideline guideline = (Guideline)ViewBindings.findChildViewById(view, 2131362525);
                if (guideline != null) {
                    id = 2131362647;
                    final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, 2131362647);
                    if (imageView != null) {
                        id = 2131362656;
                        final View viewById2 = ViewBindings.findChildViewById(view, 2131362656);
                        if (viewById2 != null) {
                            id = 2131363257;
                            final RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, 2131363257);
                            if (recyclerView != null) {
                                id = 2131363717;
                                final MMCTextView mmcTextView = (MMCTextView)ViewBindings.findChildViewById(view, 2131363717);
                                if (mmcTextView != null) {
                                    // Arguments here must stay in the constructor's order, not the
                                    // field declaration order.
                                    return new ItemVehicleGroupClimateSettingBinding((ConstraintLayout)view, customSwitch, viewById, guideline, imageView, viewById2, recyclerView, mmcTextView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemVehicleGroupClimateSettingBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // Inflated unattached so bind gets the row, not the parent; when b is true viewGroup must
        // be non-null.
        final View inflate = layoutInflater.inflate(2131558648, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
