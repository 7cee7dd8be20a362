package com.altadex.mymitsubishiconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.CustomSwitch;

/**
 * Binds a LinearLayout root with one required switch.
 */
public final class ItemVehicleChildClimateSettingBinding implements ViewBinding
{
    private final LinearLayout rootView;
    public final CustomSwitch switchClimate;

    private ItemVehicleChildClimateSettingBinding(final LinearLayout rootView, final CustomSwitch switchClimate) {
        this.rootView = rootView;
        this.switchClimate = switchClimate;
    }

    /**
     * The switch is the only required child; a missing one throws with its resource name.
     */
    public static ItemVehicleChildClimateSettingBinding bind(final View view) {
        final int id = 2131362249;
        final CustomSwitch customSwitch = (CustomSwitch)ViewBindings.findChildViewById(view, 2131362249);
        if (customSwitch != null) {
            // The root must be a LinearLayout or the cast throws.
            return new ItemVehicleChildClimateSettingBinding((LinearLayout)view, customSwitch);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemVehicleChildClimateSettingBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // Inflated unattached so bind receives the item view itself.
        final View inflate = layoutInflater.inflate(2131558647, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
