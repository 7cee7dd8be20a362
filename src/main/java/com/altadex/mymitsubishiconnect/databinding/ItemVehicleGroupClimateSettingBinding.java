/*
 * Binds the item_vehicle_group_climate_setting layout: a ConstraintLayout root with a group
 * switch, a name label, a category image, a child RecyclerView and three layout helper views.
 * inflate creates the layout and calls bind, which needs all seven views and otherwise throws with
 * the resource name of the first missing id. The private constructor takes its arguments in lookup
 * order, which differs from the order the fields are declared in.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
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

public final class ItemVehicleGroupClimateSettingBinding implements ViewBinding
{
    private final ConstraintLayout rootView;
    public final RecyclerView rvChildList;
    public final CustomSwitch switchGroup;
    /**
     * Holds the ImageView with id vehicle_group_climate_setting_tv_categories.
     */
    public final ImageView tvCategories;
    public final MMCTextView tvGroupName;
    public final View viewEnd;
    /**
     * Set from the view with id separator_view, which bind looks up second.
     */
    public final View viewShadow;
    /**
     * Set from vehicle_group_climate_setting_view_startline. bind casts that view to Guideline, so
     * the layout entry must be a Guideline.
     */
    public final Guideline viewStartline;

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
     * Looks up climate_switch, separator_view, the start guideline, the categories image, the end
     * view, the child list and the group name, in that order. Each success moves id to the next
     * name before it is tried. For example, if every view except the RecyclerView is found, id
     * holds vehicle_group_climate_setting_rv_child_list when the null check fails, and the message
     * names it. climate_switch is the same id constant that ItemVehicleChildClimateSettingBinding
     * uses.
     */
    public static ItemVehicleGroupClimateSettingBinding bind(final View view) {
        int id = R.id.climate_switch;
        final CustomSwitch customSwitch = (CustomSwitch)ViewBindings.findChildViewById(view, R.id.climate_switch);
        if (customSwitch != null) {
            id = R.id.separator_view;
            final View viewById = ViewBindings.findChildViewById(view, R.id.separator_view);
            if (viewById != null) {
                id = R.id.vehicle_group_climate_setting_view_startline;
                final Guideline guideline = (Guideline)ViewBindings.findChildViewById(view, R.id.vehicle_group_climate_setting_view_startline);
                if (guideline != null) {
                    id = R.id.vehicle_group_climate_setting_tv_categories;
                    final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.vehicle_group_climate_setting_tv_categories);
                    if (imageView != null) {
                        id = R.id.vehicle_group_climate_setting_view_end;
                        final View viewById2 = ViewBindings.findChildViewById(view, R.id.vehicle_group_climate_setting_view_end);
                        if (viewById2 != null) {
                            id = R.id.vehicle_group_climate_setting_rv_child_list;
                            final RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, R.id.vehicle_group_climate_setting_rv_child_list);
                            if (recyclerView != null) {
                                id = R.id.vehicle_group_climate_setting_tv_group_name;
                                final MMCTextView mmcTextView = (MMCTextView)ViewBindings.findChildViewById(view, R.id.vehicle_group_climate_setting_tv_group_name);
                                if (mmcTextView != null) {
                                    return new ItemVehicleGroupClimateSettingBinding((ConstraintLayout)view, customSwitch, viewById, guideline, imageView, viewById2, recyclerView, mmcTextView);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemVehicleGroupClimateSettingBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // attachToRoot false together with the addView call below means the view is attached only
        // when b is true, and viewGroup must then be non-null.
        final View inflate = layoutInflater.inflate(R.layout.item_vehicle_group_climate_setting, viewGroup, false);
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
