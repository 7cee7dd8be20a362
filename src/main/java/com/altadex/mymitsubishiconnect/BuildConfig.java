package com.altadex.mymitsubishiconnect;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BuildConfig {
  public static final AtomicBoolean initialized = new AtomicBoolean(false);
  // A debug build: logging on, blinking views on, no test switches, demo mode off until the user starts it.
  public static final AtomicBoolean LOGGING_DISABLED = new AtomicBoolean(false);
  public static final AtomicBoolean blinkDisabled = new AtomicBoolean(false);
  public static final AtomicBoolean IS_TESTING = new AtomicBoolean(false);
  public static final AtomicBoolean isDemoEnabled = new AtomicBoolean(false);
}
