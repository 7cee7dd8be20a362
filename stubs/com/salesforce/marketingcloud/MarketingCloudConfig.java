// Stand-in for Marketing Cloud's MarketingCloudConfig: the app's Marketing Cloud account settings.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public final class MarketingCloudConfig {
    final String applicationId;
    final String accessToken;
    final String senderId;
    final String serverUrl;
    final String mid;
    final NotificationCustomizationOptions notificationOptions;
    final boolean delayRegistrationUntilContactKeyIsSet;

    private MarketingCloudConfig(Builder b) {
        applicationId = b.applicationId;
        accessToken = b.accessToken;
        senderId = b.senderId;
        serverUrl = b.serverUrl;
        mid = b.mid;
        notificationOptions = b.notificationOptions;
        delayRegistrationUntilContactKeyIsSet = b.delayRegistration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String applicationId;
        private String accessToken;
        private String senderId;
        private String serverUrl;
        private String mid;
        private NotificationCustomizationOptions notificationOptions;
        private boolean delayRegistration;

        public Builder setApplicationId(String id) {
            applicationId = id;
            return this;
        }

        public Builder setAccessToken(String token) {
            accessToken = token;
            return this;
        }

        public Builder setSenderId(String id) {
            senderId = id;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String url) {
            serverUrl = url;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            notificationOptions = options;
            return this;
        }

        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            delayRegistration = delay;
            return this;
        }

        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this);
        }
    }
}
