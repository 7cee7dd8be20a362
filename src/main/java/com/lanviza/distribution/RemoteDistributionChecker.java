package com.lanviza.distribution;

import android.text.TextUtils;
import android.util.Log;

import com.lanviza.DistributionStatus;
import com.lanviza.DistributionStatusListener;
import com.lanviza.LogTags;
import com.lanviza.core.AppSession;
import com.lanviza.library.http.HttpCallback;
import com.lanviza.library.http.HttpParams;
import com.lanviza.report.upload.ApiClient;
import com.lanviza.support.ConstantStrings;

import org.json.JSONObject;

public class RemoteDistributionChecker implements DistributionChecker {

  /**
   * Result handed to the listener. The defaults (disabled, no URL) are what the listener gets when
   * the request fails or the response cannot be parsed.
   */
  private static final class DistributionStatusImpl implements DistributionStatus {

    private boolean enabled = false;

    private String autoUpdateUrl = null;

    void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    @Override
    public String getAutoUpdateDownloadUrl() {
      return autoUpdateUrl;
    }

    @Override
    public boolean isAutoUpdateAvailable() {
      // An update is offered only for a non-empty URL. optString returns an empty string for a
      // missing key, so a response without "autoUpdateDownloadUrl" reads as no update.
      return (!TextUtils.isEmpty(autoUpdateUrl));
    }

    @Override
    public boolean isEnabled() {
      return enabled;
    }

    void setAutoUpdateUrl(String autoUpdateUrl) {
      this.autoUpdateUrl = autoUpdateUrl;
    }
  }

  private final ApiClient client;
  private final AppSession session;

  public RemoteDistributionChecker(AppSession session, ApiClient client) {
    this.session = session;
    this.client = client;
  }

  @Override
  public void checkStatus(String appToken, final DistributionStatusListener listener) {

    // Bad arguments are only logged, and the listener is never called for them.
    if (TextUtils.isEmpty(appToken)) {
      Log.e(LogTags.TAG, "App token cannot be null or empty.");
      return;
    }

    if (listener == null) {
      Log.e(LogTags.TAG, "Listener cannot be null.");
      return;
    }

    HttpParams params = new HttpParams();
    params.put(ConstantStrings.APP_TOKEN_KEY, appToken);
    params.put(ConstantStrings.SDK_VERSION_KEY, "20200615-e7f6c13-1.11.3");
    params.put(ConstantStrings.API_VERSION_KEY, String.valueOf(2));
    params.put("platform", session.getPlatform());
    params.put("bundleVersion", session.getBundleVersion());
    params.put("bundleShortVersion", session.getBundleShortVersion());
    params.put("bundleIdentifier", session.getBundleIdentifier());

    client.sendPing(params, new HttpCallback() {

      @Override
      public void onSuccess(String response) {
        DistributionStatusImpl status = new DistributionStatusImpl();
        try {
          // If "status" is missing, getString throws before the URL is read, so the listener gets
          // the default disabled status. Any status value other than exactly "enabled" counts as
          // disabled.
          JSONObject jres = new JSONObject(response);
          String ret = jres.getString("status");
          status.setEnabled("enabled".equals(ret));
          status.setAutoUpdateUrl(jres.optString("autoUpdateDownloadUrl"));
        } catch (Throwable e) {
          Log.e(LogTags.TAG, "Throwable", e);
        }

        // Called outside the try, so the listener gets exactly one response on success, whether or
        // not parsing worked.
        listener.onResponse(status);
      }

      @Override
      public void onFailure(Throwable e, String response) {

        listener.onResponse(new DistributionStatusImpl());
      }
    });
  }
}
