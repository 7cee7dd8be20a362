/*
 * Routes lifecycle events to the activity, calling onAppMoveToForeground on ON_RESUME only; the
 * any-event pass and every other event are ignored.
 */
package com.altadex.mymitsubishiconnect;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainActivity2_LifecycleAdapter implements GeneratedAdapter {
  final MainActivity2 activity;

  MainActivity2_LifecycleAdapter(MainActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // With a logger, the call happens only when the logger approves, so it runs once per event.
      if (!hasLogger || logger.approveCall("onAppMoveToForeground", 1)) {
        activity.onAppMoveToForeground();
      }
    }
  }
}
