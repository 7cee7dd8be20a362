// Stand-in for Marketing Cloud's SFMCSdk (its servers can't be had): configure() checks the push
// module's settings and reports success or failure; requestSdk() hands the SDK over once it is set
// up, waiting until then. Both answer on the main thread.
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.salesforce.marketingcloud.MarketingCloudSdk;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SFMCSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<SFMCSdkReadyListener> WAITING = new ArrayList<>();
    private static SFMCSdk instance;

    private SFMCSdk() {
    }

    public static void configure(Context context, SFMCSdkModuleConfig config, Function1<InitializationStatus, Unit> listener) {
        MAIN.post(() -> {
            boolean ok = config.pushModuleConfig != null && MarketingCloudSdk.init(config.pushModuleConfig);
            if (ok) {
                instance = new SFMCSdk();
                for (SFMCSdkReadyListener waiting : WAITING) waiting.ready(instance);
                WAITING.clear();
            }
            listener.invoke(new InitializationStatus(ok ? InitializationStatus.SUCCESS : InitializationStatus.FAILURE));
        });
    }

    public static void requestSdk(SFMCSdkReadyListener listener) {
        MAIN.post(() -> {
            if (instance != null) listener.ready(instance);
            else WAITING.add(listener);
        });
    }
}
