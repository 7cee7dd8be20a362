/*
 * When a promotion is selected, switches the activity to a package list for the given vehicle and
 * then clears the activity's stored promotion.
 */
package com.altadex.mymitsubishiconnect;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.extras.PromotionHelperDelegate;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;

class PromotionPackageListCallback implements PromotionHelperDelegate {
    final MainActivity2 activity;

    PromotionPackageListCallback(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPromotionSelected(Vehicle vehicle, Promotion promotion) {
        // The section takes the activity's stored promotion field, read before the next line
        // clears it; swapping these two lines would pass null.
        activity.changeSection(new PackageListSection(activity, vehicle, null, null, activity.promotion));
        activity.promotion = null;
    }
}
