/*
 * Wraps the item_vehicle_child_climate_setting layout: a LinearLayout root holding one required
 * CustomSwitch with id climate_switch. inflate builds the view and passes it to bind, which either
 * returns the binding or throws.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CustomSwitch;

public final class ItemVehicleChildClimateSettingBinding implements ViewBinding
{
    private final LinearLayout rootView;
    public final CustomSwitch switchClimate;

    private ItemVehicleChildClimateSettingBinding(final LinearLayout rootView, final CustomSwitch switchClimate) {
        this.rootView = rootView;
        this.switchClimate = switchClimate;
    }

    public static ItemVehicleChildClimateSettingBinding bind(final View view) {
        // With only one lookup, id never changes and can stay final. A null result throws with the
        // resource name of climate_switch, and a root that is not a LinearLayout fails the cast.
        final int id = R.id.climate_switch;
        final CustomSwitch customSwitch = (CustomSwitch)ViewBindings.findChildViewById(view, R.id.climate_switch);
        if (customSwitch != null) {
            return new ItemVehicleChildClimateSettingBinding((LinearLayout)view, customSwitch);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemVehicleChildClimateSettingBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.item_vehicle_child_climate_setting, viewGroup, false);
        if (b) {
            // The view is attached before bind runs, so it is already in viewGroup if the switch
            // turns out to be missing.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
