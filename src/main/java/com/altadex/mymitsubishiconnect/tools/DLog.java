/*
 * Routes log messages and exception reports to a shared AtspService2 instance. Every level method
 * makes the same log call with the message, and each first returns early when the build's
 * logging-disabled flag is set. Short aliases forward to the debug and error methods. A separate
 * method rate-limits ForceException reports using a timestamp kept in a caller-supplied key-value
 * store.
 */
package com.altadex.mymitsubishiconnect.tools;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.BuildConfig;
import com.altadex.mymitsubishiconnect.extras.ForceException;

import keyvalue.ReadWriteStore;

import java.util.Calendar;
import java.util.Date;

public final class DLog {

  public static void logDebug(String tag, String msg) {
    // Read on every call, so toggling the flag at runtime takes effect on the next message.
    if (BuildConfig.LOGGING_DISABLED.get()) {
      return;
    }
    AtspService2.sharedInstance().log(msg);
  }

  public static void logVerbose(String tag, String msg) {
    if (BuildConfig.LOGGING_DISABLED.get()) {
      return;
    }
    AtspService2.sharedInstance().log(msg);
  }

  public static void logInfo(String tag, String msg) {
    if (BuildConfig.LOGGING_DISABLED.get()) {
      return;
    }
    AtspService2.sharedInstance().log(msg);
  }

  public static void logWarning(String tag, String msg) {
    if (BuildConfig.LOGGING_DISABLED.get()) {
      return;
    }
    AtspService2.sharedInstance().log(msg);
  }

  public static void logError(String tag, String msg) {
    if (BuildConfig.LOGGING_DISABLED.get()) {
      return;
    }
    AtspService2.sharedInstance().log(msg);
  }

  public static void d(String tag, String msg) {
    logDebug(tag, msg);
  }

  public static void debug(String tag, String msg) {
    logDebug(tag, msg);
  }

  public static void DD(String tag, String msg) {
    logDebug(tag, msg);
  }

  public static void e(String tag, String msg) {
    logError(tag, msg);
  }

  /**
   * Reports a ForceException at most once every 30 minutes.
   *
   * @param store holds the time the last exception was sent.
   */
  public static void reportExceptionThrottled(ReadWriteStore store) {


    // The first report ever made finds no key, goes to the else branch, and is sent at once.
    if (store.contains("lastTimeSendException")) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(store.getLongOrNull("lastTimeSendException").longValue()));
      // The stored send time plus 30 minutes is the earliest moment the next report may go out.
      calendar.add(Calendar.MINUTE, 30);

      // Example: last sent 20 minutes ago, so the deadline is still 10 minutes ahead and the call
      // returns; at 31 minutes it falls through and sends.
      if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
        return;
      }

      // The new timestamp is written before the report, so the 30-minute window restarts with this
      // send.
      store.putLong("lastTimeSendException", System.currentTimeMillis());
      AtspService2.sharedInstance().logException(new ForceException());

    } else {
      store.putLong("lastTimeSendException", System.currentTimeMillis());
      AtspService2.sharedInstance().logException(new ForceException());
    }


  }

}
