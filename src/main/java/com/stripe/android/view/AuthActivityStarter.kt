/*
 * Launches an Activity for a result from either a plain Activity or a Fragment, reaching both
 * through weak references so the host does not keep them alive. Host is built only through the
 * create factories, and startActivityForResult sends the Intent through the fragment whenever one
 * was given.
 */
package com.stripe.android.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

internal fun interface AuthActivityStarter<ArgsType> {

    fun start(args: ArgsType)

    class Host private constructor(
        activity: Activity,
        fragment: Fragment?
    ) {

        private val activityRef = WeakReference(activity)

        // Null for activity-only hosts; whether it is null, not whether it still resolves, picks
        // the launch route below.
        private val fragmentRef: WeakReference<Fragment>? = fragment?.let { WeakReference(fragment) }

        internal val activity: Activity?
            get() = activityRef.get()

        internal val fragment: Fragment?
            get() = fragmentRef?.get()

        internal fun startActivityForResult(target: Class<*>, extras: Bundle, requestCode: Int) {
            val activity = activityRef.get() ?: return

            val intent = Intent(activity, target).putExtras(extras)

            if (fragmentRef != null) {
                val fragment = fragmentRef.get()
                // A collected or detached fragment drops the launch, with no fallback to the
                // activity.
                if (fragment != null && fragment.isAdded) {
                    fragment.startActivityForResult(intent, requestCode)
                }
            } else {
                activity.startActivityForResult(intent, requestCode)
            }
        }

        companion object {
            internal fun create(fragment: Fragment): Host {
                // requireActivity throws if the fragment is not attached to an activity.
                return Host(fragment.requireActivity(), fragment)
            }

            internal fun create(activity: Activity): Host {
                return Host(activity, null)
            }
        }
    }
}
