/*
 * Fills the demo data builder's lookup tables directly from the given properties, recording a
 * title key, a value key and the raw value under each property's key. Value keys are VHR_VALUE_
 * plus the property key plus a value, all upper-cased; door and light status use their nested
 * status value instead of the plain value.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr;

import android.content.Context;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.sections.vhr.VHRDataBuilder;

import java.util.List;

public class VHRDataBuilderDemoMode extends VHRDataBuilder {

    public VHRDataBuilderDemoMode(Context ctx, List<VehicleProperty> properties) {
        super(ctx, properties, false);

        this.context = ctx;

        // Null or empty input leaves the tables as the superclass built them.
        if (properties == null || properties.isEmpty()) {
            return;
        }

        // Store string keys for each property
        for (VehicleProperty property : properties) {
            // Every element must be a VehicleHealthProperty; any other type fails this cast with
            // ClassCastException.
            VehicleHealthProperty p = (VehicleHealthProperty) property;

            String propertyKey = getPropertyKey(p);
            String titleKey = getTitleKey(p);
            String valueKey = getValueKey(p);

            this.titleKeys.put(propertyKey, titleKey);
            this.valueKeys.put(propertyKey, valueKey);
            this.rawValues.put(propertyKey, p.getValue());
        }
    }

    @Override
    protected String getValueKey(VehicleHealthProperty property) {

        // Special handling for values that
        // require additional breakdown
        if (property.getKey().equalsIgnoreCase("doorStatus")) {
            // The key match ignores case. For example, a door status value of x gives
            // VHR_VALUE_DOORSTATUSX.
            return ("VHR_VALUE_" + property.getKey() + property.getDoorStatus().getValue()).toUpperCase();
        } else if (property.getKey().equalsIgnoreCase("lightStatus")) {
            return ("VHR_VALUE_" + property.getKey() + property.getLightStatus().getValue()).toUpperCase();
        }

        // Default assembled key
        return ("VHR_VALUE_" + property.getKey() + property.getValue()).toUpperCase();
    }
}
