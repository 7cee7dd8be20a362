/*
 * Supplies the services section's data source from one shared instance; each createDataSource call
 * returns a new ServicesLocalDataSource.
 */
package com.altadex.mymitsubishiconnect.sections.service.injection;

import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource;
import com.altadex.mymitsubishiconnect.sections.service.data.local.ServicesLocalDataSource;

public final class LocalDataSourceProvider {

    public static final LocalDataSourceProvider instance = new LocalDataSourceProvider();

    private LocalDataSourceProvider() {
    }

    public final ServicesDataSource createDataSource() {
        return new ServicesLocalDataSource();
    }
}
