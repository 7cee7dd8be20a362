// Stand-in for the car's head unit (a device that can't be had here; Android Auto's gms.car runs
// it): it binds an app's car service (CarActivityService) and runs the app's car activity on its
// screen as a head unit does (create, start, resume; pause, stop, destroy when the phone goes),
// shows the activity's window in a window of its own, keeps the title and day/night style that the
// activity sets on its status bar, opens the activity's menu drawer from its menu key,
// and lists the phone's car notifications, whose tap it sends to the car activity.
package com.google.android.gms.car;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.apps.auto.sdk.CarActivityService;
import com.google.android.apps.auto.sdk.notification.CarNotificationExtender;

import java.util.ArrayList;
import java.util.List;

public final class HeadUnit {
    private static final int STATUS_BAR_HEIGHT = 48;

    private final Context context;
    private final StatusBar statusBar = new StatusBar();
    private final Drawer drawer = new Drawer();
    private ComponentName carService;
    private CarActivityService.Session session;
    private View window;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            session = (CarActivityService.Session) binder;
            window = session.create(new Intent().setComponent(name), new CarInfoManager.CarInfo(false, false, false),
                    statusBar, drawer, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE);
            window.setBackgroundColor(Color.WHITE);
            context.getSystemService(WindowManager.class).addView(window, params);
            session.start();
            session.resume();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            session = null;
        }
    };

    public HeadUnit(Context context) {
        this.context = context;
    }

    /**
     * Binds the app's car service; its car activity runs once the binding is made.
     */
    public void connect(ComponentName carService) {
        this.carService = carService;
        context.bindService(new Intent().setComponent(carService), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        session.pause();
        session.stop();
        session.destroy();
        context.getSystemService(WindowManager.class).removeView(window);
        context.unbindService(connection);
        session = null;
        window = null;
    }

    /**
     * The car activity's window as this screen shows it; null while none runs.
     */
    public View screen() {
        return window;
    }

    public CharSequence title() {
        return statusBar.title;
    }

    public int dayNightStyle() {
        return statusBar.dayNightStyle;
    }

    /**
     * The menu key: opens the car activity's menu drawer.
     */
    public void pressMenuKey() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.apps.auto.sdk.IDrawerCallback");
            drawer.callback.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * A finger on the screen: down and up on the middle of the view.
     */
    public void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != window; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(press);
        window.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
    }

    /**
     * What the screen shows: the status bar with the activity's title above its window.
     */
    public Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), window.getHeight() + STATUS_BAR_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        canvas.drawText(statusBar.title == null ? "" : statusBar.title.toString(), 16, 34, paint);
        canvas.translate(0, STATUS_BAR_HEIGHT);
        window.draw(canvas);
        return bitmap;
    }

    /**
     * The phone's notifications that show on the car: those with car extensions not marked to stay
     * off the car.
     */
    public List<StatusBarNotification> notifications() {
        List<StatusBarNotification> shown = new ArrayList<>();
        for (StatusBarNotification posted : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle car = posted.getNotification().extras.getBundle(CarNotificationExtender.CAR_EXTENSIONS);
            if (car != null && !car.getBoolean("ignore_in_car")) {
                shown.add(posted);
            }
        }
        return shown;
    }

    public static CharSequence titleOf(StatusBarNotification notification) {
        return carExtensions(notification.getNotification()).getString("title");
    }

    /**
     * A tap on a car notification: its intent goes to the car activity when it is for the running
     * car service; an auto-cancel notification goes away.
     */
    public void open(StatusBarNotification notification) {
        Bundle car = carExtensions(notification.getNotification());
        Intent intent = car.getParcelable("content_intent");
        if (intent != null && carService.equals(intent.getComponent()) && session != null) {
            session.newIntent(intent);
        }
        if (car.getBoolean("auto_cancel")) {
            context.getSystemService(NotificationManager.class).cancel(notification.getTag(), notification.getId());
        }
    }

    private static Bundle carExtensions(Notification notification) {
        return notification.extras.getBundle(CarNotificationExtender.CAR_EXTENSIONS);
    }

    /**
     * The head unit's status bar, as the car SDK's status bar proxy calls it.
     */
    private static final class StatusBar extends Binder {
        CharSequence title;
        int dayNightStyle;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface("com.google.android.apps.auto.sdk.IStatusBarController");
            switch (code) {
                case 1:
                    title = data.readInt() == 0 ? null : TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
                    break;
                case 13:
                    dayNightStyle = data.readInt();
                    break;
                case 6: // hide phone signal, battery level, clock: this screen shows none of them
                case 8:
                case 10:
                case 19: // status bar background, demand window: nothing to change here
                case 21:
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    }

    /**
     * The head unit's drawer controller: keeps the callback the car activity registers.
     */
    private static final class Drawer extends Binder {
        IBinder callback;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.apps.auto.sdk.IDrawerController");
            callback = data.readStrongBinder();
            reply.writeNoException();
            return true;
        }
    }
}
