// Stand-in for Marketing Cloud's SFMCSdkModuleConfig: the modules the SDK is set up with (push only).
package com.salesforce.marketingcloud.sfmcsdk;

import com.salesforce.marketingcloud.MarketingCloudConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SFMCSdkModuleConfig {
    final MarketingCloudConfig pushModuleConfig;

    private SFMCSdkModuleConfig(MarketingCloudConfig pushModuleConfig) {
        this.pushModuleConfig = pushModuleConfig;
    }

    public static SFMCSdkModuleConfig build(Function1<Builder, Unit> configure) {
        Builder builder = new Builder();
        configure.invoke(builder);
        return new SFMCSdkModuleConfig(builder.push);
    }

    public static final class Builder {
        private MarketingCloudConfig push;

        public void setPushModuleConfig(MarketingCloudConfig config) {
            push = config;
        }
    }
}
