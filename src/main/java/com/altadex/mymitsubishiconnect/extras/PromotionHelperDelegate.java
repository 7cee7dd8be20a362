/*
 * Callback interface that reports which Promotion was chosen for a given Vehicle.
 */
package com.altadex.mymitsubishiconnect.extras;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.models.Promotion;

public interface PromotionHelperDelegate
{
    void onPromotionSelected(Vehicle vehicle, Promotion model);
}
