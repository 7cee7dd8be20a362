/*
 * Picks between calling Throwable.addSuppressed directly and the parent's reflective fallback. The
 * choice depends on the device SDK level, which is read once by reflection.
 */
package app.suppression.android

import android.os.Build
import app.suppression.SuppressionBridge

open class AndroidSuppressionBridge : app.suppression.SuppressionBridge() {
    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkVersion = SdkVersion.sdkVersion
        // An unknown level counts as new enough, so in that case the direct call is used.
        return sdkVersion == null || sdkVersion >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive.
        @JvmField
        val sdkVersion: Int? = try {
            (Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int)
                    ?.takeUnless { version -> version <= 0 }
        } catch (t: Throwable) {
            // Any failure to load the class or read the field leaves the level unknown, and
            // isSdkAtLeast treats that as satisfied.
            null
        }
    }
}
