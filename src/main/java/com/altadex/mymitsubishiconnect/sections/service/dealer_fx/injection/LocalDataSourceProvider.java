/*
 * Builds the local favorite-dealers data source: one shared provider instance creates a
 * FavoriteDealersLocalDataSource on each request.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FavoriteDealersDataSource;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.local.FavoriteDealersLocalDataSource;

import org.jetbrains.annotations.NotNull;

public final class LocalDataSourceProvider {

    @NotNull
    public static final LocalDataSourceProvider instance = new LocalDataSourceProvider();

    private LocalDataSourceProvider() {
    }

    @NotNull
    public final FavoriteDealersDataSource createLocalDataSource() {
        // Each call returns a new data source, with the preference helper fetched from
        // ServiceSharedPreferenceInstance at call time.
        return new FavoriteDealersLocalDataSource(ServiceSharedPreferenceInstance.instance.getPreferenceHelper());
    }
}
