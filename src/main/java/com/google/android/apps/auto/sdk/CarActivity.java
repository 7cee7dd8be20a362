package com.google.android.apps.auto.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.view.ContextThemeWrapper;

import com.google.android.gms.car.CarInfoManager;

/**
 * A screen of the app on the car's head unit. The head unit runs it through the app's
 * CarActivityService (see CarActivityService.Session): it attaches the activity to the app and to
 * the head unit's controls, then calls its lifecycle methods as an Activity's are called. The
 * activity draws into its window (getWindowView), which the head unit shows.
 */
public abstract class CarActivity extends ContextThemeWrapper {
    private Intent intent;
    private CarUiController carUiController;

    final void attach(Context base, Intent intent, CarInfoManager.CarInfo carInfo, IBinder statusBar, IBinder drawer) {
        attachBaseContext(base);
        if (base.getApplicationInfo().theme != 0) {
            setTheme(base.getApplicationInfo().theme);
        }
        this.intent = intent;
        carUiController = new CarUiController(this, carInfo, statusBar, drawer);
    }

    /**
     * What the head unit shows: the menu button and drawer, and the content below them.
     */
    final View getWindowView() {
        return carUiController.window;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public CarUiController getCarUiController() {
        return carUiController;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this);
    }

    public void setContentView(View view) {
        carUiController.content.removeAllViews();
        carUiController.content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public <T extends View> T findViewById(int id) {
        return carUiController.content.findViewById(id);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }
}
