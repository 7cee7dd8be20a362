/*
 * Lets the Android Auto SDK find the car-screen activity to launch: getCarActivity always answers
 * with the MainCarActivity class.
 */
package com.altadex.mymitsubishiconnect.auto;

import com.google.android.apps.auto.sdk.CarActivity;
import com.google.android.apps.auto.sdk.CarActivityService;
import com.altadex.mymitsubishiconnect.auto.screens.MainCarActivity;

public final class MainCarActivityService extends CarActivityService {
    @Override
    public Class<? extends CarActivity> getCarActivity() {
        return MainCarActivity.class;
    }
}
