/*
 * Provides overridable hooks for attaching a suppressed exception and for creating a Reporter,
 * which here is a PlatformRandom. addSuppressed calls Throwable.addSuppressed through a Method
 * looked up once by reflection. It does nothing when that lookup found no method.
 */
package app.suppression

import java.lang.reflect.Method
import random.PlatformRandom
import random.Reporter

open class SuppressionBridge {
  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  open fun createReporter(): Reporter {
    return PlatformRandom()
  }

  // Throwable's suppression methods, resolved by reflection; null where the runtime lacks them.
  private object SuppressedMethods {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods
            .firstOrNull { method ->
              method.name == "addSuppressed" &&
                      method.parameterTypes.single() == Throwable::class.java
            }

    @JvmField
    val getSuppressedMethod: Method? = Throwable::class.java.methods
            .firstOrNull { method ->
              method.name == "getSuppressed"
            }
  }
}
