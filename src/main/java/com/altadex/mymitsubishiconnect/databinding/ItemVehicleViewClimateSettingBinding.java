/*
 * Binds the item_vehicle_view_climate_setting layout: a ConstraintLayout root with a vehicle
 * ImageView and a VehicleClimateSettingView, both required. inflate creates the view and passes it
 * to bind, which returns the binding or throws an exception naming the missing id.
 */
package com.altadex.mymitsubishiconnect.databinding;

import com.altadex.mymitsubishiconnect.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altadex.mymitsubishiconnect.views.VehicleClimateSettingView;

public final class ItemVehicleViewClimateSettingBinding implements ViewBinding
{
    private final ConstraintLayout rootView;
    public final VehicleClimateSettingView vehicleView;
    public final ImageView vehicon;

    private ItemVehicleViewClimateSettingBinding(final ConstraintLayout rootView, final ImageView vehicon, final VehicleClimateSettingView vehicleView) {
        this.rootView = rootView;
        this.vehicon = vehicon;
        this.vehicleView = vehicleView;
    }

    /**
     * Checks vehicle_view_climate_setting_vehicon first, then vehicle_climate_setting. If the icon
     * is present but the climate view is not, id has already moved to vehicle_climate_setting and
     * the exception names that resource. The root is cast to ConstraintLayout.
     */
    public static ItemVehicleViewClimateSettingBinding bind(final View view) {
        int id = R.id.vehicle_view_climate_setting_vehicon;
        final ImageView imageView = (ImageView)ViewBindings.findChildViewById(view, R.id.vehicle_view_climate_setting_vehicon);
        if (imageView != null) {
            id = R.id.vehicle_climate_setting;
            final VehicleClimateSettingView vehicleClimateSettingView = (VehicleClimateSettingView)ViewBindings.findChildViewById(view, R.id.vehicle_climate_setting);
            if (vehicleClimateSettingView != null) {
                return new ItemVehicleViewClimateSettingBinding((ConstraintLayout)view, imageView, vehicleClimateSettingView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemVehicleViewClimateSettingBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        // The view is inflated without being attached and is added to viewGroup only when b is
        // true, before bind checks its children.
        final View inflate = layoutInflater.inflate(R.layout.item_vehicle_view_climate_setting, viewGroup, false);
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
