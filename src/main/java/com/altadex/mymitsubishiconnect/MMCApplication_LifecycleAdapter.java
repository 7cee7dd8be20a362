/*
 * Routes process lifecycle events to the application: ON_RESUME calls onMoveToForeground, ON_STOP
 * calls onMoveToBackground, and every other event does nothing.
 */
package com.altadex.mymitsubishiconnect;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MMCApplication_LifecycleAdapter implements GeneratedAdapter {
  final MMCApplication mReceiver;

  MMCApplication_LifecycleAdapter(MMCApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    // The any-event pass is ignored because only the two specific events are handled.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // With a logger, the method runs only if the logger approves it, which stops one method
      // running twice for the same event.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
        mReceiver.onMoveToBackground();
      }
    }
  }
}
