/*
 * Creates the locally stored MyQ data sources, all backed by the single preferenceHelper from
 * ServiceSharedPreferenceInstance. Each call returns a new data source object, but they all read
 * and write the same shared preferences. The token data source is chosen by the ATSP service's
 * dev-mode flag at the time of the call.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection

import android.content.Context
import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenManageDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.local.MyQTokenManagePreferencesDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.local.MyQTokenManagePreferencesMockDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.MyQSubscriptionDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.subscription.local.MyQSubscriptionLocalDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance

object LocalDataSourceProvider {
    fun createSubscriptionDataSource(context: Context): MyQSubscriptionDataSource =
        MyQSubscriptionLocalDataSource(ServiceSharedPreferenceInstance.preferenceHelper)
    
    /**
     * Dev mode gives the mock preferences source and otherwise the real one; since both use the
     * same preferenceHelper, switching modes between calls can leave each reading values the other
     * wrote.
     */
    fun createTokenManageDataSource(): MyQTokenManageDataSource =
        if (AtspService2.isDevMode())  MyQTokenManagePreferencesMockDataSource(ServiceSharedPreferenceInstance.preferenceHelper)
        else MyQTokenManagePreferencesDataSource(ServiceSharedPreferenceInstance.preferenceHelper)
}
