package com.google.android.apps.auto.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.auto.sdk.ui.PagedListView;
import com.google.android.gms.car.CarInfoManager;

/**
 * The car activity's window and its controls: the head unit's status bar (through its binder),
 * and the menu, whose button sits above the content and whose drawer opens over it. The drawer's
 * callback is handed to the head unit's drawer controller, so the head unit can open and close it
 * too.
 */
public class CarUiController {
    private static final String TAG = "CSL.CarUiController";

    final LinearLayout window;
    final FrameLayout content;
    private final StatusBarController statusBarController;
    private final MenuController menuController;

    CarUiController(Context context, CarInfoManager.CarInfo carInfo, IBinder statusBar, IBinder drawer) {
        statusBarController = new StatusBarController(statusBarOf(statusBar), carInfo);

        window = new LinearLayout(context);
        window.setOrientation(LinearLayout.VERTICAL);
        TextView menuButton = new TextView(context);
        menuButton.setText("Menu");
        menuButton.setTextSize(20);
        menuButton.setTextColor(Color.WHITE);
        menuButton.setBackgroundColor(Color.DKGRAY);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        menuButton.setPadding(padding, padding, padding, padding);
        menuButton.setVisibility(View.GONE);
        window.addView(menuButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(context);
        window.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content = new FrameLayout(context);
        body.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        menuController = new MenuController(menuButton);
        DrawerCallbackStub drawerCallback = new DrawerCallbackStub(new DrawerState(menuController), (byte) 0);
        PagedListView drawerList = new PagedListView(context);
        drawerList.setBackgroundColor(0xF0202124);
        drawerList.setVisibility(View.GONE);
        menuController.adapter = new MenuController.Adapter(menuController, drawerList, drawerCallback);
        drawerList.setAdapter(menuController.adapter);
        body.addView(drawerList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        menuButton.setOnClickListener(v -> {
            if (menuController.items.isEmpty()) {
                drawerCallback.onDrawerOpened();
            } else {
                drawerCallback.onDrawerClosed();
            }
        });
        try {
            drawerControllerOf(drawer).setDrawerCallback(drawerCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "Error setting drawer callback", e);
        }
    }

    public StatusBarController getStatusBarController() {
        return statusBarController;
    }

    public MenuController getMenuController() {
        return menuController;
    }

    /**
     * A binder of this process is used as it is; one of the head unit goes through its proxy.
     */
    private static IStatusBarController statusBarOf(IBinder binder) {
        IInterface local = binder.queryLocalInterface("com.google.android.apps.auto.sdk.IStatusBarController");
        return local instanceof IStatusBarController ? (IStatusBarController) local : new StatusBarControllerProxy(binder);
    }

    private static DrawerController drawerControllerOf(IBinder binder) {
        IInterface local = binder.queryLocalInterface("com.google.android.apps.auto.sdk.IDrawerController");
        return local instanceof DrawerController ? (DrawerController) local : new DrawerControllerProxy(binder);
    }
}
