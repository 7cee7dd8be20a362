package com.google.android.apps.auto.sdk.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * The car SDK's notification extender: adds how a notification shows on a car's head unit
 * (title, subtitle, heads-up, the intent a tap sends to the car app, whether the tap dismisses it,
 * icons, image, colour and priority) to the notification's extras, under CAR_EXTENSIONS, where a
 * head unit reads them.
 */
public final class CarNotificationExtender implements NotificationCompat.Extender {

    public static final String CAR_EXTENSIONS = "com.google.android.apps.auto.sdk.notification.CAR_EXTENSIONS";

    private final Bundle car;

    private CarNotificationExtender(Bundle car) {
        this.car = car;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        builder.getExtras().putBundle(CAR_EXTENSIONS, new Bundle(car));
        return builder;
    }

    public static final class Builder {
        private final Bundle car = new Bundle();

        public Builder setTitle(String title) {
            car.putString("title", title);
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            car.putString("subtitle", subtitle);
            return this;
        }

        public Builder setShowAsHeadsUp(boolean headsUp) {
            car.putBoolean("heads_up", headsUp);
            return this;
        }

        public Builder setContentIntent(Intent intent) {
            car.putParcelable("content_intent", intent);
            return this;
        }

        /**
         * A notification marked so is left off the car's screen and shows on the phone only.
         */
        public Builder setIgnoreInCar(boolean ignore) {
            car.putBoolean("ignore_in_car", ignore);
            return this;
        }

        public Builder setActionIconResId(int resId) {
            car.putInt("action_icon", resId);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            car.putParcelable("large_icon", icon);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            car.putInt("background_color", color);
            return this;
        }

        /**
         * A notification marked so is dismissed once it is opened on the car's screen.
         */
        public Builder setAutoCancel(boolean autoCancel) {
            car.putBoolean("auto_cancel", autoCancel);
            return this;
        }

        public Builder setSmallIcon(int resId) {
            car.putInt("small_icon", resId);
            return this;
        }

        public Builder setPriority(int priority) {
            car.putInt("priority", priority);
            return this;
        }

        public CarNotificationExtender build() {
            return new CarNotificationExtender(new Bundle(car));
        }
    }
}
