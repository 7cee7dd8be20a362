/*
 * Empty interface that declares no methods.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig;

public interface IROClimate {

}
