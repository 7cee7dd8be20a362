/*
 * Holds only weak references to an activity and a global-layout listener, so unregister can detach
 * the listener from the activity's content view without keeping either object alive.
 */
package app.layout

import android.app.Activity
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

/**
 * A [ListenerHandle] for [ViewTreeObserver.OnGlobalLayoutListener].
 */
internal class LayoutListenerHandle(
  activity: Activity,
  globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
) : ListenerHandle {
  private val activityRef = WeakReference(activity)
  private val listenerRef = WeakReference(globalLayoutListener)

  override fun unregister() {
    val activity = activityRef.get()
    val listener = listenerRef.get()

    if (activity != null && listener != null) {
      ActivityViews
        .contentView(activity)
        .viewTreeObserver
        .removeOnGlobalLayoutListener(listener)
    }

    // After both references are cleared, any later unregister call finds nulls and removes
    // nothing.
    activityRef.clear()
    listenerRef.clear()
  }
}
