package com.google.android.apps.auto.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.car.CarInfoManager;

/**
 * The app's entry point for the car's head unit: the head unit binds this service and, through
 * the Session it gets, runs the service's car activity on its screen.
 */
public abstract class CarActivityService extends Service {
    public abstract Class<? extends CarActivity> getCarActivity();

    @Override
    public IBinder onBind(Intent intent) {
        return new Session();
    }

    /**
     * One car activity on one head unit, driven as the head unit's screen comes and goes.
     */
    public final class Session extends Binder {
        private CarActivity activity;

        /**
         * Makes the car activity, hands it the head unit's status bar and drawer controller
         * binders, and creates it; returns its window for the head unit's screen.
         */
        public View create(Intent intent, CarInfoManager.CarInfo carInfo, IBinder statusBar, IBinder drawer,
                Bundle savedInstanceState) {
            try {
                activity = getCarActivity().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't make " + getCarActivity(), e);
            }
            activity.attach(CarActivityService.this, intent, carInfo, statusBar, drawer);
            activity.onCreate(savedInstanceState);
            return activity.getWindowView();
        }

        public void start() {
            activity.onStart();
        }

        public void resume() {
            activity.onResume();
        }

        public void pause() {
            activity.onPause();
        }

        public void stop() {
            activity.onStop();
        }

        public void destroy() {
            activity.onDestroy();
        }

        public void newIntent(Intent intent) {
            activity.onNewIntent(intent);
        }
    }
}
