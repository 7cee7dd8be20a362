/*
 * Supplies the favorite dealers path to the domain layer through the FavoriteDealersResources
 * interface by reading the favoredDealerPath string from the injected Android Resources on each
 * call.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.resources

import android.content.res.Resources
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource.FavoriteDealersResources

class FavoriteDealersAndroidResources(private val resources: Resources) : FavoriteDealersResources {
    override fun getFavoriteDealersPath(): String {
        return resources.getString(R.string.favoredDealerPath)
    }
}
