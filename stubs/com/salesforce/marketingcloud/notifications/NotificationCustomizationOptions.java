// Stand-in for Marketing Cloud's NotificationCustomizationOptions: the small icon of its pushes.
package com.salesforce.marketingcloud.notifications;

public final class NotificationCustomizationOptions {
    private final int smallIconResId;

    private NotificationCustomizationOptions(int smallIconResId) {
        this.smallIconResId = smallIconResId;
    }

    public static NotificationCustomizationOptions create(int smallIconResId) {
        return new NotificationCustomizationOptions(smallIconResId);
    }

    @Override
    public String toString() {
        return "NotificationCustomizationOptions{smallIcon=" + smallIconResId + "}";
    }
}
