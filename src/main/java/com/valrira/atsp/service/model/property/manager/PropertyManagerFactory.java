/*
 * Hands out one property manager per VehiclePropertyType from a single shared factory. Managers
 * are built lazily on first request and kept in a map, so repeated calls with the same type return
 * the same instance.
 */
package com.valrira.atsp.service.model.property.manager;

import java.util.HashMap;
import java.util.Map;

public class PropertyManagerFactory {
	private static PropertyManagerFactory mInstance;
	private Map<VehiclePropertyType, IPropertyManager> mProperties = new HashMap<VehiclePropertyType, IPropertyManager>();

	public static PropertyManagerFactory sharedInstance() {
		if (PropertyManagerFactory.mInstance == null) {
			PropertyManagerFactory.mInstance = new PropertyManagerFactory();
		}
		return PropertyManagerFactory.mInstance;
	}

	private PropertyManagerFactory() {

	}

	public IPropertyManager get(VehiclePropertyType type) {
		// A type outside the switch leaves propertyManager null, and that null is cached and
		// returned on later calls as well. A null type passes containsKey but makes the switch
		// throw NullPointerException.
		if (!mProperties.containsKey(type)) {

			IPropertyManager propertyManager = null;
			switch (type) {
			case GeoFence:
				propertyManager = new GeoFenceAlertPropertyManager();
				break;

			case Curfew:
				propertyManager = new CurfewAlertPropertyManager();
				break;

			case Speed:
				propertyManager = new SpeedAlertPropertyManager();
				break;

			case Location:
				propertyManager = new LocationPropertyManager();
				break;

			case Presets: // profile
				propertyManager = new ProfilePropertyManager();
				break;

			case Climate:
				propertyManager = new ClimatePropertyManager();
				break;

			case Notification:
				propertyManager = new NotificationPropertyManager();
				break;

			case Privacy:
				propertyManager = new PrivacyPropertyManager();
				break;

			case VHR:
				propertyManager = new VehicleHealthPropertyManager();
				break;
			}
			mProperties.put(type, propertyManager);
		}
		return mProperties.get(type);
	}
}
